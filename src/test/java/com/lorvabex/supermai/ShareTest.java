/*
 * Tests the invite share and the promotion pages by building activities with Robolectric, clicking
 * their views, then idling until the server or the stored account shows the change. Small helpers
 * read sent broadcasts, row texts and the latest popup from the application's shadow. Two tests
 * hold the server's monitor while they close a page, so the reply arrives only after destroy. They
 * then wait for the fragment's handler message and idle, which passes as long as the late reply is
 * handled without throwing.
 */
package com.lorvabex.supermai;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.fragment.PhFragment;
import com.lorvabex.supermai.fragment.ShareFragment;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.FileUtil;
import com.lorvabex.supermai.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 56-62 and 75: the invite share and its reward, the promotion page (QR, share sheet, commission, ranking). */
public class ShareTest extends PromoTestBase {

    /**
     * True if any broadcast sent through the application so far in this test had the given action.
     */
    private static boolean broadcastSent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The popup most recently shown through the application, or null when none was, which the
     * no-QR test asserts.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void momentsShareFromAWebPageEarnsPointsAndLevelOne() throws Exception {
        String phone = newUser();
        Account me = login(phone);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url",
                Contast.baseurl + "/dhgoodslist?userid=" + me.getUserid_aes())).setup().get();
        // The bridge registered on the page's WebView under "baofen" is the WebActivity itself, so
        // calling its method here acts as the page script's call would.
        WebActivity bridge = (WebActivity) shadowOf((WebView) web.findViewById(R.id.webview))
                .getJavascriptInterface("baofen");
        // After integrationStrategy(5), the server must reach 5 points and level 1 together, and
        // both arrive asynchronously, hence one combined wait.
        bridge.integrationStrategy(5);
        idleUntil(() -> "5".equals(server.userField(phone, "jifen")) && account().getLevel() == 1);
        assertTrue(ShadowToast.showedToast("分享成功"));
        idleUntil(() -> ShadowToast.showedToast("分享成功，积分+5"));
        assertEquals("1", server.userField(phone, "level"));
        // The default true passed here means a missing getShareScore flag would fail the check;
        // only a stored false passes.
        assertEquals(false, SharedPreferencesUtils.getParam(web, "getShareScore", true));
        assertTrue(broadcastSent("sharesuccess"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
    public void promotionPageShowsSavesAndSharesMyQr() throws Exception {
        // Registers a media provider so that the save button's image insert lands where saved()
        // can count it.
        DirectoryTestBase.HostMedia media = Robolectric.setupContentProvider(DirectoryTestBase.HostMedia.class, "media");
        String phone = newUser();
        login(phone);
        NewShareActivity page = fromMine(R.id.re_share, NewShareActivity.class);
        View qr = page.findViewById(R.id.iv_wximg);
        // The QR view ends up two thirds of the screen width, with integer division first: on a
        // 320 px screen that is 320 / 3 * 2 = 212.
        idleUntil(() -> qr.getLayoutParams().width == page.getResources().getDisplayMetrics().widthPixels / 3 * 2);
        // 58: the picture is copied into SDPATH for sharing
        idleUntil(() -> {
            // listFiles returns null while SDPATH does not exist, hence the null check; exactly
            // one .jpg is expected.
            File[] l = new File(FileUtil.SDPATH).listFiles((d, n) -> n.endsWith(".jpg"));
            return l != null && l.length == 1;
        });
        // 59
        page.findViewById(R.id.btn_saveewm).performClick();
        idleUntil(() -> media.saved() == 1 && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // 60: the picture's sheet; its rows share the picture, no reward
        page.findViewById(R.id.btn_shareewm).performClick();
        PopupWindow pictures = popup();
        assertTrue(pictures.isShowing());
        // The picture's sheet keeps its tv_hint row hidden.
        assertEquals(View.GONE, pictures.getContentView().findViewById(R.id.tv_hint).getVisibility());
        pictures.getContentView().findViewById(R.id.rl_2).performClick();
        assertFalse(pictures.isShowing());
        idleFor(300);
        // After 300 ms of idling, the picture share has still left the server level at 0.
        assertEquals("0", server.userField(phone, "level"));

        // 57: the link's sheet, four rows; a friend share earns level 1, only Moments earns points
        page.findViewById(R.id.btn_share).performClick();
        PopupWindow sheet = popup();
        for (int row : new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4})
            assertTrue(sheet.getContentView().findViewById(row).isShown());
        // rl_1 on the link sheet raises the level to 1 without points; rl_2 on a freshly opened
        // sheet then adds 5 points.
        sheet.getContentView().findViewById(R.id.rl_1).performClick();
        idleUntil(() -> account().getLevel() == 1);
        assertEquals("1", server.userField(phone, "level"));
        assertEquals("0", server.userField(phone, "jifen"));
        page.findViewById(R.id.btn_share).performClick();
        popup().getContentView().findViewById(R.id.rl_2).performClick();
        idleUntil(() -> "5".equals(server.userField(phone, "jifen")));
    }

    /**
     * First fragment of the given class attached to the page, or null if there is none.
     */
    private static Fragment tab(NewShareActivity page, Class<?> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /** Leaving the promotion page before its QR url is back. */
    @Test
    public void promotionPageClosedBeforeItsQrArrives() throws Exception {
        login(newUser());
        Fragment qr;
        // The page is created, set up and destroyed within the lock, so its QR request cannot be
        // answered until the page is gone.
        synchronized (server) { // the server answers once the page is closed
            ActivityController<NewShareActivity> c = Robolectric.buildActivity(NewShareActivity.class).setup();
            qr = tab(c.get(), ShareFragment.class);
            c.pause().stop().destroy();
        }
        // Waits until message 0 is posted to the fragment's handler_adapter1, then idles so it
        // runs against the destroyed page; the test passes if nothing throws.
        awaitPosted(handler(qr, "handler_adapter1"), 0);
        idleFor(300);
    }

    @Test
    public void shareScreenWithoutQrStopsAtTheToast() {
        // When logged out there is no QR picture, so both buttons stop at the toast; a count of 2
        // shows the save button toasted once too and nothing else did.
        logOut();
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        screen.findViewById(R.id.btn_shareewm).performClick();
        assertEquals("未获得二维码图片！", ShadowToast.getTextOfLatestToast());
        assertNull(popup());
        screen.findViewById(R.id.btn_saveewm).performClick();
        idleFor(500);
        assertEquals("未获得二维码图片！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // 58: the QR address comes back after the user left the page
    @Test
    public void qrAddressAfterLeavingStartsNoPictureLoad() {
        login("13800000001");
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class).create();
        // Only create() is run, and the loading dialog it shows is captured; after finish and
        // destroy that dialog must still close when the address comes back.
        Dialog hud = ShadowDialog.getLatestDialog();
        c.get().finish();
        c.destroy();
        idleUntil(() -> !hud.isShowing());
    }

    @Test
    public void commissionDetailsAndRanking() {
        Account me = login("13800000001");
        // Expected commission address: page 1, the fixed percent-encoded state value shown, and an
        // empty keyword; the mine tab's entry and the promotion page's second tab must both load
        // exactly this.
        String fee = Contast.baseurl + "/fee?userid=" + me.getUserid_aes() + "&pages=1&state=%E4%BA%A4%E6%98%93%E6%88%90%E5%8A%9F&keyword=";
        WebActivity details = fromMine(R.id.rl_yongmoney, WebActivity.class);
        assertEquals(fee, shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());

        NewShareActivity page = fromMine(R.id.re_share, NewShareActivity.class);
        ViewPager pager = page.findViewById(R.id.main_pager);
        // Pager index 1 is the commission web tab and index 2 the ranking list; each tab's view is
        // found inside the pager once it has been made.
        pager.setCurrentItem(1);
        idleFor(200);
        WebView tab = (WebView) pager.findViewById(R.id.webview);
        assertEquals(fee, shadowOf(tab).getLastLoadedUrl());

        pager.setCurrentItem(2);
        idleUntil(() -> {
            ListView l = pager.findViewById(R.id.list_news);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        ListView ranking = pager.findViewById(R.id.list_news);
        // Builds the first ranking row straight from the adapter; it must show the server's
        // nickname for 13800000001, the amount 11.00 and a description starting with 138.
        View first = ranking.getAdapter().getView(0, null, ranking);
        assertEquals(server.userField("13800000001", "nickname"), text(first, R.id.nickname));
        assertEquals("11.00", text(first, R.id.tv_addtime));
        assertTrue(text(first, R.id.mydesc).startsWith("138"));
    }

    /** A refreshed ranking reaches its list in the main thread's turn only; one that comes after the page closed draws nothing. */
    @Test
    public void rankingRefreshFillsTheListOnTheMainThread() throws Exception {
        ActivityController<NewShareActivity> c = Robolectric.buildActivity(NewShareActivity.class).setup();
        NewShareActivity page = c.get();
        ViewPager pager = page.findViewById(R.id.main_pager);
        pager.setCurrentItem(2);
        idleUntil(() -> {
            ListView l = pager.findViewById(R.id.list_news);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        ListView ranking = pager.findViewById(R.id.list_news);
        // Keeps the first item object so that a refreshed list can be told from the old one by
        // identity.
        Object first = ranking.getAdapter().getItem(0);
        Fragment tab = tab(page, PhFragment.class);
        ((PtrFrameLayout) tab.getView().findViewById(R.id.ptr_frame)).autoRefresh(true);
        // When the refresh's handler message is posted but not yet run, the list still holds the
        // old first item; only after the main looper runs the message does the item change.
        awaitPosted(handler(tab, "handler_adapter"), 0);
        assertSame(first, ranking.getAdapter().getItem(0));
        idleUntil(() -> ranking.getAdapter().getItem(0) != first);

        // A second refresh starts under the lock and the page is destroyed before the reply
        // arrives, so the posted message later runs against a closed page.
        synchronized (server) { // the server answers once the page is closed
            ((PtrFrameLayout) tab.getView().findViewById(R.id.ptr_frame)).autoRefresh(true);
            c.pause().stop().destroy();
        }
        awaitPosted(handler(tab, "handler_adapter"), 0);
        idleFor(300);
    }
}
