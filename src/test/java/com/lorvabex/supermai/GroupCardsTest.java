/*
 * Drives the group directory and a group card against the test server. It covers listing and
 * paging rows, recovery from a failed first load, counting a card's hits, copying the owner's id,
 * saving QR images into HostMedia, and the login and VIP gates on the owner's avatar and on bulk
 * QR saving. Every test opens the directory from the home tab through the base class, so rows are
 * already loaded when it looks them up.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.Contast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group directory (jobs 28-33): NewQunActivity from the home tab and a group card (NewQunInfoActivity). */
public class GroupCardsTest extends DirectoryTestBase {

    private static Activity openGroups() {
        // R.id.tv_qun is the home entry that starts NewQunActivity.
        return openDirectory(R.id.tv_qun, NewQunActivity.class);
    }

    private static Activity openCard(Activity groups, String nick) {
        return openCard(groups, nick, NewQunInfoActivity.class);
    }

    @Test
    public void browseGroupCardsAndLoadMore() {
        Activity a = openGroups();
        assertTrue(row(a, "张三") >= 0 && row(a, "王五") >= 0);
        // A user with no group card must not appear as a row.
        assertEquals("no group card, no row", -1, row(a, "李四"));
        int before = rows(a);
        a.findViewById(R.id.loadMoreButton).performClick();
        idleFor(800);
        // Loading more can add nothing when the server has no further page, so the count only must
        // not drop and the earlier rows must stay.
        assertTrue(rows(a) >= before);
        assertTrue(row(a, "王五") >= 0);
    }

    /** Job 28 with the server down: the HUD closes; back up, two stops at the footer load one page. */
    @Test
    public void groupCardsServerDownThenOnePageAtATime() throws Exception {
        // One small file is uploaded as every new user's group QR, so each of them qualifies for
        // the list.
        File qr = File.createTempFile("gqr", ".png");
        Files.write(qr.toPath(), new byte[]{1, 2, 3});
        // i from 10 to 30 registers 21 users; with pages of 10 (20 rows after page 2, as asserted
        // below) there is a third page left to load.
        for (int i = 10; i < 31; i++) { // three pages
            MallTeamsBase.register("139000700" + i);
            UploadUtils.formUpload(server.baseUrl() + "/upload", Map.of("userid", "139000700" + i), Map.of("wxingroupewm", qr.getPath()));
        }
        String base = Contast.baseurl;
        NewQunActivity a;
        try {
            // A refused base url makes the first load fail; the finally block restores it so later
            // requests and tests reach the server.
            Contast.baseurl = refusedBaseUrl();
            a = Robolectric.buildActivity(NewQunActivity.class).setup().get();
            // Waits only for the progress HUD to close, which shows that the failure path does not
            // leave it up.
            idleUntil(() -> !MallTeamsBase.hudShowing());
        } finally {
            Contast.baseurl = base;
        }
        ((PtrFrameLayout) a.findViewById(R.id.store_house_ptr_frame)).autoRefresh(true);
        idleUntil(() -> rows(a) > 0);
        // Reports items 0 to 10 of 11 as visible, so the last one is on screen when scrolling
        // stops.
        a.onScroll(list(a), 0, 11, 11);
        a.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle stop while the first request is still running must not fetch another page:
        // afterwards there are exactly 20 rows and the current page is 2.
        a.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer goes back to its load-more label once the request completes.
        idleUntil(() -> "加载更多...".equals(((TextView) a.findViewById(R.id.loadMoreButton)).getText().toString()));
        assertEquals(20, rows(a));
        assertEquals(2, a.currentPage);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file with ImageDecoder
    public void groupCardCountsHitSavesQrAndCopiesOwnerId() {
        // The hit count is read before the card opens, so the test can wait for exactly one
        // increment.
        int hits = Integer.parseInt(server.userField("13800000003", "hit"));
        Activity card = openCard(openGroups(), "王五");
        idleUntil(() -> Integer.parseInt(server.userField("13800000003", "hit")) == hits + 1);
        String shown = screenText(card);
        assertTrue(shown, shown.contains("北京数码群") && shown.contains("wangwu_wx"));

        // no login needed for either
        card.findViewById(R.id.tv_copywx).performClick();
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wangwu_wx", cm.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.ll_savepic).performClick();
        // Waits for both the image in HostMedia and the success toast; the toast text may be null
        // meanwhile, hence String.valueOf.
        idleUntil(() -> media.saved() == 1 && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        assertEquals(1, DatabaseManager.getInstance().getQueryAll(UserInfo.class).size());
    }

    @Test
    public void ownerAvatarFullScreenIsForVip() {
        Activity card = openCard(openGroups(), "王五");
        card.findViewById(R.id.iv_usericon).performClick();
        // While logged out, the avatar tap shows the not-logged-in prompt instead of the photo.
        assertTrue(dialogText().contains("未登陆"));

        // This account is logged in but is not VIP, so the prompt changes; the card is reopened
        // after each login so that it reads the new account.
        login("13800000002");
        card = openCard(openGroups(), "王五");
        card.findViewById(R.id.iv_usericon).performClick();
        assertTrue(dialogText().startsWith("只有VIP用户可以查看用户大图"));

        login("13800000001");
        card = openCard(openGroups(), "王五");
        card.findViewById(R.id.iv_usericon).performClick();
        Intent photo = shadowOf(card).getNextStartedActivity();
        assertEquals(PhotoviewActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer receives the owner's avatar url from the server as its only image, shown as 1
        // of 1.
        assertEquals(server.userField("13800000003", "headimgurl"), photo.getStringExtra("imgs"));
        Activity viewer = Robolectric.buildActivity(PhotoviewActivity.class, photo).setup().get();
        assertTrue(screenText(viewer).contains("1/1"));
    }

    /** Job 32 after logging in from the card's own prompt: the avatar opens with no second prompt. */
    @Test
    public void ownerAvatarAfterLoginFromThePrompt() {
        Activity card = openCard(openGroups(), "王五");
        card.findViewById(R.id.iv_usericon).performClick();
        // Confirming the prompt starts login for a result; the test logs in separately and then
        // delivers RESULT_OK for that request, as a return from the login screen would.
        confirm();
        ShadowActivity.IntentForResult start = shadowOf(card).getNextStartedActivityForResult();
        login("13800000001");
        shadowOf(card).receiveResult(start.intent, Activity.RESULT_OK, null);
        card.findViewById(R.id.iv_usericon).performClick();
        // The card is not reopened, so the second tap must already use the new login.
        assertEquals(PhotoviewActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bulkSaveGroupQrCodesIsForVip() {
        login("13800000002");
        Activity a = openGroups();
        a.findViewById(R.id.re_bottom).performClick();
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogText());

        login("13800000001");
        a = openGroups();
        // n is read before the tap so that the prompt's count and the number of saved images can
        // both be compared with the loaded rows.
        int n = rows(a);
        a.findViewById(R.id.re_bottom).performClick();
        assertEquals("您即将下载的二维码条数为：" + n + "条，确定导出？", dialogText());
        confirm();
        idleUntil(() -> media.saved() == n && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
    }

    @Test
    public void bulkSaveSaysSoWhenNoQrCodeLoads() {
        login("13800000001");
        Activity a = openGroups();
        for (int i = 0; i < rows(a); i++) // the pictures are gone from the server
            ((UserInfo) list(a).getItemAtPosition(i)).setWxingroupewm(server.baseUrl() + "/upload/gone.png");
        a.findViewById(R.id.re_bottom).performClick();
        confirm();
        // Every download fails, so the failure toast shows and nothing reaches the media store.
        idleUntil(() -> "保存图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, media.saved());
    }
}
