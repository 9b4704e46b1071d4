/*
 * Drives the launcher's "me" tab and MyInfoActivity under Robolectric against the test server from
 * AccountFlows, checking what the tab shows and what each profile edit writes to both the server
 * and the stored Account. Each test creates or logs in a user, changes fields on the server or
 * through the UI, then polls with idleUntil until the screen or the stored row shows the new
 * value, because replies arrive asynchronously on the looper. meTab waits out the tab's first
 * refresh so later server changes are not raced by it, and pull fakes a drag gesture for the
 * PtrFrameLayout.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.fragment.MineFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab and the profile screen (opened from it when logged in): summary, refresh, avatar, nickname, sex, city (jobs 9-13, 74). */
public class ProfileTest extends AccountFlows {

    /**
     * Builds the launcher to resumed, switches to the "me" tab and returns only once the
     * pull-to-refresh frame has stopped refreshing.
     */
    private static ActivityController<NewMainActivity> meTab() {
        ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).setup();
        click(c.get(), R.id.txt_me);
        // The fixed idle lets the refresh begin before the wait below; polling isRefreshing at
        // once could read false before it starts and return too early.
        idleFor(300);   // the tab's own first refresh
        PtrFrameLayout ptr = c.get().findViewById(R.id.ptr_frame);
        idleUntil(() -> !ptr.isRefreshing());
        return c;
    }

    /** A finger drags the screen down and lets go. */
    private static void pull(View v) {
        // Every event shares down time t and takes an event time offset from it, so the frame sees
        // one continuous gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves from y 60 to 650 in 10-pixel steps, 60 events in all, so the finger travels 600
        // pixels down from the press at y 50; y also serves as the millisecond offset.
        for (int y = 60; y <= 650; y += 10)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        // The release at t+700 comes after the last move at t+650, at the same point, ending the
        // drag where it stopped.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    // jobs 9, 74 (MineFragment)
    @Test
    public void meTabShowsSummaryAndRefreshesOnPull() throws Exception {
        // A fresh user has no province and level 0, so the tab shows the phone as the name, the
        // default region text and the plain level, with the VIP mark and register link hidden.
        Account a = newUser("09");
        ActivityController<NewMainActivity> c = meTab();
        NewMainActivity main = c.get();
        assertEquals(a.getPhone(), text(main, R.id.tv_login));
        assertEquals("未知区域", text(main, R.id.tv_province));
        assertEquals("普通用户", text(main, R.id.tv_level));
        assertFalse(main.findViewById(R.id.iv_vip).isShown());
        assertFalse(main.findViewById(R.id.tv_register).isShown());

        // The server row is changed first, so only a real refresh can bring these values onto the
        // screen and into the stored row.
        changeOnServer(a.getPhone(), "nickname", "拉取刷新");
        changeOnServer(a.getPhone(), "province", "江苏");
        pull(main.findViewById(R.id.ptr_frame));
        // Waits on the name because the reply is asynchronous; the province and stored row are
        // checked only after it has landed.
        idleUntil(() -> "拉取刷新".equals(text(main, R.id.tv_login)));
        assertEquals("江苏", text(main, R.id.tv_province));
        assertEquals("拉取刷新", stored().getNickname());
        // The refresh must rewrite the stored row without changing the userid_aes it already held.
        assertEquals(a.getUserid_aes(), stored().getUserid_aes());

        changeOnServer(a.getPhone(), "nickname", "点刷新");
        // tv_meth is a second way to set off the same refresh.
        click(main, R.id.tv_meth);
        idleUntil(() -> "点刷新".equals(text(main, R.id.tv_login)));
        // The name can land while the refresh animation still runs; waiting for it to end keeps
        // the next click from racing it.
        idleUntil(() -> !((PtrFrameLayout) main.findViewById(R.id.ptr_frame)).isRefreshing());
        click(main, R.id.ll_login);
        // Tapping the summary while logged in starts MyInfoActivity; the intent is only recorded
        // here, not built.
        assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first launcher is destroyed before the second login, leaving one "me" tab alive for
        // the VIP checks.
        c.pause().stop().destroy();

        // The seed account is a VIP on the test server, so the tab must now show the VIP level,
        // mark, end time, province, commission and points taken from its server row.
        login("13800000001", "123456");
        NewMainActivity vip = meTab().get();
        assertEquals(server.userField("13800000001", "nickname"), text(vip, R.id.tv_login));
        assertEquals("VIP会员", text(vip, R.id.tv_level));
        assertTrue(vip.findViewById(R.id.iv_vip).isShown());
        assertTrue(text(vip, R.id.tv_vipendtime).startsWith("VIP到期时间："));
        assertEquals("广东", text(vip, R.id.tv_province));
        assertEquals("佣金：" + server.userField("13800000001", "balance") + "元", text(vip, R.id.btn_yj));
        assertEquals(server.userField("13800000001", "jifen"), text(vip, R.id.tv_jifen));
    }

    // job 9: the "me" tab's view made again keeps one receiver; a level below 2 hides the VIP mark
    @Test
    public void meTabViewMadeAgainKeepsOneReceiver() throws Exception {
        // Detaching and reattaching MineFragment destroys and remakes its view on the same
        // instance, so a receiver registered while making the view would be counted twice unless
        // the first one goes away.
        login("13800000001", "123456");
        NewMainActivity main = meTab().get();
        assertTrue(main.findViewById(R.id.iv_vip).isShown());
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment mine = null;
        for (Fragment f : fm.getFragments()) if (f instanceof MineFragment) mine = f;
        fm.beginTransaction().detach(mine).commit();
        // executePendingTransactions runs each commit at once, so the detach has fully finished
        // before the attach begins.
        fm.executePendingTransactions();
        fm.beginTransaction().attach(mine).commit();
        fm.executePendingTransactions();
        // Counts WxPayReceiver registrations on the application; exactly one must remain after the
        // view was made twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof MineFragment.WxPayReceiver).count());
    }

    // job 74 (NewMainActivity: the uupdateinfo broadcast and the update extra)
    @Test
    public void mainScreenRefreshesStoredAccount() throws Exception {
        Account a = newUser("74");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        changeOnServer(a.getPhone(), "nickname", "广播刷新");
        // The uupdateinfo broadcast alone must make the launcher fetch the account and rewrite the
        // stored row.
        main.sendBroadcast(new Intent("uupdateinfo"));
        idleUntil(() -> "广播刷新".equals(stored().getNickname()));
        // The stored phone is still this user's, so the row was updated rather than replaced by
        // another account.
        assertEquals(a.getPhone(), stored().getPhone());

        changeOnServer(a.getPhone(), "city", "苏州");
        // A second launcher built with the update extra set to true must refresh the account on
        // start, with no broadcast.
        Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("update", true)).setup();
        idleUntil(() -> "苏州".equals(stored().getCity()));
    }

    // jobs 11, 12, 13
    @Test
    public void nicknameSexAndCityAreUploadedAndStored() {
        // Each edit is checked three ways: the label on screen, the stored Account and the server
        // row.
        Account a = newUser("11");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        click(info, R.id.re_nick);
        // The nickname editor is a dialog, so its views are found through the latest dialog, not
        // the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nick_input)).setText("新昵称");
        d.findViewById(R.id.nick_confirm).performClick();
        idleUntil(() -> "新昵称".equals(text(info, R.id.tv_nick)));
        assertEquals("新昵称", stored().getNickname());
        assertEquals("新昵称", server.userField(a.getPhone(), "nickname"));

        click(info, R.id.re_sex);
        // The sex choice dialog's option is clicked by its visible text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        idleUntil(() -> "女".equals(text(info, R.id.tv_sex)));
        assertEquals("女", stored().getSex());
        assertEquals("女", server.userField(a.getPhone(), "sex"));

        click(info, R.id.re_area);
        // Peeked rather than taken, so the request remains for next to build SelectCityActivity;
        // receiveResult later needs this same intent to match the request.
        Intent pick = shadowOf(info).peekNextStartedActivityForResult().intent;
        SelectCityActivity city = next(info, SelectCityActivity.class);
        ListView lv = city.findViewById(R.id.lv_city);
        // The name of item 1 is read from the adapter itself, so the test does not depend on the
        // city list's contents.
        String name = (String) lv.getAdapter().getItem(1);
        shadowOf(lv).performItemClick(1);
        // Picking a city finishes the picker with a result, which the test then hands back to
        // MyInfoActivity by hand.
        assertTrue(city.isFinishing());
        shadowOf(info).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        idleUntil(() -> name.equals(text(info, R.id.tv_area)));
        assertEquals(name, stored().getCity());
        assertEquals(name, server.userField(a.getPhone(), "city"));
        // The city upload must not undo the earlier nickname change in the stored row.
        assertEquals("新昵称", stored().getNickname());

        click(info, R.id.iv_back);
        // Leaving by the back arrow reports RESULT_OK to the screen that opened the profile.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    // job 10 (and 74: MyInfoActivity refreshes the account after the upload)
    @Test
    public void avatarFromAlbumAndCameraWithSizeCheck() throws Exception {
        Account a = newUser("10");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        // album: a square picture over 2 MB is refused
        pickFromAlbum(info, R.id.re_changehead, picture("big.png", 40, 40, 2100 * 1024));
        // The 40x40 picture is padded to 2100 KB, above the 2 MB limit of 2048 KB, so the refusal
        // comes from the size check and not from the shape.
        assertEquals(info.getString(R.string.uploadpicbig), toast());
        // A short idle gives any upload started by mistake time to reach the server before the
        // empty address is checked.
        idleFor(300);
        assertEquals("", server.userField(a.getPhone(), "headimgurl"));

        // album: a small square picture is uploaded as it is
        pickFromAlbum(info, R.id.re_changehead, picture("small.png", 40, 40, 0));
        // A square picture with no padding skips the crop and is uploaded as is; the stored row
        // then picks up the server's new address through the following account refresh.
        idleUntil(() -> !"".equals(server.userField(a.getPhone(), "headimgurl")));
        String first = server.userField(a.getPhone(), "headimgurl");
        idleUntil(() -> first.equals(stored().getHeadimgurl()));

        // camera: a non-square shot goes through the 300x300 crop, then is uploaded
        click(info, R.id.re_changehead);
        // Chooses the photograph option in the chooser dialog by its label.
        clickText(latestDialog().getWindow().getDecorView(), info.getString(R.string.photograph));
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with the external root name, so the shot is written under
        // external storage at the rest of that path.
        assertTrue(shot.getPath().startsWith("/external/"));   // res/xml/file_paths: external storage
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                shot.getPath().substring("/external/".length())))) {
            // A 60x30 picture is not square, which sends it through the crop step instead of
            // straight to upload.
            out.write(png(60, 30));
        }
        // With no data intent the activity must read the shot from the file it named itself.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request must ask for an output 300 pixels wide.
        assertEquals(300, crop.getIntExtra("outputX", 0));
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output Uri holds a plain file path, so the cropped picture is written there
        // directly.
        try (OutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write(png(300, 300));
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // Waits for an address different from the album upload's, then for the stored row to match
        // it.
        idleUntil(() -> !first.equals(server.userField(a.getPhone(), "headimgurl")));
        idleUntil(() -> server.userField(a.getPhone(), "headimgurl").equals(stored().getHeadimgurl()));
    }

    // jobs 10, 11: a nickname edit after a new avatar keeps the avatar's refreshed address
    @Test
    public void nicknameAfterAvatarKeepsTheNewAvatar() throws Exception {
        // The nickname edit rewrites the stored account after the avatar upload; the avatar
        // address saved earlier must survive it on both the device and the server.
        Account a = newUser("22");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        pickFromAlbum(info, R.id.re_changehead, picture("small.png", 40, 40, 0));
        idleUntil(() -> !"".equals(stored().getHeadimgurl()));
        String head = stored().getHeadimgurl();

        click(info, R.id.re_nick);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nick_input)).setText("新昵称");
        d.findViewById(R.id.nick_confirm).performClick();
        idleUntil(() -> "新昵称".equals(stored().getNickname()));
        assertEquals(head, stored().getHeadimgurl());
        assertEquals(head, server.userField(a.getPhone(), "headimgurl"));
    }
}
