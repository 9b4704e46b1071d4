/*
 * Checks the launcher screen and what it reaches. The launch intent opens NewMainActivity, each
 * bottom tab shows exactly one fragment in the content area, and home entries and grid cards start
 * their screens. The two city pickers return their choice to the screens that opened them. shown
 * idles the main looper before scanning the fragment manager, so each tab check sees a committed
 * transaction, and pick plays both sides of a start-for-result round trip.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.City;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.adapter.IndexUserAdapter;
import com.lorvabex.supermai.fragment.HomeFragment;
import com.lorvabex.supermai.fragment.MineFragment;
import com.lorvabex.supermai.fragment.NewsFragment;
import com.lorvabex.supermai.fragment.QingHuoFragment;
import com.lorvabex.supermai.util.Contast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6 item 6: the launcher and its tabs, HomeFragment's grid and entries, and the two city pickers returning to
 * their callers. Phones 13902xxxxxx belong to these tests.
 */
public class MainScreenTest extends AppTest {

    private static NewMainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        // Asserts that the package's launch intent points at the main screen before building it
        // from that intent.
        assertEquals(NewMainActivity.class.getName(), launch.getComponent().getClassName());
        return (NewMainActivity) Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
    }

    /** The one fragment of the content area that is shown; fails if none or several are. */
    private static Fragment shown(NewMainActivity main) {
        // Idling first lets the fragment transactions queued by a tab click commit before the
        // fragments are inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment only = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in R.id.ly_content count; null entries and hidden tabs are
            // skipped.
            if (f != null && f.getId() == R.id.ly_content && !f.isHidden()) {
                assertTrue("only one tab shows", only == null);
                only = f;
            }
        }
        assertNotNull(only);
        return only;
    }

    @Test
    public void launcherShowsHomeGridAndEachTabItsFragment() {
        NewMainActivity main = launch();
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.txt_home).isSelected());
        ListView grid = (ListView) home.getView().findViewById(R.id.lv_user);
        // Waits for both adapter data and laid-out child rows, since the card tap below uses child
        // 0.
        idleUntil(() -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);

        // Insertion order fixes the order in which the tabs are tapped.
        Map<Integer, Class<?>> tabs = new LinkedHashMap<>();
        tabs.put(R.id.txt_qinghuo, QingHuoFragment.class);
        tabs.put(R.id.txt_vip, NewsFragment.class);
        tabs.put(R.id.txt_me, MineFragment.class);
        for (Map.Entry<Integer, Class<?>> tab : tabs.entrySet()) {
            main.findViewById(tab.getKey()).performClick();
            assertEquals(tab.getValue(), shown(main).getClass());
            assertTrue(main.findViewById(tab.getKey()).isSelected());
            // The home tab must lose its selected state whenever another tab is chosen.
            assertTrue(!main.findViewById(R.id.txt_home).isSelected());
        }
        main.findViewById(R.id.txt_home).performClick();
        // Going back home must show the same fragment object, so switching tabs hides and shows
        // fragments rather than recreating them.
        assertSame("the home fragment is kept", home, shown(main));

        // a tap on a grid card opens that user's card
        View cell = grid.getChildAt(0).findViewById(R.id.ll_1);
        cell.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The started card carries the tapped cell's user under the wxinewm extra; seqid
        // identifies that user.
        assertEquals(((UserInfo) cell.getTag()).getSeqid(),
                ((UserInfo) next.getSerializableExtra("wxinewm")).getSeqid());
    }

    /** A half-filled last row, made from a row that showed two users, shows no one on its right. */
    @Test
    public void halfFilledGridRowShowsNoOneOnTheRight() {
        NewMainActivity main = launch();
        List<UserInfo> users = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            users.add(new UserInfo());
            users.get(i).setNick("格" + i);
        }
        // Three users at two per row: row 0 holds users 0 and 1, and row 1 holds only user 2.
        IndexUserAdapter adapter = new IndexUserAdapter(main, users);
        ListView grid = (ListView) shown(main).getView().findViewById(R.id.lv_user);
        View row = adapter.getView(0, null, grid);
        assertSame(users.get(1), row.findViewById(R.id.ll_2).getTag());
        // Passing the row back as convertView reuses a view whose cells were both filled, so for
        // the lone user the right cell must be hidden.
        row = adapter.getView(1, row, grid);
        assertSame(users.get(2), row.findViewById(R.id.ll_1).getTag());
        assertTrue(row.findViewById(R.id.ll_2).getVisibility() != View.VISIBLE);
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        NewMainActivity main = launch();
        View home = shown(main).getView();
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.tv_usercenter, UserCenterActivity.class);
        entries.put(R.id.tv_qun, NewQunActivity.class);
        entries.put(R.id.tv_group, NewGroupListActivity.class);
        entries.put(R.id.tv_mall, NewMallActivity.class);
        entries.put(R.id.tv_mall2, NewMall2Activity.class);
        entries.put(R.id.tv_news, NewsActivity.class);
        entries.put(R.id.tv_accurate, AccurateUserActivity.class);
        entries.put(R.id.tv_area, AreaUserActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            // Each click is checked right after it, so the next started intent belongs to that
            // entry.
            home.findViewById(e.getKey()).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(e.getValue().getName(), next.getComponent().getClassName());
        }
    }

    /** Opens the picker the caller started for request code 1, taps the line that starts with name, returns its result. */
    private static Intent pick(Activity caller, Class<? extends Activity> picker, String name) {
        // The intent the caller started for a result; the picker is built from it, as the
        // framework would build it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        Activity p = Robolectric.buildActivity(picker, started.intent).setup().get();
        ListView list = p.findViewById(R.id.lv_city);
        int pos = 0;
        while (!list.getAdapter().getItem(pos).toString().startsWith(name)) pos++;
        list.performItemClick(null, pos, pos);
        // The picker must set result code 1 and finish.
        assertEquals(1, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
        Intent result = shadowOf(p).getResultIntent();
        // Hands the result back to the caller under the same intent with code 1, as the framework
        // does when the picker returns.
        shadowOf(caller).receiveResult(started.intent, 1, result);
        return result;
    }

    @Test
    public void pickedCitiesComeBackToMyInfoAndAreaUser() throws Exception {
        String phone = "13902000301";
        // Registered on the server first; the login screen is then driven directly, since this
        // class does not extend DirectoryTestBase.
        ServerTest.register(phone, "123456");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login is done once an account row is stored locally.
        idleUntil(() -> !DatabaseManager.getInstance().getQueryAll(Account.class).isEmpty());

        // MyInfoActivity: the city from SelectCityActivity is uploaded and stored
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.re_area).performClick();
        assertEquals("深圳", pick(info, SelectCityActivity.class, "深圳").getStringExtra("city"));
        TextView area = info.findViewById(R.id.tv_area);
        // The area text changes only after the upload, after which the server and the local
        // account are both checked for the same city.
        idleUntil(() -> area.getText().toString().equals("深圳"));
        assertEquals("深圳", server.userField(phone, "city"));
        List<Account> stored = DatabaseManager.getInstance().getQueryAll(Account.class);
        assertEquals("深圳", stored.get(0).getCity());

        // AreaUserActivity: the City from SelectCity2Activity carries the area code
        AreaUserActivity areaUser = Robolectric.buildActivity(AreaUserActivity.class).setup().get();
        areaUser.findViewById(R.id.edit_city).performClick();
        // SelectCity2Activity returns a City under Contast.cityparam, carrying the area code along
        // with the name.
        City city = (City) pick(areaUser, SelectCity2Activity.class, "广州").getSerializableExtra(Contast.cityparam);
        assertEquals("广州", city.getName());
        assertEquals("020", city.getYcode());
        assertEquals("广州", ((EditText) areaUser.findViewById(R.id.edit_city)).getText().toString());
    }
}
