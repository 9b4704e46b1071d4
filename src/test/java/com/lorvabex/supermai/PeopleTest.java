/*
 * Tests the people directory screens against the test server. It covers browsing and paging the
 * list, filtering by city through SelectCityActivity, and a person's card with ID copy, contact
 * import and QR save. It also covers the full-screen avatar viewer, the bulk VIP actions, and
 * buying 挂机 time with points. Accounts differ by role: 13800000002 meets the VIP prompts,
 * 13800000001 passes them, and a logged-out session meets the login dialog. Child results are
 * passed back by hand with receiveResult, and asynchronous work is awaited with idleUntil.
 * contacts and media record what the import and save tasks wrote.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;

import uk.co.senab.photoview.PhotoViewAttacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The people directory (jobs 18-27): UserCenterActivity from the home tab, a person's card (NewUserInfoActivity),
 * the avatar viewer (69) and GuajiActivity with the list's countdown (82), through SaveContactsTask, SaveImageTask,
 * SaveImagesTask and hit counting (77, 79, 81).
 */
public class PeopleTest extends DirectoryTestBase {

    /** UserCenterActivity as the home tab's entry starts it, once its first page is shown. */
    private static Activity openPeople() {
        return openDirectory(R.id.tv_usercenter, UserCenterActivity.class);
    }

    /** Taps a person's row and opens the card it starts. */
    private static Activity openCard(Activity people, String nick) {
        return openCard(people, nick, NewUserInfoActivity.class);
    }

    /**
     * Class name of the next started activity, or null when none was started; the call consumes
     * that intent, so each start is read once.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void browsePeopleCardsAndLoadMore() {
        Activity a = openPeople();
        String shown = screenText(a);
        assertTrue(shown, shown.contains("张三") && shown.contains("李四") && shown.contains("王五"));
        assertEquals("no card, no row", -1, row(a, "赵六"));
        // The row count before paging is kept for comparison.
        int before = rows(a);

        a.findViewById(R.id.loadMoreButton).performClick();
        // The footer returns to its load-more label when the request ends; idleFor(500) then lets
        // the adapter update.
        idleUntil(() -> "加载更多".equals(((TextView) a.findViewById(R.id.loadMoreButton)).getText().toString()));
        idleFor(500);
        // The server may have no further people, so only a non-decreasing count is required, and
        // the first person must still be listed.
        assertTrue(rows(a) >= before);
        assertTrue(row(a, "张三") >= 0);
    }

    @Test
    public void filterPeopleByCity() {
        Activity a = openPeople();
        a.findViewById(R.id.ll_area).performClick();
        // Logged out, the city filter is refused with the not-logged-in dialog.
        assertTrue(dialogText().contains("未登陆"));

        login("13800000002");
        // Reopened after login so the screen reads the new account.
        a = openPeople();
        a.findViewById(R.id.ll_area).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        ListView lv = cities.findViewById(R.id.lv_city);
        int hz = -1;
        // Locates the city by item value, not by a fixed index.
        for (int i = 0; i < lv.getCount(); i++) if ("杭州".equals(lv.getItemAtPosition(i))) hz = i;
        lv.performItemClick(null, hz, hz);
        // Hands the picker's result code and data back to the people screen, as the framework
        // would.
        shadowOf(a).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // A final copy of a, for use inside the lambda.
        final Activity p = a;
        idleUntil(() -> row(p, "张三") < 0);
        assertEquals("杭州", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(0, row(a, "李四"));
        // Every remaining row belongs to the chosen city.
        for (int i = 0; i < rows(a); i++) assertEquals("杭州", ((UserInfo) list(a).getItemAtPosition(i)).getCity());
    }

    // 18, 19: a reload's rows reach the shown list only with the list's own message
    @Test
    public void reloadChangesRowsOnlyWithItsMessage() throws Exception {
        UserCenterActivity a = (UserCenterActivity) openPeople();
        int before = rows(a);
        // Calls onActivityResult directly, with request and result code 1 and a city extra.
        a.onActivityResult(1, 1, new Intent().putExtra("city", "杭州"));
        // Once the handler named handler_adapter1 has had message 0 posted, the shown row count
        // must still equal the earlier count until that message is processed.
        awaitPosted(handler(a, "handler_adapter1"), 0);
        assertEquals(before, rows(a));
        idleUntil(() -> row(a, "张三") < 0 && row(a, "李四") == 0);
    }

    @Test
    public void openCardCountsHitAndShowsIt() {
        Activity people = openPeople();
        // Reads the hit counter of the person behind the card before opening it; opening must add
        // exactly one.
        int hits = Integer.parseInt(server.userField("13800000003", "hit"));
        Activity card = openCard(people, "王五");
        idleUntil(() -> Integer.parseInt(server.userField("13800000003", "hit")) == hits + 1);
        String shown = screenText(card);
        // The card must show the person's nickname, business, WeChat ID, sex and city.
        for (String s : new String[]{"王五", "数码产品批发", "wangwu_wx", "男", "北京"}) assertTrue(shown, shown.contains(s));

        // logged out, copying the ID and the big avatar ask to log in
        card.findViewById(R.id.tv_copywx).performClick();
        assertTrue(dialogText().contains("未登陆"));
        // Confirming the login dialog starts LoginActivity.
        confirm();
        assertEquals(LoginActivity.class.getName(), started(card));
        card.findViewById(R.id.iv_usericon).performClick();
        assertTrue(dialogText().contains("未登陆"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file with ImageDecoder
    public void cardAddsContactSavesQrAndCopiesId() {
        login("13800000002");
        Activity card = openCard(openPeople(), "王五");

        card.findViewById(R.id.tv_copywx).performClick();
        // The copy places the WeChat ID as the first clip item.
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wangwu_wx", cm.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.iv_usericon).performClick();
        // A non-VIP user gets the VIP prompt for the big avatar, and confirming it leads to
        // recharge.
        assertTrue(dialogText().startsWith("只有VIP用户可以查看用户大图"));
        confirm();
        assertEquals(RechargeActivity.class.getName(), started(card));

        card.findViewById(R.id.ll_import).performClick();
        assertEquals("您确定要导入该用户号码到通讯录？", dialogText());
        // After confirmation the contact is saved in the background, and the success toast reports
        // one record.
        confirm();
        idleUntil(() -> "成功导入通讯录1条记录".equals(ShadowToast.getTextOfLatestToast()));
        // The contact name puts a fixed label and a hyphen before the phone number.
        assertEquals("超级脉-13800000003", contacts.names().get(0));
        assertEquals("13800000003", contacts.numbers().get(0));
        // Importing also stores the person once locally.
        assertEquals(1, DatabaseManager.getInstance().getQueryAll(UserInfo.class).size());

        card.findViewById(R.id.ll_savepic).performClick();
        assertEquals("您确定要下载该用户二维码到相册？", dialogText());
        confirm();
        idleUntil(() -> media.saved() == 1 && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // Saving the QR code for the same person must not add a second local row.
        assertEquals("the same person is one friend", 1, DatabaseManager.getInstance().getQueryAll(UserInfo.class).size());
    }

    @Test
    public void vipSeesAvatarFullScreen() {
        login("13800000001");
        Activity card = openCard(openPeople(), "李四");
        card.findViewById(R.id.iv_usericon).performClick();
        Intent photo = shadowOf(card).getNextStartedActivity();
        assertEquals(PhotoviewActivity.class.getName(), photo.getComponent().getClassName());
        // The imgs extra carries the person's avatar URL.
        assertEquals(server.userField("13800000002", "headimgurl"), photo.getStringExtra("imgs"));

        Activity viewer = Robolectric.buildActivity(PhotoviewActivity.class, photo).setup().get();
        // A single image shows the page indicator 1/1.
        assertTrue(screenText(viewer).contains("1/1"));
        View pv = viewer.findViewById(R.id.photo);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap; the main looper is then
        // advanced 500 ms so the tap's delayed handling runs.
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("a tap closes the viewer", viewer.isFinishing());
    }

    // 69: pages the pager drops leave no layout listener on the window
    @Test
    public void droppedPhotoPagesLeaveNoLayoutListener() throws Exception {
        String u = server.userField("13800000002", "headimgurl");
        // Four copies of one URL, comma-separated, give four pages; jumping to the last page makes
        // the pager drop the early ones.
        Activity viewer = Robolectric.buildActivity(PhotoviewActivity.class,
                new Intent().putExtra("imgs", u + "," + u + "," + u + "," + u)).setup().get();
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        idleFor(100);
        // Reads the observer's private listener list by reflection; these field names are Android
        // internals.
        Field f = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        f.setAccessible(true);
        Object listeners = f.get(viewer.getWindow().getDecorView().getViewTreeObserver());
        Field d = listeners.getClass().getDeclaredField("mData");
        d.setAccessible(true);
        int attachers = 0;
        // Each PhotoViewAttacher still registered must belong to an image view that is still
        // attached, that is, a page the pager kept.
        for (Object l : (List<?>) d.get(listeners))
            if (l instanceof PhotoViewAttacher) {
                attachers++;
                assertTrue(((PhotoViewAttacher) l).getImageView().isAttachedToWindow());
            }
        // At least one attacher must remain, so the loop did not pass vacuously on an empty list.
        assertTrue(attachers > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bulkImportAndSaveNeedVipAndTakeTheList() {
        login("13800000002");
        Activity a = openPeople();
        // For the non-VIP account both bulk actions stop at the VIP prompt.
        a.findViewById(R.id.ll_import).performClick();
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogText());
        a.findViewById(R.id.ll_savepic).performClick();
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogText());

        login("13800000001");
        a = openPeople();
        // n is the shown row count: the confirmation names it, and the import and the save must
        // handle exactly n people.
        int n = rows(a);
        a.findViewById(R.id.ll_import).performClick();
        assertEquals("您即将导入号码条数为：" + n + "条，确定导出？", dialogText());
        confirm();
        idleUntil(() -> ("成功导入通讯录" + n + "条记录").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(n, contacts.names().size());
        assertTrue(contacts.numbers().contains("13800000002"));

        a.findViewById(R.id.ll_savepic).performClick();
        assertEquals("您即将下载的二维码条数为：" + n + "条，确定导出？", dialogText());
        confirm();
        idleUntil(() -> media.saved() == n && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
    }

    @Test
    public void buyOnlineTimeWithPointsStartsTheCountdown() {
        login("13800000003");
        Activity a = openPeople();
        a.findViewById(R.id.ll_guaji).performClick();
        ShadowActivity.IntentForResult g = shadowOf(a).getNextStartedActivityForResult();
        Activity guaji = Robolectric.buildActivity(GuajiActivity.class, g.intent).setup().get();
        idleUntil(() -> ((ListView) guaji.findViewById(R.id.lv_charge)).getAdapter() != null);
        // This account has 20 points, too few to buy, so the buy button offers a points recharge.
        assertTrue(screenText(guaji).contains("当前积分：20"));
        guaji.findViewById(R.id.btn_buy).performClick();
        assertEquals("您的积分不足，是否前往充值？", dialogText());
        confirm();
        assertEquals(JifenRechargeActivity.class.getName(), started(guaji));

        // login returns the stored account, so the local and server point totals are read before
        // the purchase.
        int points = login("13800000001").getJifen();
        int onServer = Integer.parseInt(server.userField("13800000001", "jifen"));
        Activity people = openPeople();
        people.findViewById(R.id.ll_guaji).performClick();
        g = shadowOf(people).getNextStartedActivityForResult();
        Activity buy = Robolectric.buildActivity(GuajiActivity.class, g.intent).setup().get();
        idleUntil(() -> ((ListView) buy.findViewById(R.id.lv_charge)).getAdapter() != null);
        buy.findViewById(R.id.btn_buy).performClick();
        idleUntil(buy::isFinishing);
        // The purchase costs 120 points, deducted both in the local Account and on the server.
        assertEquals("挂机成功，消耗120积分", ShadowToast.getTextOfLatestToast());
        assertEquals(points - 120, DatabaseManager.getInstance().getQueryAll(Account.class).get(0).getJifen());
        assertEquals(String.valueOf(onServer - 120), server.userField("13800000001", "jifen"));

        // Passing the purchase result back makes the list show the countdown.
        shadowOf(people).receiveResult(g.intent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        idleUntil(() -> left(people) > 0);
        long first = left(people);
        // The first reading must lie between 23 hours (82800 s) and 24 hours (86400 s), and later
        // readings must fall below it.
        assertTrue(first > 23 * 3600 && first <= 24 * 3600);
        idleUntil(() -> left(people) < first);
    }

    /** The seconds of 挂机 the first row (the one just bought, top of the list) shows. */
    private static long left(Activity a) {
        // Takes the first remaining-seconds number in the screen text and returns 0 when none is
        // shown, which keeps idleUntil waiting.
        Matcher m = Pattern.compile("挂机中 剩余(\\d+)秒").matcher(screenText(a));
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }
}
