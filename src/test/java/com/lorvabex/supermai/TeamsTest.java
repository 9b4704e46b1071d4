/*
 * Robolectric tests drive the team screens end to end against the test server from MallTeamsBase.
 * They seed teams over HTTP with http(...), launch activities, wait for background loaders with
 * idleUntil or idleFor, and then check list rows, dialogs, toasts and the intents that were
 * started. The helpers find a team's row by name, read a user's own team back from the server, and
 * build JsResult objects whose completion is recorded in a shared boolean array. Nothing here
 * creates a team for account 13800000001, yet the tests expect that account to own one with
 * members.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvabex.supermai.entity.GroupModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, teams: jobs 34-39 and the team upload of job 80. */
public class TeamsTest extends MallTeamsBase {

    /**
     * Both NewGroupListActivity and GroupManageActivity use the lv_oranList id, so one lookup
     * serves both screens.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_oranList);
    }

    /**
     * Returns the adapter position of the first GroupModel row whose group name matches, or -1. An
     * IndexOutOfBoundsException from a list being refilled also yields -1, so callers poll this
     * through idleUntil rather than asserting on it once.
     */
    private static int position(ListView lv, String groupName) {
        // the lists' workers refill the adapter's list off the main thread, as the screens are written
        try {
            // getCount includes rows that are not GroupModel items; the instanceof check skips
            // them, and browseTeams subtracts one from the count for the same reason.
            for (int i = 0; i < lv.getCount(); i++) {
                Object o = lv.getItemAtPosition(i);
                if (o instanceof GroupModel && groupName.equals(((GroupModel) o).getGroup_name())) return i;
            }
        } catch (IndexOutOfBoundsException e) {
            // read while being refilled
        }
        return -1;
    }

    /**
     * Takes the first entry of page 1 of group_page.jsp filtered by userid as the user's own team,
     * or null when there is none. Callers dereference the result directly, so they assume the team
     * exists.
     */
    private static JSONObject myTeam(String phone) throws Exception {
        JSONArray a = new JSONArray(http("/group_page.jsp", "userid", phone, "cpage", "1"));
        return a.length() == 0 ? null : a.getJSONObject(0);
    }

    /** Job 34: the team list from the home tab, load more, pull to refresh, "修改团队" for a team owner. */
    @Test
    public void browseTeams() throws Exception {
        register("13900050001");
        // Eleven teams named 五队1 to 五队11, one more than a page holds.
        for (int i = 1; i <= 11; i++)
            http("/groupupload", "userid", "13900050001", "group_name", "五队" + i, "group_city", "杭州", "mydesc", "d");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        // Starts from the launch intent, so the team list is reached through the home tab as a
        // user would reach it.
        Activity main = Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
        idleFor(300);
        main.findViewById(R.id.tv_group).performClick();
        // next(main) takes the intent that the tv_group click started, and start builds the list
        // activity from it.
        Activity teams = start(NewGroupListActivity.class, next(main));
        ListView lv = list(teams);
        idleUntil(() -> position(lv, "五队11") >= 0);
        // A page holds ten teams plus one extra row. The list shows the newest first, so page one
        // holds 五队11 down to 五队2.
        assertEquals(10, lv.getCount() - 1);
        assertEquals(-1, position(lv, "五队1"));
        assertEquals("创建团队", ((TextView) teams.findViewById(R.id.tv_meth)).getText().toString());

        // Load more appends page two, which brings in 五队1 while 五队11 stays in the list.
        teams.findViewById(R.id.loadMoreButton).performClick();
        idleUntil(() -> position(lv, "五队1") >= 0);
        assertTrue(position(lv, "五队11") >= 0);

        // This team is added after the list has loaded, so only a refresh can show it.
        http("/groupupload", "userid", "13900050001", "group_name", "五队新", "group_city", "杭州", "mydesc", "d");
        ((PtrFrameLayout) teams.findViewById(R.id.store_house_ptr_frame)).autoRefresh(true);
        idleUntil(() -> position(lv, "五队新") == 0);
        // Refresh replaces the list instead of appending to it: the count falls back to ten rows,
        // and the new team sits at position 0.
        assertEquals(10, lv.getCount() - 1);

        login("13800000001");
        Activity mine = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
        // The caption switches only after the loader finds a team owned by the logged-in user, so
        // the test waits for it.
        idleUntil(() -> "修改团队".equals(((TextView) mine.findViewById(R.id.tv_meth)).getText().toString()));
    }

    /** Job 35: a row opens the team's page; its JS dialogs are native; an unknown team says so. */
    @Test
    public void openTeamPage() throws Exception {
        Activity teams = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
        ListView lv = list(teams);
        // More than one row means at least one team besides the extra row.
        idleUntil(() -> lv.getCount() > 1);
        int pos = 0;
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Intent open = next(teams);
        String seqid = open.getStringExtra("seqid");
        // The seqid extra is the row's seqid turned into a string.
        assertEquals(((GroupModel) lv.getItemAtPosition(pos)).getSeqid() + "", seqid);
        GroupActivity page = start(GroupActivity.class, open);
        WebView web = (WebView) page.findViewById(R.id.webView1);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/group?id=" + seqid, shadowOf(web).getLastLoadedUrl());

        // The chrome client's JS callbacks are called directly because no page script runs under
        // Robolectric.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // There is one slot per dialog. jsResult's receiver sets a slot when the page would be
        // told that the dialog completed.
        boolean[] done = new boolean[3];
        JsResult alert = jsResult(JsResult.class, done, 0);
        assertTrue(chrome.onJsAlert(web, "", "加入团队成功", alert));
        assertEquals("加入团队成功", dialogMessage());
        // The alert is answered as soon as it is shown, without waiting for a button.
        assertTrue(done[0]);

        JsResult confirm = jsResult(JsResult.class, done, 1);
        assertTrue(chrome.onJsConfirm(web, "", "确定加入该团队吗？", confirm));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm stays unanswered until its positive button is pressed, and then it reports
        // true.
        assertFalse(done[1]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertTrue(done[1]);
        assertTrue((Boolean) JsResult.class.getMethod("getResult").invoke(confirm));

        JsPromptResult prompt = jsResult(JsPromptResult.class, done, 2);
        assertTrue(chrome.onJsPrompt(web, "", "您的微信号", "abc", prompt));
        AlertDialog p = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText et = (EditText) shadowOf(p).getView();
        // The prompt's edit box starts with the default value the page passed in.
        assertEquals("abc", et.getText().toString());
        et.setText("wx_t5");
        p.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertTrue(done[2]);
        assertEquals("wx_t5", JsPromptResult.class.getMethod("getStringResult").invoke(prompt));

        // A seqid with no team behind it makes the load fail with a toast, and the WebView never
        // loads a URL.
        Activity none = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("seqid", "987654")).setup().get();
        idleUntil(() -> "数据加载失败，请退出后重试！".equals(toast()));
        assertNull(shadowOf((WebView) none.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /** Job 35: a prompt closed by a touch outside still answers the page. */
    @Test
    public void teamPagePromptClosedOutside() throws Exception {
        Activity page = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("seqid", "1")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        JsPromptResult prompt = jsResult(JsPromptResult.class, new boolean[1], 0);
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "您的微信号", "", prompt));
        // Cancelling stands for a touch outside the dialog. The prompt result must then be
        // cancelled so that the page's script is not left waiting.
        ShadowDialog.getLatestDialog().cancel();
        idleFor(50);
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    /**
     * JsResult and JsPromptResult are built through their constructor taking the nested
     * JsResult$ResultReceiver interface, loaded by name. setAccessible is needed because that
     * constructor is not public.
     */
    @SuppressWarnings("unchecked")
    private static <T extends JsResult> T jsResult(Class<T> c, boolean[] done, int i) throws Exception {
        Class<?> rr = Class.forName("android.webkit.JsResult$ResultReceiver");
        // The proxy marks done[i] when onJsResultComplete is called and returns null for every
        // method of the receiver.
        Object receiver = Proxy.newProxyInstance(rr.getClassLoader(), new Class<?>[]{rr}, (o, m, a) -> {
            if (m.getName().equals("onJsResultComplete")) done[i] = true;
            return null;
        });
        java.lang.reflect.Constructor<T> k = c.getDeclaredConstructor(rr);
        k.setAccessible(true);
        return k.newInstance(receiver);
    }

    /** Job 36: the share sheet of a team page: WeChat chat and Moments go to the WeChat SDK, QZone through ShareSDK. */
    @Test
    public void shareTeamPage() throws Exception {
        login("13800000003");
        // User 13800000003 views a team owned by 13800000001, found through the owner's first team
        // entry.
        String seqid = new JSONArray(http("/group_page.jsp", "userid", "13800000001")).getJSONObject(0).getString("seqid");
        Activity page = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("seqid", seqid)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // For a logged-in viewer the page URL also carries the viewer's userid_aes.
        assertEquals(server.baseUrl() + "/group?id=" + seqid + "&userid=" + account().getUserid_aes(),
                shadowOf(web).getLastLoadedUrl());
        // Choosing a row closes the sheet, so tv_meth is clicked again to reopen it for each of
        // the three share targets.
        for (int row : new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3}) {
            page.findViewById(R.id.tv_meth).performClick();
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(sheet.isShowing());
            sheet.getContentView().findViewById(row).performClick();
            idleFor(100);
            assertFalse(sheet.isShowing());
        }
        assertEquals("分享成功", toast());
        // Sharing must not start any activity inside the app.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Jobs 37 and 80: creating a team past login, VIP and the uploaded-QR gates, each form check in order, the logo. */
    @Test
    public void createAndEditMyTeam() throws Exception {
        String phone = "13900050002";
        register(phone);
        Activity teams = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
        idleFor(200);
        teams.findViewById(R.id.tv_meth).performClick();
        // The first click is made while logged out and leads to a login prompt; loginFromPrompt
        // completes it for this phone.
        loginFromPrompt(teams, phone);

        teams.findViewById(R.id.tv_meth).performClick();
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogMessage());
        confirmDialog();
        // Confirming the VIP dialog starts RechargeActivity for a result.
        ShadowActivity.IntentForResult recharge = shadowOf(teams).getNextStartedActivityForResult();
        Activity pay = start(RechargeActivity.class, recharge.intent);
        idleUntil(() -> ((ListView) pay.findViewById(R.id.lv_charge)).getCount() > 0);
        pay.findViewById(R.id.btn_charge).performClick();
        // Once the pay button has placed an order on the server, the order is marked paid there. A
        // fresh login then reloads the account, whose level 2 passes the VIP gate.
        idleUntil(() -> server.lastOrderNo(phone) != null);
        assertTrue(server.markPaid(server.lastOrderNo(phone)));
        login(phone);
        assertEquals(2, account().getLevel());

        // A new list screen is built so that it reads the account at its new level.
        Activity teams2 = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
        idleFor(200);
        teams2.findViewById(R.id.tv_meth).performClick();
        idleUntil(() -> "请先上传您的微信二维码名片".equals(dialogMessage()));
        confirmDialog();
        // A VIP without an uploaded QR card is sent to PublishActivity.
        assertEquals(PublishActivity.class.getName(), next(teams2).getComponent().getClassName());

        File qr = File.createTempFile("qrcode", ".png");
        Files.write(qr.toPath(), new byte[]{1, 2, 3});
        Map<String, String> files = new HashMap<>();
        files.put("wxinewm", qr.getPath());
        Map<String, String> fields = new HashMap<>();
        fields.put("userid", phone);
        // The QR card is posted straight to /upload under the wxinewm field for this user, so the
        // next click passes the last gate. Its bytes are arbitrary.
        UploadUtils.formUpload(server.baseUrl() + "/upload", fields, files);
        teams2.findViewById(R.id.tv_meth).performClick();
        idleUntil(() -> shadowOf(teams2).peekNextStartedActivity() != null);
        Activity form = start(NewGroupUploadFilesActivity.class, next(teams2));
        idleFor(300);

        // Each submit reports only the first check that fails. fill[i] satisfies exactly
        // checks[i], so the next click shows checks[i+1]. The last entry does nothing because the
        // logo is handled after the loop.
        String[] checks = {"团队名称不能为空", "商品简介不能为空", "请选择招募城市", "请上传团队Logo图片"};
        Runnable[] fill = {
                () -> set(form, R.id.txt_groupname, "五队创建"),
                () -> set(form, R.id.txt_groupdesc, "杭州抱团"),
                () -> {
                    form.findViewById(R.id.txt_city).performClick();
                    ShadowActivity.IntentForResult city = shadowOf(form).getNextStartedActivityForResult();
                    assertEquals(SelectCityActivity.class.getName(), city.intent.getComponent().getClassName());
                    // The city picker's answer comes back with request code 1 and a city extra.
                    shadowOf(form).receiveResult(city.intent, 1, new Intent().putExtra("city", "杭州"));
                },
                () -> {
                }};
        for (int i = 0; i < checks.length; i++) {
            form.findViewById(R.id.uploadImage).performClick();
            assertEquals(checks[i], toast());
            fill[i].run();
        }
        // A picture of 2049 KB, just over 2 MB, is refused with the uploadpicbig message and the
        // form stays open.
        pickFromAlbum(form, R.id.groupimageView, 2049 * 1024);
        form.findViewById(R.id.uploadImage).performClick();
        assertEquals(form.getString(R.string.uploadpicbig), toast());
        takePhoto(form, R.id.groupimageView);
        form.findViewById(R.id.uploadImage).performClick();
        idleUntil(form::isFinishing);
        // A successful submit finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JSONObject team = myTeam(phone);
        assertEquals("五队创建", team.getString("group_name"));
        assertEquals("杭州", team.getString("group_city"));
        assertEquals("杭州抱团", team.getString("group_desc"));
        byte[] logo = download(team.getString("logo"));
        // The stored logo begins with the JPEG start marker FF D8, so the photo is saved as JPEG.
        assertTrue(logo.length > 0 && (logo[0] & 0xff) == 0xFF && (logo[1] & 0xff) == 0xD8);

        // edit: pre-filled from my team, a new logo is optional, groupid goes with it
        Activity teams3 = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
        idleUntil(() -> "修改团队".equals(((TextView) teams3.findViewById(R.id.tv_meth)).getText().toString()));
        // Earlier started intents are cleared, so next(teams3) returns the edit form's intent and
        // not an older one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        teams3.findViewById(R.id.tv_meth).performClick();
        idleUntil(() -> shadowOf(teams3).peekNextStartedActivity() != null);
        Activity edit = start(NewGroupUploadFilesActivity.class, next(teams3));
        // The title switches to 修改团队信息 only once the form has loaded the user's team for editing.
        idleUntil(() -> "修改团队信息".equals(((TextView) edit.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("五队创建", ((TextView) edit.findViewById(R.id.txt_groupname)).getText().toString());
        assertEquals("杭州", ((TextView) edit.findViewById(R.id.txt_city)).getText().toString());
        set(edit, R.id.txt_groupname, "五队改名");
        edit.findViewById(R.id.uploadImage).performClick();
        idleUntil(edit::isFinishing);
        JSONObject edited = myTeam(phone);
        // The same seqid and the same logo show that the existing team was updated in place and no
        // second team was created.
        assertEquals(team.getString("seqid"), edited.getString("seqid"));
        assertEquals("五队改名", edited.getString("group_name"));
        assertEquals(team.getString("logo"), edited.getString("logo"));
    }

    /** Job 37: an album pick whose provider gives no file path is left out; the form stays. */
    @Test
    public void teamLogoPickWithoutPath() {
        login("13800000001");
        Activity form = Robolectric.buildActivity(NewGroupUploadFilesActivity.class).setup().get();
        // A null path stands for a provider that gives no file; the pick is ignored.
        pickFromAlbum(form, R.id.groupimageView, (String) null);
        assertFalse(form.isFinishing());
    }

    /** Jobs 38 and 39: my team's form pins it to the top and lists its members. */
    @Test
    public void pinAndManageMyTeam() throws Exception {
        login("13800000001");
        Activity teams = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
        idleUntil(() -> "修改团队".equals(((TextView) teams.findViewById(R.id.tv_meth)).getText().toString()));
        teams.findViewById(R.id.tv_meth).performClick();
        idleUntil(() -> shadowOf(teams).peekNextStartedActivity() != null);
        Activity edit = start(NewGroupUploadFilesActivity.class, next(teams));
        // Waiting for the back view to show means the form has loaded the owner's team.
        idleUntil(() -> edit.findViewById(R.id.back).isShown());

        // In this form the back view pins the team, which then comes first on page 1 of the list
        // without a user filter.
        edit.findViewById(R.id.back).performClick();
        idleUntil(() -> "团队置顶刷新成功".equals(dialogMessage()));
        assertEquals(myTeam("13800000001").getString("seqid"),
                new JSONArray(http("/group_page.jsp", "cpage", "1")).getJSONObject(0).getString("seqid"));

        // In the edit form tv_meth opens GroupManageActivity, whose list holds the team's members.
        edit.findViewById(R.id.tv_meth).performClick();
        Activity manage = start(GroupManageActivity.class, next(edit));
        ListView lv = list(manage);
        idleUntil(() -> lv.getCount() >= 2);
        String shown = screen(manage);
        assertTrue(shown, shown.contains("张三") && shown.contains("李四"));
    }
}
