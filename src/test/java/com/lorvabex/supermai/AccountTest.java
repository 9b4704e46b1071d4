/*
 * Account tests that drive the register, login, forgot-password and info screens through
 * Robolectric against the local backend. Each test checks the toast order of refused input before
 * the success path, then checks both the server's stored fields and the local Account and
 * preferences. Seeded users 13800000001 to 13800000004 with password 123456 come from the server's
 * reset data, and fresh numbers come from freshPhone.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, reset the password, log out; the push alias after login (jobs 5-8, 73). */
public class AccountTest extends AccountFlows {

    // job 5
    @Test
    public void registerChecksInOrderThenCreatesTheUserAndFillsLogin() {
        clearLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        // Peeks without removing, so next() below can still take this intent, and the same intent
        // can later carry the result back.
        Intent regIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        RegActivity reg = next(login, RegActivity.class);

        // With an empty phone field, both buttons give the same first refusal.
        assertEquals(reg.getString(R.string.phonenumber_enter_hint), clickForToast(reg, R.id.btn_getcode));
        assertEquals(reg.getString(R.string.phonenumber_enter_hint), clickForToast(reg, R.id.btn_register));
        // Ten digits is refused as a malformed number by both buttons.
        type(reg, R.id.edit_username, "1390301234");
        assertEquals(reg.getString(R.string.enterrightphonenumber), clickForToast(reg, R.id.btn_getcode));
        assertEquals(reg.getString(R.string.enterrightphonenumber), clickForToast(reg, R.id.btn_register));
        // A seeded number is refused when a code is requested, before any SMS is sent.
        type(reg, R.id.edit_username, "13800000001");
        assertEquals("该手机号已注册", clickForToast(reg, R.id.btn_getcode));

        String phone = freshPhone("01");
        type(reg, R.id.edit_username, phone);
        // Refusals come in a fixed order: protocol, then code, then password, then the match of
        // the two passwords.
        assertEquals(reg.getString(R.string.agreeprotocol), clickForToast(reg, R.id.btn_register));
        click(reg, R.id.cbx_protocol);
        assertEquals(reg.getString(R.string.enteryzm), clickForToast(reg, R.id.btn_register));
        // Any non-empty code passes the local check; only the server compares it.
        type(reg, R.id.edit_code, "1");
        assertEquals(reg.getString(R.string.enterpwd), clickForToast(reg, R.id.btn_register));
        type(reg, R.id.edit_pwd, "secret1");
        type(reg, R.id.edit_pwdsure, "secret2");
        assertEquals(reg.getString(R.string.twicepwdnotsame), clickForToast(reg, R.id.btn_register));
        type(reg, R.id.edit_pwdsure, "secret1");
        assertEquals("验证码错误", clickForToast(reg, R.id.btn_register));   // no code sent yet
        // The refused registration must not have created the user on the server.
        assertNull(server.userField(phone, "pwd"));

        assertEquals("短信发送成功", clickForToast(reg, R.id.btn_getcode));
        assertFalse(reg.findViewById(R.id.btn_getcode).isEnabled());     // the 60 s countdown
        type(reg, R.id.edit_code, server.lastSmsCode(phone));
        click(reg, R.id.btn_register);
        idleUntil(reg::isFinishing);
        assertEquals("secret1", server.userField(phone, "pwd"));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("username"));

        // Hands the register screen's result to the login screen as the framework would, which
        // fills the phone field.
        shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, text(login, R.id.edit_username));
    }

    // jobs 6, 73
    @Test
    public void loginChecksRefusesWrongPasswordThenStoresAccountAndAlias() {
        clearLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入账户", clickForToast(login, R.id.btn_login));
        type(login, R.id.edit_username, "13800000003");
        assertEquals("请输入密码", clickForToast(login, R.id.btn_login));
        type(login, R.id.edit_pwd, "wrong");
        // A wrong password keeps the screen open and stores no local account.
        assertEquals("登陆失败，手机号或者密码错误。", clickForToast(login, R.id.btn_login));
        assertFalse(login.isFinishing());
        assertTrue(db().getQueryAll(Account.class).isEmpty());

        // The alias flag starts false, so the wait further down shows that this login is what set
        // it.
        assertFalse((Boolean) SharedPreferencesUtils.getParam(login, "issetaliaas", false));
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        Account a = stored();
        assertEquals("13800000003", a.getPhone());
        assertEquals(server.userField("13800000003", "userid_aes"), a.getUserid_aes());
        assertEquals(server.userField("13800000003", "nickname"), a.getNickname());
        // The seeded user 13800000003 is expected to have level 1.
        assertEquals(1, a.getLevel());
        assertEquals("13800000003", login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("account", ""));
        // alone on the stack, it opens the main screen
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // the push alias is registered from the account just stored
        idleUntil(() -> (Boolean) SharedPreferencesUtils.getParam(login, "issetaliaas", false));

        // opened over another screen (the "me" tab), it returns RESULT_OK instead
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Created while the main screen exists, so the login screen is no longer alone.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears any start queued during setup, so the null check below only covers what the login
        // click starts.
        shadowOf(again).clearNextStartedActivities();
        type(again, R.id.edit_username, "13800000002");
        type(again, R.id.edit_pwd, "123456");
        click(again, R.id.btn_login);
        idleUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("13800000002", stored().getPhone());
        // Returning a result must leave the existing main screen running.
        assertFalse(main.isFinishing());
    }

    // job 7
    @Test
    public void resetPasswordWithSmsCode() {
        String phone = freshPhone("07");
        register(phone, "old123");
        clearLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgetpwd);
        ForgetPwdActivity f = next(login, ForgetPwdActivity.class);

        assertEquals(f.getString(R.string.phonenumber_enter_hint), clickForToast(f, R.id.btn_reset));
        // "139030" is only six digits, so it is malformed for both buttons.
        type(f, R.id.edit_username, "139030");
        assertEquals(f.getString(R.string.enterrightphonenumber), clickForToast(f, R.id.btn_getcode));
        assertEquals(f.getString(R.string.enterrightphonenumber), clickForToast(f, R.id.btn_reset));
        // A fresh number that was never registered; the server refuses to send it a code.
        type(f, R.id.edit_username, freshPhone("07"));
        assertEquals("该手机号未注册", clickForToast(f, R.id.btn_getcode));
        type(f, R.id.edit_username, phone);
        assertEquals(f.getString(R.string.enteryzm), clickForToast(f, R.id.btn_reset));
        type(f, R.id.edit_code, "1");
        assertEquals(f.getString(R.string.enterpwd), clickForToast(f, R.id.btn_reset));
        type(f, R.id.edit_pwd, "new456");
        type(f, R.id.edit_pwdsure, "new457");
        assertEquals(f.getString(R.string.twicepwdnotsame), clickForToast(f, R.id.btn_reset));
        type(f, R.id.edit_pwdsure, "new456");
        // A code that was never sent is refused, and the password on the server stays old123.
        assertEquals("验证码错误", clickForToast(f, R.id.btn_reset));
        assertEquals("old123", server.userField(phone, "pwd"));

        assertEquals("短信发送成功", clickForToast(f, R.id.btn_getcode));
        type(f, R.id.edit_code, server.lastSmsCode(phone));
        assertEquals("密码重置成功", clickForToast(f, R.id.btn_reset));
        // The screen closes itself right after the success toast.
        assertTrue(f.isFinishing());
        // The new password works through the real login screen.
        assertEquals(phone, login("" + phone, "new456").getPhone());
    }

    // job 8
    @Test
    public void logoutClearsAccountAndPrefsAndOpensLogin() {
        login("13800000004", "123456");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Waits until the main screen has stored a non-empty "ym", so the later check shows that
        // logout cleared it.
        idleUntil(() -> !"".equals(SharedPreferencesUtils.getParam(main, "ym", "")));
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("13800000004", text(info, R.id.tv_phone));

        click(info, R.id.btn_quit);
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
        // Logging out finishes every screen the AppManager tracks.
        assertEquals(0, AppManager.getAppManager().activitysize());
        assertTrue(db().getQueryAll(Account.class).isEmpty());
        assertEquals("", SharedPreferencesUtils.getParam(info, "ym", ""));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
