/*
 * Tests the personal and group card screens: publishing, editing, and pinning a card to the top,
 * all against the test backend. Forms are filled in the order the screens validate them, and each
 * rejected publish is checked by the toast it raises; after a publish, the fields the server
 * stored and the local state are checked. Pictures come from the album and camera helpers, with
 * 2100 * 1024 byte files tripping the size checks. Pinning depends on how many UserInfo rows are
 * stored locally, which friends sets directly before each screen is built.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My personal and group cards: publish, edit, and pin them to the top (jobs 14-17). */
public class MyCardsTest extends AccountFlows {

    /**
     * Peeking leaves the started intent on record, so next can still consume it and build the city
     * screen, while pick keeps the intent for the reply.
     */
    private static void pickCity(Activity a, int control) {
        click(a, control);
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        SelectCityActivity city = next(a, SelectCityActivity.class);
        shadowOf((ListView) city.findViewById(R.id.lv_city)).performItemClick(0);
        // Row 0 of the city list is chosen, and the city screen's own result code and intent go
        // back to the caller under the original request, as a system return would deliver them.
        shadowOf(a).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
    }

    /** Whether a prompt dialog with this message is showing. */
    private static boolean prompt(String message) {
        // Every shown dialog is searched, not only the latest, since another dialog may have been
        // shown after the prompt.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.view.View m = d.isShowing() ? d.findViewById(R.id.prompt_message) : null;
            if (m != null && message.equals(((android.widget.TextView) m).getText().toString())) return true;
        }
        return false;
    }

    /**
     * Waits until the screen's look-up of the user's own card has answered: the answer sets the pin control's label
     * and its listener (the layout's label alone may already match, and a tap before the answer finds no card).
     */
    private static void cardLoaded(Activity a, String label) {
        android.view.View pin = a.findViewById(R.id.ll_zhiding);
        // Before the answer, the activity itself is the pin control's listener; any other listener
        // marks that the answer has arrived.
        idleUntil(() -> shadowOf(pin).getOnClickListener() != a);
        assertEquals(label, text(a, R.id.tv_zhiding));
    }

    private static void friends(int n) {
        // Removes all UserInfo rows and then inserts n blank ones, since only the count matters to
        // the pin check.
        db().deleteList(db().getQueryAll(UserInfo.class));
        for (int i = 0; i < n; i++) db().insert(new UserInfo());
    }

    // job 14
    @Test
    public void personalCardChecksInOrderThenPublishesAndEdits() throws Exception {
        Account a = newUser("14");
        String phone = a.getPhone();
        PublishActivity p = Robolectric.buildActivity(PublishActivity.class).setup().get();
        idleFor(300);
        // Each tap fills in one more field, so every toast shows the next check in the screen's
        // order: avatar, QR, nickname, WeChat ID, city, and then the picture sizes.
        assertEquals("请上传头像！", clickForToast(p, R.id.btn_publish));
        pickFromAlbum(p, R.id.iv_usericon, picture("head14.png", 40, 40, 0));
        assertEquals("请上传二维码！", clickForToast(p, R.id.btn_publish));
        click(p, R.id.iv_qrcode);   // the QR from the camera, as its thumbnail
        clickText(latestDialog().getWindow().getDecorView(), p.getString(R.string.photograph));
        Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertEquals("请输入昵称！", clickForToast(p, R.id.btn_publish));
        type(p, R.id.edit_nickname, "名片主人");
        assertEquals("请输入微信号！", clickForToast(p, R.id.btn_publish));
        type(p, R.id.edit_wx, "wx" + phone);
        assertEquals("请选择所在城市！", clickForToast(p, R.id.btn_publish));
        pickCity(p, R.id.edit_selectcity);
        String city = text(p, R.id.edit_selectcity);
        assertTrue(city.length() > 0);
        // The oversized QR is rejected only once every field is present. A size argument of 0
        // gives a picture that passes.
        pickFromAlbum(p, R.id.iv_qrcode, picture("qr14big.png", 40, 40, 2100 * 1024));
        assertEquals(p.getString(R.string.uploadewmbig), clickForToast(p, R.id.btn_publish));
        pickFromAlbum(p, R.id.iv_qrcode, picture("qr14.png", 40, 40, 0));
        pickFromAlbum(p, R.id.iv_usericon, picture("head14big.png", 40, 40, 2100 * 1024));
        assertEquals(p.getString(R.string.uploadpicbig), clickForToast(p, R.id.btn_publish));
        // Rejecting the oversized avatar stored no QR on the server, so both size checks run
        // before any upload.
        assertEquals("", server.userField(phone, "wxinewm"));
        pickFromAlbum(p, R.id.iv_usericon, picture("head14.png", 40, 40, 0));
        type(p, R.id.edit_desc, "我的名片");

        click(p, R.id.btn_publish);
        idleUntil(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // A successful publish finishes the screen with RESULT_OK and stores every field on the
        // server; nickname and city are also stored locally.
        assertTrue(server.userField(phone, "wxinewm").length() > 0);
        assertEquals("名片主人", server.userField(phone, "nickname"));
        assertEquals("wx" + phone, server.userField(phone, "wxinid"));
        assertEquals(city, server.userField(phone, "city"));
        assertEquals("我的名片", server.userField(phone, "mydesc"));
        assertEquals("名片主人", stored().getNickname());
        assertEquals(city, stored().getCity());
        assertEquals(true, SharedPreferencesUtils.getParam(p, "isshare", false));

        // editing: the form comes filled from the server; only the changed text is needed
        PublishActivity e = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // The edit form counts as loaded once the nickname from the server appears in it.
        idleUntil(() -> "名片主人".equals(text(e, R.id.edit_nickname)));
        String qr = server.userField(phone, "wxinewm");
        type(e, R.id.edit_nickname, "改过的名字");
        click(e, R.id.btn_publish);
        idleUntil(e::isFinishing);
        assertEquals("改过的名字", server.userField(phone, "nickname"));
        // The QR stays the same when only the nickname is edited and no new picture is picked.
        assertEquals(qr, server.userField(phone, "wxinewm"));
    }

    // job 15, in the graphics mode of the start: the picked pictures are decoded for real
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupCardNeedsAnAvatarThenChecksAndPublishes() throws Exception {
        Account a = newUser("15");
        String phone = a.getPhone();
        PublishGroupActivity g = Robolectric.buildActivity(PublishGroupActivity.class).setup().get();
        idleFor(300);
        // A user without an avatar gets the complete-your-info prompt before any field check runs.
        click(g, R.id.btn_publish);
        assertTrue(prompt("请完善用户信息后再发布名片！"));
        latestDialog().findViewById(R.id.prompt_confirm).performClick();
        // Peeking keeps the intent, so the profile screen's result can go back under that same
        // request.
        Intent toInfo = shadowOf(g).peekNextStartedActivityForResult().intent;
        MyInfoActivity info = next(g, MyInfoActivity.class);
        pickFromAlbum(info, R.id.re_changehead, picture("head15.png", 40, 40, 0));
        // The avatar counts as uploaded once the server holds a head image URL for the phone.
        idleUntil(() -> !"".equals(server.userField(phone, "headimgurl")));
        idleFor(300);
        click(info, R.id.iv_back);
        // The profile screen's result code after back is forwarded; no result intent is passed.
        shadowOf(g).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        idleFor(500);

        assertEquals("请上传二维码！", clickForToast(g, R.id.btn_publish));
        // The group screen checks that a QR is present, then its description, and only then the
        // size, so the large picture passes the first check.
        pickFromAlbum(g, R.id.iv_qrcode, picture("gqr15big.png", 40, 40, 2100 * 1024));
        assertEquals("请输入二维码描述！", clickForToast(g, R.id.btn_publish));
        type(g, R.id.edit_desc, "本地群");
        // The size is rejected once the description is filled in.
        assertEquals(g.getString(R.string.uploadpicbig), clickForToast(g, R.id.btn_publish));
        pickFromAlbum(g, R.id.iv_qrcode, picture("gqr15.png", 40, 40, 0));
        click(g, R.id.btn_publish);
        idleUntil(g::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        assertTrue(server.userField(phone, "wxingroupewm").length() > 0);
        assertEquals("本地群", server.userField(phone, "wxingroupewm_desc"));
        assertEquals(true, SharedPreferencesUtils.getParam(g, "issharegroup", false));
    }

    // job 16
    @Test
    public void pinPersonalCardNeedsCardAndFiveFriendsBelowVip() throws Exception {
        Account a = newUser("16");
        String phone = a.getPhone();
        UserCenterActivity u = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Without a card, the label asks for an upload and a tap opens the personal publish
        // screen.
        cardLoaded(u, "上传名片");
        click(u, R.id.ll_zhiding);
        assertEquals(PublishActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        idleFor(300);

        // pictureOnServer gives the user a card on the server; with no stored friends, the label
        // turns to refreshing.
        pictureOnServer(phone, "wxinewm");
        friends(0);
        UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        cardLoaded(c, "刷新置顶");
        // With 0 of 5 friends, the toast asks for 5 more; the count in the wording is 5 minus the
        // stored rows.
        assertEquals("你是普通用户，请再加5个好友即可置顶刷新，成为VIP会员可不加好友置顶刷新。", clickForToast(c, R.id.ll_zhiding));
        friends(5);
        String top = server.userField(phone, "top");
        // With five friend rows, the tap changes the server's top field and then shows the success
        // prompt.
        click(c, R.id.ll_zhiding);
        idleUntil(() -> !top.equals(server.userField(phone, "top")));
        idleUntil(() -> prompt("名片置顶刷新成功"));
        // The friend rows are deleted after a successful pin, so the next pin needs them again.
        assertTrue(db().getQueryAll(UserInfo.class).isEmpty());
        idleFor(300);

        // VIP: no friends needed
        login("13800000001", "123456");
        // The VIP account pins with no friend rows stored, since the earlier pin deleted them.
        String vipTop = server.userField("13800000001", "top");
        UserCenterActivity v = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        cardLoaded(v, "刷新置顶");
        click(v, R.id.ll_zhiding);
        idleUntil(() -> !vipTop.equals(server.userField("13800000001", "top")));
    }

    // job 17
    @Test
    public void pinGroupCardNeedsGroupCardAndFiveFriendsBelowVip() throws Exception {
        login("13800000003", "123456");   // level 1 with a group card: the member's wording
        // Three stored friends leave 5 − 3 = 2 to add, and the toast says 2.
        friends(3);
        NewQunActivity m = Robolectric.buildActivity(NewQunActivity.class).setup().get();
        cardLoaded(m, "刷新置顶");
        // The wording differs from the one shown to a level-0 user only in its member term.
        assertEquals("你是普通会员，请再加2个好友即可置顶刷新，成为VIP会员可不加好友置顶刷新。", clickForToast(m, R.id.ll_zhiding));
        idleFor(300);

        Account a = newUser("17");
        String phone = a.getPhone();
        NewQunActivity q = Robolectric.buildActivity(NewQunActivity.class).setup().get();
        cardLoaded(q, "上传名片");
        click(q, R.id.ll_zhiding);
        assertEquals(PublishGroupActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        idleFor(300);

        pictureOnServer(phone, "wxingroupewm");
        // Four friends leave one to add.
        friends(4);
        NewQunActivity c = Robolectric.buildActivity(NewQunActivity.class).setup().get();
        cardLoaded(c, "刷新置顶");
        assertEquals("你是普通用户，请再加1个好友即可置顶刷新，成为VIP会员可不加好友置顶刷新。", clickForToast(c, R.id.ll_zhiding));
        friends(5);
        // Group pinning changes gtop, not the top field that the personal card uses.
        String top = server.userField(phone, "gtop");
        click(c, R.id.ll_zhiding);
        idleUntil(() -> !top.equals(server.userField(phone, "gtop")));
        idleUntil(() -> prompt("群名片置顶刷新成功"));
        // As with the personal card, a successful group pin deletes the stored friend rows.
        assertTrue(db().getQueryAll(UserInfo.class).isEmpty());
    }
}
