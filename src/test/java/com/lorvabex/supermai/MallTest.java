/*
 * Drives the mall screens against the test backend. It covers the pager with one tab per goods
 * type, paging through load more and pull to refresh, the all-goods list, an item's details and
 * hit count, a server that refuses connections, and the seller's WeChat ID and QR actions behind
 * login. Goods are published straight to the backend over HTTP, then screens are built with
 * Robolectric and polled until the named goods show in their lists. Lists are read through
 * position, which tolerates an adapter being refilled while it is read, and tabs are reached
 * through the pager adapter's fragments. runUntil steps the main looper one task at a time where a
 * test must stop at an exact moment.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.util.Contast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, the mall: jobs 40-43. */
public class MallTest extends MallTeamsBase {

    /**
     * Returns the row index of the named goods, or -1 in three cases: the list is null because its
     * view does not exist yet, the goods is absent, or the read clashed with a refill. Callers
     * therefore poll position inside idleUntil instead of trusting a single read.
     */
    static int position(ListView lv, String goodsName) {
        // the lists' workers refill the adapter's list off the main thread, as the screens are written
        try {
            // Rows whose item is not a GoodsModel are passed over by the instanceof check.
            for (int i = 0; lv != null && i < lv.getCount(); i++) {
                Object o = lv.getItemAtPosition(i);
                if (o instanceof GoodsModel && goodsName.equals(((GoodsModel) o).getMall_goods_name())) return i;
            }
        } catch (IndexOutOfBoundsException e) {
            // read while being refilled
        }
        return -1;
    }

    /**
     * Walks goods_page.jsp from cpage 1 until a page comes back as an empty array. It returns the
     * first object carrying that name, or null when no page has it.
     */
    static JSONObject goods(String name) throws Exception {
        for (int p = 1; ; p++) {
            JSONArray a = new JSONArray(http("/goods_page.jsp", "cpage", "" + p));
            if (a.length() == 0) return null;
            for (int i = 0; i < a.length(); i++)
                if (name.equals(a.getJSONObject(i).getString("mall_goods_name"))) return a.getJSONObject(i);
        }
    }

    private static ListView tabList(ViewPager pager, int i) {
        // Until the fragment's view exists, getView is null; tabList then returns null, and
        // position reads that as not found.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list_news);
    }

    /**
     * Every published goods gets the same prices, 9 and 5, and the basic info "b"; only the name
     * and the type vary.
     */
    private static void publish(String phone, String name, String type) throws Exception {
        http("/goodsupload", "userid", phone, "goodsname", name, "goodstypename", type, "scprice", "9", "price", "5",
                "basicinfo", "b");
    }

    /** Job 40: the mall tab's pager, one tab per goods type, each tab's list by type, load more and pull to refresh; NewMall2Activity alike. */
    @Test
    public void goodsByType() throws Exception {
        // Eleven goods of one type is one more than the ten the tab's first page is later seen to
        // hold. The oldest, "五货1", therefore arrives only with page 2.
        register("13900050011");
        for (int i = 1; i <= 11; i++) publish("13900050011", "五货" + i, "母婴用品");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        Activity main = Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
        idleFor(300);
        main.findViewById(R.id.txt_qinghuo).performClick();
        idleUntil(() -> main.findViewById(R.id.main_pager) != null
                && ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter() != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // Seven tabs: an all-goods tab at index 0 and one per type, with the type used here at
        // index 5.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("母婴用品", pager.getAdapter().getPageTitle(5));
        // The newest goods showing on the all-goods tab shows that the first page there loaded,
        // whatever its type.
        idleUntil(() -> position(tabList(pager, 0), "五货11") >= 0);

        clickText(main.findViewById(R.id.main_pager_tabs), "美妆护肤");
        // A seed goods of this tab's type is present while one of another type is absent, which
        // shows that the tab filters by type.
        idleUntil(() -> position(tabList(pager, 2), "补水面膜") >= 0);
        assertEquals(-1, position(tabList(pager, 2), "纯棉T恤"));

        clickText(main.findViewById(R.id.main_pager_tabs), "母婴用品");
        idleUntil(() -> position(tabList(pager, 5), "五货11") >= 0);
        ListView baby = tabList(pager, 5);
        // The tab's root is the list's grandparent, and that is where its ptr_frame and
        // loadMoreButton live.
        View tab = (View) baby.getParent().getParent();
        PtrFrameLayout frame = (PtrFrameLayout) tab.findViewById(R.id.ptr_frame);
        // nothing pulls the tab's header down by itself
        idleUntil(() -> !frame.isAutoRefresh());
        // getCount minus one gives the goods rows, as everywhere in these tests: ten goods on the
        // first page.
        assertEquals(10, baby.getCount() - 1);
        tab.findViewById(R.id.loadMoreButton).performClick();
        // The oldest goods appearing shows that load more fetched page 2.
        idleUntil(() -> position(tabList(pager, 5), "五货1") >= 0);
        assertTrue(tabList(pager, 5).getCount() - 1 >= 11);

        publish("13900050011", "五货新", "母婴用品");
        // After a pull, the goods published last must sit at position 0, so the refresh reloads
        // page 1 with the newest first.
        frame.autoRefresh(true);
        idleUntil(() -> position(tabList(pager, 5), "五货新") == 0);

        // NewMall2Activity builds the same kind of pager on its own screen; its title at index 6
        // is checked here.
        Activity mall2 = Robolectric.buildActivity(NewMall2Activity.class).setup().get();
        idleUntil(() -> ((ViewPager) mall2.findViewById(R.id.main_pager)).getAdapter() != null);
        ViewPager pager2 = (ViewPager) mall2.findViewById(R.id.main_pager);
        assertEquals("其他", pager2.getAdapter().getPageTitle(6));
        idleUntil(() -> position(tabList(pager2, 0), "五货新") >= 0);
    }

    /** Runs the main looper's tasks one at a time until the condition holds, so nothing after that moment has run. */
    static void runUntil(BooleanSupplier c) {
        // Unlike idleUntil, only one queued task runs before the condition is checked again. This
        // lets a test stop right after the task that made the condition true.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The limit is 15000 ms as read from System.currentTimeMillis; passing it fails the test
        // with "timed out waiting".
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // When no task is queued, the clock moves 1 ms so that delayed tasks become due and
            // the loop keeps making progress.
            if (!main.isIdle()) main.runOneTask();
            else ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** A tab loads page 1 once; only a pull loads it again. */
    @Test
    public void tabLoadsItsFirstPageOnce() {
        // runUntil stops at the first task after which the list has an adapter, before any later
        // task could replace it.
        Activity mall2 = Robolectric.buildActivity(NewMall2Activity.class).setup().get();
        runUntil(() -> mall2.findViewById(R.id.list_news) != null
                && ((ListView) mall2.findViewById(R.id.list_news)).getAdapter() != null);
        ListView lv = mall2.findViewById(R.id.list_news);
        Object loaded = lv.getAdapter();
        idleFor(1000);
        // assertSame fails if any adapter replaces the first one during the idle second, which is
        // how a second load of page 1 would show.
        assertSame(loaded, lv.getAdapter());
    }

    /** Closing the mall while a pull's page is on its way. */
    @Test
    public void mallClosedBeforeAPullComesBack() throws Exception {
        ActivityController<NewMall2Activity> c = Robolectric.buildActivity(NewMall2Activity.class).setup();
        idleUntil(() -> position((ListView) c.get().findViewById(R.id.list_news), "纯棉T恤") >= 0);
        ViewPager pager = c.get().findViewById(R.id.main_pager);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        synchronized (server) { // the server answers once the mall is closed
            ((PtrFrameLayout) tab.getView().findViewById(R.id.ptr_frame)).autoRefresh(true);
            // The screen goes through pause, stop and destroy while the pull's request is still
            // waiting on the server.
            c.pause().stop().destroy();
        }
        awaitPosted(handler(tab, "handler_adapter"), 0);
        // No assertion follows: the test passes if handling the late page on the destroyed screen
        // throws nothing.
        idleFor(300);
    }

    /** Load more asks for each page once, fills the list on the main thread, and asks again for a page that failed. */
    @Test
    public void loadMoreAsksEachPageOnce() throws Exception {
        register("13900050013");
        // Thirty goods make three full pages of ten, so the request for page 4 comes back empty.
        for (int i = 1; i <= 30; i++) publish("13900050013", "七货" + i, "母婴用品");
        Activity mall2 = Robolectric.buildActivity(NewMall2Activity.class).setup().get();
        idleUntil(() -> ((ViewPager) mall2.findViewById(R.id.main_pager)).getAdapter() != null);
        ViewPager pager = mall2.findViewById(R.id.main_pager);
        // Making tab 5 current gets its fragment view created, so tabList can find the list.
        pager.setCurrentItem(5);
        idleUntil(() -> position(tabList(pager, 5), "七货30") == 0);
        ListView lv = tabList(pager, 5);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 5);
        // the scroll stops at the footer twice before page 2 is back
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) tab;
        // onScroll is told the first visible row is 0 with 11 of 11 rows visible, so the last row
        // is in view. The two idle stops that follow must request page 2 only once.
        scroll.onScroll(lv, 0, 11, 11);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> position(lv, "七货11") >= 0);
        idleFor(500);
        // Twenty goods means page 2 was added once; a repeated request would have added ten more.
        assertEquals(20, lv.getAdapter().getCount() - 1);

        // page 3 reaches the list in the main thread's turn only
        Handler h = handler(tab, "handler_adapter");
        View more = tab.getView().findViewById(R.id.loadMoreButton);
        more.performClick();
        awaitPosted(h, 1);
        // The count is still 20 at this point, so page 3 has not touched the adapter before the
        // main looper runs the handler's message.
        assertEquals(20, lv.getAdapter().getCount() - 1);
        idleUntil(() -> lv.getAdapter().getCount() - 1 == 30);

        // page 4 is empty; when one more goods is published, the next tap asks for page 4 again
        more.performClick();
        awaitPosted(h, 999);
        idleFor(200);
        // One more goods makes the total 31, so page 4 has one row when it is requested again.
        publish("13900050013", "七货31", "母婴用品");
        more.performClick();
        // Reaching 31 shows that the tap after the empty page asked for page 4 again instead of
        // moving on to page 5.
        idleUntil(() -> lv.getAdapter().getCount() - 1 == 31);
    }

    /** Jobs 41 and 42: all goods as one list from the home tab; a row opens the item and counts a hit. */
    @Test
    public void allGoodsAndOneItem() throws Exception {
        register("13900050012");
        for (int i = 1; i <= 10; i++) publish("13900050012", "六货" + i, "服装鞋帽"); // a full first page: the seed goods come on the second
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        Activity main = Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
        idleFor(300);
        main.findViewById(R.id.tv_mall).performClick();
        Activity mall = start(NewMallActivity.class, next(main));
        ListView lv = (ListView) mall.findViewById(R.id.lv_oranList);
        // total is the length of the server's own page 1, so the list must show exactly one page
        // before load more.
        int total = new JSONArray(http("/goods_page.jsp", "cpage", "1")).length();
        idleUntil(() -> lv.getCount() - 1 == total);
        // The seed goods is not on page 1 because the ten newer goods fill it.
        assertEquals(-1, position(lv, "补水面膜"));
        mall.findViewById(R.id.loadMoreButton).performClick();
        // Besides the goods appearing, the wait needs the button to show its idle label again, so
        // the load has fully finished before the tap.
        idleUntil(() -> position(lv, "补水面膜") >= 0 && ((TextView) mall.findViewById(R.id.loadMoreButton)).getText().toString().equals("加载更多..."));

        // The hit count is read before the row is opened, so the wait at the end can expect
        // exactly one more.
        int hits = goods("补水面膜").getInt("hit");
        int pos = position(lv, "补水面膜");
        // pos is passed as both position and id, and the row's view comes fresh from the adapter.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Activity item = start(NewGoodsActivity.class, next(mall));
        String shown = screen(item);
        assertTrue(shown, shown.contains("商品名称：补水面膜") && shown.contains("市场价:129.0  惊喜价:49.0")
                && shown.contains("商品简介：深层补水面膜，10片装") && shown.contains("微信号：lisi_wx") && shown.contains("李四"));
        // BooleanSupplier cannot throw checked exceptions, so a failed HTTP call is rethrown
        // unchecked and fails the test.
        idleUntil(() -> {
            try {
                return goods("补水面膜").getInt("hit") == hits + 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Job 41 with the server down: the HUD closes and a scroll finds no list; back up, a pull loads it. */
    @Test
    public void allGoodsWhenTheServerIsDown() throws Exception {
        // The base URL is saved and put back in finally, so neither a failed wait nor a passing
        // one leaves later code aimed at the refused address.
        String base = Contast.baseurl;
        NewMallActivity mall;
        try {
            // refusedBaseUrl points the screen's first load at an address that refuses
            // connections, so that load fails.
            Contast.baseurl = refusedBaseUrl();
            mall = Robolectric.buildActivity(NewMallActivity.class).setup().get();
            idleUntil(() -> !hudShowing());
        } finally {
            Contast.baseurl = base;
        }
        ListView lv = (ListView) mall.findViewById(R.id.lv_oranList);
        // The scroll-idle callback runs on a list that received no goods and must not throw.
        mall.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ((PtrFrameLayout) mall.findViewById(R.id.store_house_ptr_frame)).autoRefresh(true);
        // The base URL is restored by now, so the pull reaches the running server; a count above 1
        // means at least one goods row besides the extra one.
        idleUntil(() -> lv.getCount() > 1);
    }

    /** Job 43: the seller's QR and WeChat ID, behind login. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
    public void saveSellerQrAndCopyWeChatId() throws Exception {
        // The HostMedia provider under the "media" authority takes the gallery save, and saved()
        // counts what it received.
        DirectoryTestBase.HostMedia media = Robolectric.setupContentProvider(DirectoryTestBase.HostMedia.class, "media");
        Activity mall = Robolectric.buildActivity(NewMallActivity.class).setup().get();
        ListView lv = (ListView) mall.findViewById(R.id.lv_oranList);
        idleUntil(() -> position(lv, "纯棉T恤") >= 0);
        int pos = position(lv, "纯棉T恤");
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Activity item = start(NewGoodsActivity.class, next(mall));
        idleFor(100);
        // Logged out, the first tap raises the login prompt instead of the menu; loginFromPrompt
        // answers it and returns the login result to the item screen.
        item.findViewById(R.id.ll_savepic).performClick();
        loginFromPrompt(item, "13800000004");

        // Now logged in, the same control opens the menu with the copy and save entries.
        item.findViewById(R.id.ll_savepic).performClick();
        clickText(dialog().getWindow().getDecorView(), "复制TA的微信号");
        ClipboardManager cm = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zhangsan_wx", cm.getText().toString());
        assertEquals("已复制", toast());

        item.findViewById(R.id.ll_savepic).performClick();
        clickText(dialog().getWindow().getDecorView(), "保存二维码到相册");
        // Saving writes one image through the provider and raises a toast that starts with the
        // saved-to text.
        idleUntil(() -> media.saved() == 1 && toast().startsWith("图片已保存到"));
    }
}
