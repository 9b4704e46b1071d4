/*
 * Drives the VIP and points recharge screens through both payment ways against the test server,
 * which records every order and can mark one paid. Alipay fails because the served SDK reports
 * unpaid, and WeChat Pay answers through a WXPayEntryActivity built from the intent the screen
 * starts. A later answer with errcode 0 for an order the server marked paid must finish the screen
 * with RESULT_OK and update the single stored Account. Two more tests cover a package list that
 * failed to load and a charge that needs a login first.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 53, 54, 55, 76 (and the Account store of 83): buying VIP and points by Alipay and WeChat Pay. */
public class RechargeTest extends PromoTestBase {

    /** Pays by Alipay (the served SDK: unpaid), then by WeChat (the stand-in: unpaid); returns WeChat's answer. */
    private static Intent payUnpaidBothWays(Activity screen, String phone, String alipayFailure) {
        // The charge is tapped only after the total is filled in, which shows the package list has
        // loaded.
        TextView total = screen.findViewById(R.id.tv_totalmoney);
        idleUntil(() -> total.getText().length() > 0);
        screen.findViewById(R.id.rl_alipay).performClick();
        screen.findViewById(R.id.btn_charge).performClick();
        // The failure toast differs between the two screens, so the caller passes the expected
        // text.
        idleUntil(() -> alipayFailure.equals(ShadowToast.getTextOfLatestToast()));
        // The server has recorded an order even though the payment failed.
        String alipayOrder = server.lastOrderNo(phone);
        assertNotNull(alipayOrder);
        shadowOf(screen).clearNextStartedActivities(); // the Alipay SDK's permission request

        screen.findViewById(R.id.rl_weixin).performClick();
        screen.findViewById(R.id.btn_charge).performClick();
        // WeChat Pay is reached by starting an activity, so the wait is for that intent to show
        // up.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Each attempt makes a new order, so the WeChat order number differs from the Alipay one.
        assertTrue(!alipayOrder.equals(server.lastOrderNo(phone)));
        Intent wx = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Built from the started intent as is, the entry screen gets no success code, shows the
        // failure toast and finishes.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The returned intent becomes the base of the later paid answer.
        return wx;
    }

    /** WeChat's answer for an order a test marked paid: "wxsuccess", the dialog, then the refresh. */
    private static void wechatPaid(Activity screen, String phone, Intent unpaidAnswer) {
        // The order is marked paid on the server before the success answer arrives, so whatever
        // the app asks the server afterwards sees it paid.
        assertTrue(server.markPaid(server.lastOrderNo(phone)));
        // A copy of the unpaid answer with wxapi_resp_errcode set to 0 is the success answer.
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(unpaidAnswer).putExtra("wxapi_resp_errcode", 0)).setup();
        idleFor(100);
        assertTrue(dialogText().contains("支付成功"));
        confirmDialog();
        // Confirming the success dialog must finish the recharge screen with RESULT_OK.
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The refresh after payment updates the one Account row instead of adding a second.
        assertEquals(1, DatabaseManager.getInstance().getQueryAll(Account.class).size());
    }

    @Test
    public void buyVipFailsUnpaidAndAPaidOrderMakesVip() throws Exception {
        String phone = newUser();
        login(phone);
        RechargeActivity screen = fromMine(R.id.rl_recharge, RechargeActivity.class);
        TextView total = screen.findViewById(R.id.tv_totalmoney);
        // A new user's default total is 80; choosing the first of the three packages changes it to
        // 30.
        idleUntil(() -> "总计80元".equals(total.getText().toString()));
        assertTrue(((TextView) screen.findViewById(R.id.tv_userstatus)).getText().toString().contains("普通用户"));
        ListView packages = screen.findViewById(R.id.lv_charge);
        assertEquals(3, packages.getAdapter().getCount());
        packages.performItemClick(null, 0, 0);
        assertEquals("总计30元", total.getText().toString());

        Intent answer = payUnpaidBothWays(screen, phone, "网络开了点小差，请重新尝试点击支付");
        // After both failed tries the user is still level 0 on the device and on the server.
        assertEquals(0, account().getLevel());
        assertEquals("0", server.userField(phone, "level"));

        wechatPaid(screen, phone, answer);
        // Level 2 with a VIP end time shows the paid order made the user a VIP.
        assertEquals(2, account().getLevel());
        assertTrue(account().getVipendtime().length() > 0);
    }

    @Test
    public void buyPointsFailsUnpaidAndAPaidOrderAddsPoints() throws Exception {
        String phone = newUser();
        Account me = login(phone);
        JifenRechargeActivity screen = fromMine(R.id.rl_jifenrecharge, JifenRechargeActivity.class);
        TextView total = screen.findViewById(R.id.tv_totalmoney);
        // The points screen's default total is 45 once its packages have loaded.
        idleUntil(() -> "总计45元".equals(total.getText().toString()));

        // 55: the points-exchange page of this user
        WebActivity exchange = clickOpens(screen, R.id.tv_meth, WebActivity.class);
        // The exchange page is addressed by the userid_aes of the stored Account.
        assertEquals(Contast.baseurl + "/dhgoodslist?userid=" + me.getUserid_aes(),
                shadowOf((android.webkit.WebView) exchange.findViewById(R.id.webview)).getLastLoadedUrl());

        Intent answer = payUnpaidBothWays(screen, phone, "支付失败");
        assertEquals(0, account().getJifen());
        assertEquals("0", server.userField(phone, "jifen"));

        wechatPaid(screen, phone, answer);
        // The paid points order adds 500 points to a user who had none.
        assertEquals(500, account().getJifen());
    }

    // 53, 54: a charge tap after the package list failed to load
    @Test
    public void chargeWithoutPackagesSaysNoData() throws Exception {
        login("13800000002");
        for (Class<? extends Activity> type : Arrays.asList(JifenRechargeActivity.class, RechargeActivity.class)) {
            // The base address is swapped for one that refuses connections and restored in
            // finally, so a failure here cannot break later tests that share the static field.
            String base = Contast.baseurl;
            Contast.baseurl = refusedBaseUrl();
            Activity screen;
            try {
                ShadowToast.reset();
                screen = Robolectric.buildActivity(type).setup().get();
                // The package request fails against the refused address and the screen shows the
                // network-failure toast.
                idleUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            } finally {
                Contast.baseurl = base;
            }
            // With no packages loaded the charge tap shows the no-data toast instead of starting a
            // payment.
            screen.findViewById(R.id.btn_charge).performClick();
            assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        }
    }

    // 54: logging in from the points screen lets the charge go on
    @Test
    public void loginFromPointsScreenThenCharge() {
        // Starts with no stored account so the charge has to ask for a login first.
        logOut();
        JifenRechargeActivity screen = Robolectric.buildActivity(JifenRechargeActivity.class).setup().get();
        TextView total = screen.findViewById(R.id.tv_totalmoney);
        idleUntil(() -> total.getText().length() > 0);
        screen.findViewById(R.id.rl_weixin).performClick();
        screen.findViewById(R.id.btn_charge).performClick();
        // Confirming the login prompt starts the login screen for a result.
        confirmDialog();
        Intent toLogin = shadowOf(screen).getNextStartedActivityForResult().intent;
        login("13800000002");
        // After a real login the result is handed back, and a second charge tap must now create an
        // order on the server.
        shadowOf(screen).receiveResult(toLogin, Activity.RESULT_OK, null);
        screen.findViewById(R.id.btn_charge).performClick();
        idleUntil(() -> server.lastOrderNo("13800000002") != null);
    }
}
