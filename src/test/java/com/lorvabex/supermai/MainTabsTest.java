/*
 * Launches the main screen from the launcher intent and checks the screen's own behaviour:
 * back-press exit timing, runtime permission requests and the home ad dialog. The ad tests seed or
 * change the stored AdEntity row, relaunch, and wait for ShowAdDialog. A tap on the ad's content
 * runs the action named by the row's url and marks the row as acted on, so a later launch with the
 * same id stays silent. ShadowDialog.reset between launches makes the latest-dialog checks see
 * only the new launch.
 */
package com.lorvabex.supermai;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.lorvabex.supermai.entity.AdEntity;
import com.lorvabex.supermai.util.ShowAdDialog;
import com.lorvabex.supermai.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from the launcher: tabs, exit, permissions, the home ad and the share-link base (jobs 1-4, 72). */
public class MainTabsTest extends AccountFlows {

    private static NewMainActivity launch() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        return Robolectric.buildActivity(NewMainActivity.class, i).setup().get();
    }

    // job 2 (the tabs of job 1: MainScreenTest)
    @Test
    public void doubleBackExits() {
        clearLocal();
        NewMainActivity m = launch();
        // back: a toast first; after the 3 s window it counts as a first press again; twice in a row exits
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(m.getString(R.string.toast_exit), toast());
        assertFalse(m.isFinishing());
        // 3.3 s is past the 3 s window, so the next press counts again as only a first press.
        idleFor(3300);
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(m.isFinishing());
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    // job 4
    @Test
    public void startAsksForRuntimePermissionsOnlyWhileMissing() {
        clearLocal();
        // Launching with nothing granted must request all of these permissions together.
        ShadowActivity.PermissionsRequest req = shadowOf(launch()).getLastRequestedPermission();
        assertNotNull(req);
        List<String> asked = Arrays.asList(req.requestedPermissions);
        for (String p : new String[]{"ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "WRITE_EXTERNAL_STORAGE",
                "READ_EXTERNAL_STORAGE", "READ_PHONE_STATE", "CAMERA", "READ_CONTACTS", "WRITE_CONTACTS"})
            assertTrue(p, asked.contains("android.permission." + p));

        // Once everything is granted, a fresh launch makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    // job 3: the server's ad (action 3, sign-in) is shown once to a logged-in user
    @Test
    public void homeAdShowsOnceForLoggedInUserAndRunsItsAction() {
        clearLocal();
        launch();
        // While logged out, a short wait must bring no ad dialog.
        idleFor(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShowAdDialog);

        login("13800000002", "123456");
        NewMainActivity m = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowAdDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad comes from the server and is stored with status 0 before any tap.
        AdEntity row = db().getQueryAll(AdEntity.class).get(0);
        assertEquals("1", row.getId());
        assertEquals(0, row.getStatus());

        ad.findViewById(R.id.msg_content).performClick();
        assertFalse(ad.isShowing());
        // The tap sets status 1 in the stored row, which keeps the next launch quiet.
        assertEquals(1, db().getQueryAll(AdEntity.class).get(0).getStatus());
        assertEquals(SignActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // Clears the shadow's dialog record so that getLatestDialog can only return a dialog from
        // the next launch.
        ShadowDialog.reset();
        launch();
        idleFor(800);
        // With the same id and status 1, nothing is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // job 3 (a new ad id replaces the row, an http url opens the web page); job 72 (ym is the share-link base)
    @Test
    public void newAdIdShowsAgainAndActionsFollowTheStoredUrl() throws Exception {
        login("13800000003", "123456");
        AdEntity old = new AdEntity();
        old.setId("0");
        old.setPic("x");
        old.setUrl("3");
        old.setStatus(1);
        // A stored row with another id and status 1 must be replaced by the server's id 1 and
        // shown again.
        db().insert(old);
        NewMainActivity m = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowAdDialog);
        List<AdEntity> rows = db().getQueryAll(AdEntity.class);
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).getId());

        // same id: the stored row (and its url) stays; http opens WebActivity
        AdEntity row = rows.get(0);
        // The url is changed locally only; because the server's id matches, the launch keeps this
        // row and follows its url.
        row.setUrl(server.baseUrl() + "/act?id=1");
        db().update(row);
        ShadowDialog.reset();
        m = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowAdDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_content).performClick();
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/act?id=1", web.getStringExtra("url"));

        // action 5 shares the invite link built on the stored share domain
        row.setUrl("5");
        // Status goes back to 0 so the same ad shows again.
        row.setStatus(0);
        db().update(row);
        ShadowDialog.reset();
        final NewMainActivity m2 = launch();
        // Also waits for the ym preference to be fetched, since the share link is built from it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowAdDialog
                && !"".equals(SharedPreferencesUtils.getParam(m2, "ym", "")));
        assertEquals(server.baseUrl() + "/", SharedPreferencesUtils.getParam(m2, "ym", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_content).performClick();
        // The link is ym followed by appshare1.jsp, with the user's phone as uid.
        assertEquals(server.baseUrl() + "/appshare1.jsp?uid=13800000003", m2.link);
        // Fetching the link checks that the server page exists and mentions this user.
        try (InputStream in = new URL(m2.link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("13800000003"));
        }
    }

    // job 3: an ad whose url is neither a link nor an action code only closes
    @Test
    public void adWithEmptyUrlOnlyCloses() {
        login("13800000003", "123456");
        AdEntity row = new AdEntity();
        row.setId("1");
        row.setPic("x");
        // An empty url is neither an http link nor an action number.
        row.setUrl("");
        db().insert(row);
        NewMainActivity m = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowAdDialog);
        // Clears intents started by the launch itself, so the check after the tap sees only what
        // the tap started.
        shadowOf(m).clearNextStartedActivities();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.msg_content).performClick();
        assertFalse(ad.isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
