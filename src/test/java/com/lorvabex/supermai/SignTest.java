/*
 * Checks daily sign-in through SignActivity: the first tap adds 5 points on the server and in the
 * stored account and saves today's date under signflag. A second tap the same day is stopped
 * locally, and a new SignActivity reads the flag to show the already-signed text. With the flag
 * cleared, the server itself refuses a repeat and the points stay at 5.
 */
package com.lorvabex.supermai;

import android.app.Activity;

import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.util.DateUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in for points (job 52). */
public class SignTest extends AccountFlows {

    @Test
    public void signInGivesFivePointsOnceADay() {
        Account a = newUser("52");
        SignActivity s = Robolectric.buildActivity(SignActivity.class).setup().get();
        click(s, R.id.re_sign);
        // The wait ends on the status text, and only then are the stored and server points
        // compared.
        idleUntil(() -> text(s, R.id.tv_howget).contains("成功"));
        assertEquals(5, stored().getJifen());
        assertEquals("5", server.userField(a.getPhone(), "jifen"));
        assertEquals(DateUtils.getTodayDate(), SharedPreferencesUtils.getParam(s, "signflag", ""));

        click(s, R.id.re_sign);   // blocked here, nothing sent
        idleFor(300);
        assertEquals("5", server.userField(a.getPhone(), "jifen"));
        click(s, R.id.iv_back);
        // Leaving through the back button reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertEquals("您今天已签到", text(again, R.id.tv_howget));

        // without the local mark the server still refuses a second sign-in, and no points are added
        SharedPreferencesUtils.setParam(again, "signflag", "");
        SignActivity other = Robolectric.buildActivity(SignActivity.class).setup().get();
        click(other, R.id.re_sign);
        idleUntil(() -> "您今天已经签到过了".equals(text(other, R.id.tv_howget)));
        assertEquals(5, stored().getJifen());
        assertEquals("5", server.userField(a.getPhone(), "jifen"));
    }
}
