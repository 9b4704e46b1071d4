/*
 * Robolectric tests for WebActivity and the screens around it. They cover the app actions a page
 * calls through the JS interface "baofen" and their login gate, the denied location prompt, the
 * VIP gate on the tool page, the fixed pages for help, agreement and guide, the customer-service
 * fallback, and HbActivity closing itself. loaded reads the URL a screen's WebView last loaded,
 * web opens WebActivity on a URL extra, and started takes the class name of the next started
 * activity, or null.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.util.Contast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 63, 65-68 and 70: the VIP tool page, a web page's app actions, help pages, customer service, guide, HbActivity. */
public class WebPagesTest extends PromoTestBase {

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static WebActivity web(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void webPageActionsNeedLoginThenOpenTheirScreens() {
        logOut();
        WebActivity page = web(Contast.baseurl + "/act?id=2");
        // The object registered under "baofen" is the WebActivity itself, so calling
        // integrationStrategy on it does what page script would do.
        WebActivity bridge = (WebActivity) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("baofen");
        bridge.integrationStrategy(4);
        // While logged out an action shows a login prompt, and confirming it opens LoginActivity.
        assertTrue(dialogText().contains("您当前未登陆"));
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), started(page));

        login("13800000003");
        page = web(Contast.baseurl + "/act?id=2");
        bridge = (WebActivity) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("baofen");
        // The array is indexed by code minus one. Code 5 has no screen here and is skipped.
        Class<?>[] screens = {PublishActivity.class, NewShareActivity.class, SignActivity.class,
                JifenRechargeActivity.class, null, RechargeActivity.class};
        for (int code = 1; code <= 6; code++) {
            if (code == 5) continue; // the Moments share: ShareTest
            bridge.integrationStrategy(code);
            assertEquals("code " + code, screens[code - 1].getName(), started(page));
        }
    }

    // job 65: a page asking for the location is not granted it unasked
    @Test
    public void pageIsNotGrantedLocationSilently() {
        WebActivity page = web(Contast.baseurl + "/act?id=2");
        // null stays in the array unless the callback is called, so the check for false proves the
        // page was answered with a refusal.
        Boolean[] allowed = {null};
        shadowOf((WebView) page.findViewById(R.id.webview)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt(Contast.baseurl, (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(false, allowed[0]);
    }

    @Test
    public void vipToolPageOnlyForVip() {
        login("13800000003");
        org.robolectric.android.controller.ActivityController<NewMainActivity> mine = openMine();
        mine.get().findViewById(R.id.re_help).performClick();
        // The message is taken as the second "|"-separated part of dialogText.
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogText().split("\\|")[1]);
        confirmDialog();
        assertEquals(RechargeActivity.class.getName(), started(mine.get()));
        // The controller is torn down so this main screen cannot interfere with the next one.
        mine.pause().stop().destroy();

        Account vip = login("13800000001");
        WebActivity tool = fromMine(R.id.re_help, WebActivity.class);
        // The tool page URL is Contast.toolStr followed by the VIP's userid_aes.
        assertEquals(Contast.toolStr + vip.getUserid_aes(), loaded(tool));
    }

    @Test
    public void helpAgreementGuideAndCustomerService() {
        login("13800000003");
        RechargeActivity vip = fromMine(R.id.rl_recharge, RechargeActivity.class);
        assertEquals(Contast.baseurl + "/act?id=11", loaded(clickOpens(vip, R.id.tv_meth, WebActivity.class)));
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        assertEquals(Contast.baseurl + "/act?id=9", loaded(clickOpens(reg, R.id.tv_user_agent, WebActivity.class)));

        GuiteActivity guide = fromMine(R.id.re_guite, GuiteActivity.class);
        assertEquals(Contast.baseurl + "/act?id=1", loaded(guide));
        assertEquals("新手指南", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());

        org.robolectric.android.controller.ActivityController<NewMainActivity> mine = openMine();
        // With activity checks on, an intent that nothing resolves cannot start, so the QQ handoff
        // falls back to a toast giving the QQ number.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no QQ installed
        mine.get().findViewById(R.id.re_kefu).performClick();
        assertEquals("您未安装手机QQ，请手动添加客服QQ：123456789", ShadowToast.getTextOfLatestToast());
        mine.pause().stop().destroy();
    }

    @Test
    public void hbActivityClosesWithoutAStoredAccount() {
        Activity hb = Robolectric.buildActivity(HbActivity.class).setup().get();
        // With no account stored, HbActivity finishes during setup.
        assertTrue(hb.isFinishing());
    }
}
