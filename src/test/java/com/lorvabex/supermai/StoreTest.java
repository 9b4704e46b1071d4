/*
 * Checks that the local Account table keeps exactly one row through login, the mine tab's refresh
 * and a city change. It also checks how AppManager's stack decides what login's back button does
 * and what logout closes. The helpers post form bodies to server pages over HttpURLConnection,
 * register through the SMS and adduser pages, and log in by typing into LoginActivity. login reads
 * the stored row back from DatabaseManager, so each test registers a phone before logging it in.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 2: the Account table kept at one row the way LoginActivity, MineFragment and MyInfoActivity replace or
 * update it, and AppManager's stack as LoginActivity and MyInfoActivity's logout use it. The static helpers
 * (register on the server, log in through LoginActivity) are shared by this helper's other test classes.
 */
public class StoreTest extends AppTest {
    /**
     * Every user registered here shares this password, which login types in.
     */
    static final String PWD = "123456";

    /** A fresh user on the server, through the pages RegActivity calls (the SMS code read from the server). */
    static void register(String phone) {
        // The sendsms reply is ignored; only an exact "success" body from adduser is accepted,
        // built with the code the server recorded for this phone.
        post("/sendsms.jsp", "userid=" + phone);
        assertEquals("success", post("/adduser.jsp",
                "userid=" + phone + "&pwd=" + PWD + "&yzcode=" + server.lastSmsCode(phone) + "&yqm="));
    }

    /**
     * Sends the form as UTF-8 and returns the body as text; any failure, including an error status
     * that makes getInputStream throw, is rethrown unchecked. The form is sent as given, so
     * callers pass values that need no encoding.
     */
    static String post(String page, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + page).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole stream into memory and closes it; transferTo requires Java 9 or later.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        in.close();
        return b.toByteArray();
    }

    /** Logs in through LoginActivity as a user would; returns the stored account. */
    static Account login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(PWD);
        // Waits for LoginActivity to finish itself, then clears the activities it started, so
        // later getNextStartedActivity checks see only their own.
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Returns row 0, which the tests expect to be the only row.
        return accounts().get(0);
    }

    static List<Account> accounts() {
        return DatabaseManager.getInstance().getQueryAll(Account.class);
    }

    @Test
    public void loginAndMineRefreshReplaceTheOneAccountRow() {
        register("13900011001");
        register("13900011002");
        login("13900011001");
        Account second = login("13900011002");
        assertEquals(1, accounts().size());
        assertEquals("13900011002", second.getPhone());
        String aes = server.userField("13900011002", "userid_aes");
        assertEquals(aes, second.getUserid_aes());

        // the server's copy changes (a sign-in adds 5 points); the "me" tab's refresh replaces the row
        assertTrue(post("/qiandao.jsp", "userid=" + aes).contains("成功"));
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.txt_me).performClick();
        // the tab loads 150 ms after its view is made
        idleUntil(() -> accounts().get(0).getJifen() == 5);
        List<Account> rows = accounts();
        assertEquals(1, rows.size());
        assertEquals("13900011002", rows.get(0).getPhone());
        assertEquals(aes, rows.get(0).getUserid_aes());
    }

    @Test
    public void cityChangeUpdatesTheStoredRow() {
        register("13900011003");
        Account before = login("13900011003");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.re_area).performClick();
        // The area row starts SelectCityActivity for a result; the test feeds back result code 1
        // with city 杭州, which must reach the screen, the single stored row and the server.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(info).receiveResult(pick, 1, new Intent().putExtra("city", "杭州"));
        TextView area = info.findViewById(R.id.tv_area);
        idleUntil(() -> "杭州".equals(area.getText().toString()));

        List<Account> rows = accounts();
        assertEquals(1, rows.size());
        assertEquals("杭州", rows.get(0).getCity());
        assertEquals(before.getPhone(), rows.get(0).getPhone());
        assertEquals(before.getUserid_aes(), rows.get(0).getUserid_aes());
        assertEquals("杭州", server.userField("13900011003", "city"));
    }

    @Test
    public void stackDecidesLoginBackAndLogoutClosesAll() {
        AppManager stack = AppManager.getAppManager();
        // AreaUserActivity adds itself a second time: it counts once and leaves nothing behind when destroyed
        ActivityController<AreaUserActivity> area = Robolectric.buildActivity(AreaUserActivity.class).setup();
        // Destroying an activity that added itself twice must leave the stack at 0, which the
        // login checks below rely on.
        assertEquals(1, stack.activitysize());
        area.pause().stop().destroy();
        assertEquals(0, stack.activitysize());

        // login alone: back opens the main screen first
        LoginActivity alone = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no other screen on the stack, back both starts NewMainActivity and finishes login.
        alone.findViewById(R.id.iv_back).performClick();
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alone.isFinishing());

        // login over another screen (NewsActivity also adds itself twice): back only closes login
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        LoginActivity over = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // news plus login make 2 entries; back then finishes only login, starts nothing and leaves
        // 1.
        assertEquals(2, stack.activitysize());
        over.findViewById(R.id.iv_back).performClick();
        assertNull(shadowOf(over).getNextStartedActivity());
        assertTrue(over.isFinishing());
        assertEquals(1, stack.activitysize());

        // logout from MyInfoActivity finishes every screen, drops the account and opens login
        register("13900011004");
        login("13900011004");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Quit also finishes news, which is still on the stack, empties both the stack and the
        // Account table, and starts LoginActivity.
        info.findViewById(R.id.btn_quit).performClick();
        assertTrue(news.isFinishing());
        assertTrue(info.isFinishing());
        assertEquals(0, stack.activitysize());
        assertEquals(0, accounts().size());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
