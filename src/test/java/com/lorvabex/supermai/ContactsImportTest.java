/*
 * Tests the contact import and clear features of the segment and city screens against the local
 * backend. Login, dialogs, confirmation and the fake contacts store come from DirectoryTestBase.
 * Each case drives the screen, confirms the "cannot be undone" dialog, then waits for the result
 * toast, since the import runs off the main thread. It then checks the numbers and names that
 * reached the contacts store.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvabex.supermai.entity.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49-51 (AccurateUserActivity, AreaUserActivity) with SaveContactsTask and ClearContactTask (77, 78). */
public class ContactsImportTest extends DirectoryTestBase {
    /**
     * Imported contacts are expected to be named as the app name, a dash, then the number.
     */
    private static final String APP = RuntimeEnvironment.getApplication().getString(R.string.app_name);

    private static Activity open(Class<? extends Activity> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only ends once the latest toast equals the text, so an earlier, different toast does not end
     * the wait.
     */
    private static void waitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills the segment and count, clicks import, and confirms the warning dialog. The import
     * itself finishes later, and callers wait for its toast.
     */
    private void importSegment(String segment, String count) {
        Activity a = open(AccurateUserActivity.class);
        type(a, R.id.edit_code, segment);
        type(a, R.id.edit_count, count);
        click(a, R.id.btn_import);
        assertTrue(dialogText().contains("此操作不可取消"));
        confirm();
    }

    @Test
    public void segmentImportAddsGeneratedNumbersToContacts() {
        login("13800000001");
        importSegment("1380013", "5");
        waitToast("成功导入通讯录5条记录");
        assertEquals(5, contacts.numbers().size());
        // The five numbers are the seven-digit segment plus four more digits, e.g. 1380013
        // followed by four digits.
        for (String n : contacts.numbers()) assertTrue(n, n.matches("1380013\\d{4}"));
        for (String n : contacts.names()) assertTrue(n, n.matches(APP + "-1380013\\d{4}"));
    }

    @Test
    public void segmentImportChecks() {
        // Not logged in yet, so the import is refused with a dialog.
        Activity a = open(AccurateUserActivity.class);
        click(a, R.id.btn_import);
        assertTrue(dialogText().contains("未登陆"));

        // 13800000002 is expected to be a non-VIP user; confirming the offer opens the recharge
        // screen.
        login("13800000002");
        a = open(AccurateUserActivity.class);
        click(a, R.id.btn_import);
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogText());
        confirm();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        a = open(AccurateUserActivity.class);
        // Six digits is not a segment.
        type(a, R.id.edit_code, "138001");
        click(a, R.id.btn_import);
        assertEquals("请输入正确的号段！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_code, "1380013");
        click(a, R.id.btn_import);
        assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());
        // 101 is over the 100-per-import limit. 100 itself is accepted, as the server check below
        // uses it.
        type(a, R.id.edit_count, "101");
        click(a, R.id.btn_import);
        assertEquals("一次最多只能导入100条！", ShadowToast.getTextOfLatestToast());

        // the server's segment check refuses a segment that is no mobile one; nothing is imported
        importSegment("0200000", "100");
        waitToast("号段不正确，请输入7位手机号段");
        // Runs the app a while longer so that any late import would have shown up in the contacts.
        idleFor(300);
        assertEquals(0, contacts.names().size());
    }

    // a pasted count with a word in it ("10条") is asked for again on both screens
    @Test
    public void countThatIsNoNumberIsAskedAgain() {
        login("13800000001");
        Activity a = open(AccurateUserActivity.class);
        type(a, R.id.edit_code, "1380013");
        type(a, R.id.edit_count, "10条");
        click(a, R.id.btn_import);
        assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());

        AreaUserActivity area = (AreaUserActivity) open(AreaUserActivity.class);
        // Sets a city directly, so the count check is reached without going through the picker.
        area.city = new City();
        type(area, R.id.edit_num, "10条");
        click(area, R.id.btn_import);
        assertEquals("请输入数量！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityImportTakesSegmentsOfTheChosenCity() {
        login("13800000001");
        Activity a = open(AreaUserActivity.class);
        type(a, R.id.edit_num, "3");
        click(a, R.id.btn_import);
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());

        click(a, R.id.edit_city);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity cities = Robolectric.buildActivity(SelectCity2Activity.class, pick.intent).setup().get();
        ListView lv = cities.findViewById(R.id.lv_city);
        int hz = -1;
        // Takes the last row whose text contains 杭州. If none matches, hz stays -1 and the click
        // below hits no valid row.
        for (int i = 0; i < lv.getCount(); i++) if (String.valueOf(lv.getItemAtPosition(i)).contains("杭州")) hz = i;
        lv.performItemClick(null, hz, hz);
        assertTrue(cities.isFinishing());
        // Hands the picker's result back to the import screen as the framework would.
        shadowOf(a).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("杭州", ((EditText) a.findViewById(R.id.edit_city)).getText().toString());

        click(a, R.id.btn_import);
        assertTrue(dialogText().contains("此操作不可取消"));
        confirm();
        waitToast("成功导入通讯录3条记录");
        assertEquals(3, contacts.numbers().size());
        // City segments are not fixed here, so only the 11-digit mobile shape is checked.
        for (String n : contacts.numbers()) assertTrue(n, n.matches("1\\d{10}"));
    }

    @Test
    public void clearRemovesOnlyImportedContacts() {
        login("13800000001");
        importSegment("1390013", "3");
        waitToast("成功导入通讯录3条记录");
        // the phone's own contact, stored after the imported ones
        ContentValues name = new ContentValues();
        // The name row points at contacts.seq + 1, read before the raw contact is inserted on the
        // next line.
        name.put(ContactsContract.Data.RAW_CONTACT_ID, contacts.seq + 1);
        contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "王老师");
        contacts.insert(ContactsContract.Data.CONTENT_URI, name);

        Activity a = open(AreaUserActivity.class);
        click(a, R.id.btn_clear);
        assertEquals("您确定要清理通讯录？", dialogText());
        confirm();
        waitToast("清理成功");
        // Only the contact that was not imported survives the clear.
        assertEquals(Collections.singletonList("王老师"), contacts.names());
    }
}
