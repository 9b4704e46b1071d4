/*
 * Shared helpers for the payment and page tests, built on AppTest's test server and the app's own
 * database. newUser registers over the server's HTTP pages, login goes through LoginActivity and
 * reads back the stored Account, and openMine, fromMine and clickOpens walk from the launcher to
 * another screen. settle watches the app's OkHttp dispatcher so late replies from earlier screens
 * land before a new login, since the stored Account is one shared row that any refresh can
 * rewrite.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the payment, promotion and page tests: a fresh user, logging in as a user does, the "me" tab. */
abstract class PromoTestBase extends AppTest {

    /** A new server user (SMS code from the server's hook), level 0, password 123456. */
    static String newUser() throws Exception {
        // A zero-padded seven-digit suffix gives an eleven-digit phone from 13960000000 to
        // 13969999999, so repeated runs seldom hit an existing user.
        String phone = "1396" + String.format("%07d", new Random().nextInt(10000000));
        post("/sendsms.jsp", "userid=" + phone);
        // The server keeps the last SMS code it issued for the phone, so registration can use it
        // with no real message.
        post("/adduser.jsp", "userid=" + phone + "&pwd=123456&yzcode=" + server.lastSmsCode(phone));
        // A seqid on the server row shows the user was created.
        assertNotNull(server.userField(phone, "seqid"));
        return phone;
    }

    /**
     * Posts a form body to a server page and returns the whole reply as UTF-8 text; getInputStream
     * throws on an error status.
     */
    static String post(String page, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + page).openConnection();
        // setDoOutput turns the request into a POST with a body.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Logs in through LoginActivity and returns the stored Account; nothing is left started. A closed launcher's
     * account refresh still on its way would rewrite the new account's row with the old user's fields (the refresh
     * keeps the stored row's phone), so those replies are let in first.
     */
    static Account login(String phone) {
        settle();
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_pwd)).setText("123456");
        a.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once the login reply has been handled, which marks when the
        // account has been stored.
        idleUntil(a::isFinishing);
        shadowOf(a).clearNextStartedActivities(); // the main screen a lone login screen opens
        // The stored row must belong to the phone just logged in, not to a user left over from an
        // earlier test.
        org.junit.Assert.assertEquals(phone, account().getPhone());
        return account();
    }

    /** Runs the app until no request of its HTTP client has been in flight for ten steps (200 ms of clock). */
    static void settle() {
        // Watches the dispatcher of the client OkHttpUtils hands out, so only requests made
        // through that client count.
        okhttp3.Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        int[] quiet = {0};
        // quiet counts consecutive idle checks and drops back to zero whenever a call is running
        // or queued; the one-element array lets the lambda change it.
        idleUntil(() -> (d.runningCallsCount() + d.queuedCallsCount() == 0 ? ++quiet[0] : (quiet[0] = 0)) >= 10);
    }

    /** No stored account (the database lives as long as the test JVM's sandbox). */
    static void logOut() {
        // Deletes every stored Account row, after which account returns null.
        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
    }

    static Account account() {
        // Returns null when no row exists, else the first stored row.
        return DatabaseManager.getInstance().getQueryAll(Account.class).isEmpty() ? null
                : (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
    }

    /** The launcher with its "me" tab shown; destroy it before waiting on replies (see fromMine). */
    static org.robolectric.android.controller.ActivityController<NewMainActivity> openMine() {
        org.robolectric.android.controller.ActivityController<NewMainActivity> c =
                Robolectric.buildActivity(NewMainActivity.class).setup();
        // performClick switches the tab at once; the short idle lets the tab's first work begin.
        c.get().findViewById(R.id.txt_me).performClick();
        idleFor(100);
        return c;
    }

    /**
     * Clicks a control of the "me" tab and builds the activity it started; the launcher is then closed, so that its
     * pull-to-refresh animations do not keep the paused looper busy while the test waits on the new screen.
     */
    static <T extends Activity> T fromMine(int id, Class<T> type) {
        org.robolectric.android.controller.ActivityController<NewMainActivity> c = openMine();
        T next = clickOpens(c.get(), id, type);
        // The launcher is destroyed only after the next screen is built, so the returned screen
        // stays alive.
        c.pause().stop().destroy();
        return next;
    }

    /** Clicks a control and builds the activity it started (what was started before, e.g. a permission request, is dropped). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T clickOpens(Activity from, int id, Class<T> type) {
        // Clearing first means the intent checked below can only come from this click.
        shadowOf(from).clearNextStartedActivities();
        from.findViewById(id).performClick();
        idleFor(100);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the started intent gives the new activity the same extras a real start
        // would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Presses the first button of the latest app dialog (IcPropmtDialog). */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // prompt_confirm is that dialog's confirming button.
        d.findViewById(R.id.prompt_confirm).performClick();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns empty text when no dialog exists or the latest one is closed, so callers can
        // call contains with no null check; otherwise the dialog's texts joined by "|".
        return d == null || !d.isShowing() ? "" : String.join("|", StartAppTest.texts(d.getWindow().getDecorView()));
    }
}
