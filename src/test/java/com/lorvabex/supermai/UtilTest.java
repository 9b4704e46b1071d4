/*
 * Robolectric tests build rows from HuFenAdapter and QunAdapter to check how DateUtils' results
 * are shown: the 挂机 countdown, relative times and short dates. Another test checks that RandomUtil
 * builds numbers only from the given prefixes.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvabex.supermai.adapter.HuFenAdapter;
import com.lorvabex.supermai.adapter.QunAdapter;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.DateUtils;
import com.lorvabex.supermai.util.RandomUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 5: DateUtils as the people and group lists show its results, RandomUtil as AreaUserActivity uses it.
 */
public class UtilTest extends AppTest {

    /**
     * Fills the text fields the rows read with empty strings, so only the two times differ from
     * card to card.
     */
    private static UserInfo card(String lastlogintime, String addtime) {
        UserInfo u = new UserInfo();
        u.setNick("张三");
        u.setCity("");
        u.setProvince("");
        u.setMydesc("");
        u.setWxingroupewm_desc("");
        u.setLastlogintime(lastlogintime);
        u.setAddtime(addtime);
        // as UserCenterActivity seeds each row's 挂机 counter
        u.setTime(DateUtils.datadesc(lastlogintime));
        return u;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void guajiTimeAndShortDatesAsTheListsShowThem() {
        // UserCenterActivity serves only as the context for the adapters and their parent view.
        UserCenterActivity ctx = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(ctx);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The three cards have a login time one hour ahead, one two hours back with the ".0"
        // suffix a database timestamp carries, and text that is not a time.
        List<UserInfo> people = Arrays.asList(card(f.format(new Date(now + 3600_000)), ""),
                card(f.format(new Date(now - 2 * 3600_000)) + ".0", ""), card("不是时间", ""));
        HuFenAdapter hufen = new HuFenAdapter(ctx, people);

        View guaji = hufen.getView(0, null, parent);
        assertEquals(View.VISIBLE, guaji.findViewById(R.id.tv_guaji).getVisibility());
        String left = text(guaji, R.id.tv_guaji);
        // A login time in the future shows a running countdown in seconds.
        assertTrue(left, left.matches("挂机中 剩余\\d+秒"));
        long secs = Long.parseLong(left.replaceAll("\\D", ""));
        // One hour is 3600 seconds. The bound of 3500 leaves room for the time the test itself
        // takes.
        assertTrue(left, secs > 3500 && secs <= 3600);

        View past = hufen.getView(1, null, parent);
        assertEquals(View.GONE, past.findViewById(R.id.tv_guaji).getVisibility());
        // For a past time the countdown is hidden, and tv_addtime shows the time relative to the
        // login even though this card's addtime is empty.
        assertEquals("2小时前", text(past, R.id.tv_addtime));
        // Text that cannot be parsed also hides the countdown.
        assertEquals(View.GONE, hufen.getView(2, null, parent).findViewById(R.id.tv_guaji).getVisibility());

        // the group and goods lists show the short date, or the text as it came, never "null"
        QunAdapter qun = new QunAdapter(ctx, Arrays.asList(card("", "2024-05-01 10:20:30.0"),
                card("", "2024-05-01"), card("", "昨天"), card("", null)));
        // A full timestamp is cut to its date, a bare date is kept, other text is shown as it
        // came, and null becomes "".
        assertEquals("2024-05-01", text(qun.getView(0, null, parent), R.id.tv_addtime));
        assertEquals("2024-05-01", text(qun.getView(1, null, parent), R.id.tv_addtime));
        assertEquals("昨天", text(qun.getView(2, null, parent), R.id.tv_addtime));
        assertEquals("", text(qun.getView(3, null, parent), R.id.tv_addtime));
    }

    @Test
    public void randomNumbersComeFromTheSegments() {
        List<String> segments = Arrays.asList("1380571", "1390571", "1500571");
        // The count is passed as the string "45". Each number is one of the prefixes followed by
        // four digits.
        List<UserInfo> numbers = new RandomUtil().getRandomListByList(segments, "45");
        assertEquals(45, numbers.size());
        for (UserInfo u : numbers) {
            assertTrue(u.getUserid(), u.getUserid().matches("(1380571|1390571|1500571)\\d{4}"));
        }
        // With no prefixes the result is empty, not an error.
        assertTrue(new RandomUtil().getRandomListByList(new ArrayList<String>(), "45").isEmpty());
    }
}
