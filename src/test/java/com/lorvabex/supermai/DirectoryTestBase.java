package com.lorvabex.supermai;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the people, group and contacts-tool tests: the phone's contacts and media store (the host's, which
 * Robolectric lacks) as two small providers the app's own batch, query, delete and insert calls run against; logging
 * in through LoginActivity; and the app's confirm dialogs.
 */
public abstract class DirectoryTestBase extends AppTest {
    protected HostContacts contacts;
    protected HostMedia media;

    @Before
    public void hostAndLoggedOut() {
        // Registered before each test, so the app's resolver calls on the contacts authority reach
        // a new, empty provider; the instance is kept so tests can read back what was written.
        contacts = Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        media = Robolectric.setupContentProvider(HostMedia.class, "media");
        DatabaseManager db = DatabaseManager.getInstance();
        // Wiping both tables means no account is logged in and no users are cached; login later
        // reads the first stored account, so this table must start empty.
        db.deleteList(db.getQueryAll(Account.class));
        db.deleteList(db.getQueryAll(UserInfo.class));
    }

    /** Logs in through the login screen, as a user does; returns the stored account. */
    protected static Account login(String phone) {
        // setup() runs create, start and resume, so the views exist before any text is typed.
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_pwd)).setText("123456");
        a.findViewById(R.id.btn_login).performClick();
        // an account already stored (an earlier login in the test) must not end the wait before this one is
        idleUntil(a::isFinishing);
        shadowOf(a).clearNextStartedActivities(); // the main screen a lone login screen opens
        // Takes the first account row; the assertion fails if that row is not the account just
        // logged in.
        Account stored = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        assertEquals(phone, stored.getPhone());
        return stored;
    }

    /** The message of the dialog on top (IcPropmtDialog). */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string rather than null when there is no dialog or the latest one was
        // dismissed, so contains and startsWith checks fail as assertions rather than as
        // exceptions.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.prompt_message)).getText().toString() : "";
    }

    /** Taps the first button of the dialog on top. */
    protected static void confirm() {
        // Needs a dialog to have been shown; callers use it right after a step that opens one.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
    }

    protected static String screenText(Activity a) {
        // Joins every text found under the decor view with "|", so one contains check covers the
        // whole screen.
        return String.join("|", StartAppTest.texts(a.getWindow().getDecorView()));
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /**
     * The phone's contacts: raw contacts with their data rows; a contact's _id differs from its raw contact's
     * (contact id = raw id + 1), as on a device, so deleting by the wrong id removes the wrong person.
     */
    public static class HostContacts extends ContentProvider {
        /**
         * Raw contact id to that contact's data rows (name, phone and so on), kept in insertion
         * order so names() and numbers() list contacts in the order they were added.
         */
        final Map<Long, List<ContentValues>> raws = new LinkedHashMap<>();
        /**
         * Last raw id handed out; ids start at 1 and, since this only increments, are never reused
         * after a delete.
         */
        long seq;

        @Override public boolean onCreate() { return true; }

        @Override public synchronized Uri insert(Uri uri, ContentValues v) {
            // Inserts on a raw-contacts path create an empty row list under the next id; any other
            // path is taken as a data row.
            if (uri.getPath().startsWith("/raw_contacts")) {
                raws.put(++seq, new ArrayList<>());
                return ContentUris.withAppendedId(uri, seq);
            }
            // The data row joins the raw contact named by its RAW_CONTACT_ID, which must have been
            // inserted earlier; the returned id is the row's position in that contact's list.
            List<ContentValues> rows = raws.get(v.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            rows.add(v);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public synchronized Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Ignores projection, selection and order and lists every contact: raw id 3 becomes
            // the row (_id 4, its structured name, 3 as name_raw_contact_id).
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "name_raw_contact_id"});
            for (Map.Entry<Long, List<ContentValues>> e : raws.entrySet())
                c.addRow(new Object[]{e.getKey() + 1, value(e.getKey(), "data1",
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE), e.getKey()});
            return c;
        }

        @Override public synchronized int delete(Uri uri, String where, String[] args) {
            // With no where clause, the uri's last segment is taken as the raw id.
            if (where == null) return raws.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
            // Any clause other than one on CONTACT_ID throws, so an unexpected delete shows up in
            // the test.
            if (!where.startsWith(ContactsContract.RawContacts.CONTACT_ID)) throw new IllegalArgumentException(where);
            // args[0] is a contact id, so subtracting 1 maps it back to the raw id: contact 4
            // removes raw 3. Returns 1 when a contact was removed and 0 when there was none.
            return raws.remove(Long.parseLong(args[0]) - 1) == null ? 0 : 1;
        }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public String getType(Uri uri) { return null; }

        /** A field (data1 = display name or number) of the raw contact's row of that kind. */
        synchronized String value(long raw, String key, String mime) {
            for (ContentValues v : raws.get(raw))
                if (mime.equals(v.getAsString(ContactsContract.Data.MIMETYPE))) return v.getAsString(key);
            return null;
        }

        /**
         * Structured names in insertion order, with null for a contact that has no name row;
         * numbers() does the same for phone rows.
         */
        public synchronized List<String> names() {
            List<String> l = new ArrayList<>();
            for (long r : raws.keySet())
                l.add(value(r, "data1", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
            return l;
        }

        public synchronized List<String> numbers() {
            List<String> l = new ArrayList<>();
            for (long r : raws.keySet())
                l.add(value(r, "data1", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
            return l;
        }
    }

    /** The media store: the images the app inserts, each with the bytes written to it, published when not pending. */
    public static class HostMedia extends ContentProvider {
        /**
         * Inserted image rows by id, each stored as a copy that update merges into.
         */
        final Map<Long, ContentValues> images = new LinkedHashMap<>();
        /**
         * The temp file for each image id, recorded only once the app opens that item's output
         * stream.
         */
        final Map<Long, File> files = new LinkedHashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override public synchronized Uri insert(Uri uri, ContentValues v) {
            // Ids follow the count of rows held: 1, 2, 3 and so on.
            long id = images.size() + 1;
            images.put(id, new ContentValues(v));
            Uri item = ContentUris.withAppendedId(uri, id);
            // the bytes written to the new item (a stream of the host, not a file descriptor)
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    File f = File.createTempFile("media", ".jpg");
                    files.put(id, f);
                    return new FileOutputStream(f);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        @Override public synchronized int update(Uri uri, ContentValues v, String s, String[] a) {
            // Merging rather than replacing the row lets a later is_pending of 0 publish a row
            // that was inserted as pending.
            ContentValues row = images.get(ContentUris.parseId(uri));
            if (row == null) return 0;
            row.putAll(v);
            return 1;
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

        @Override public synchronized int delete(Uri uri, String s, String[] a) {
            return images.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override public String getType(Uri uri) { return null; }

        /** Published JPEG images that hold data. */
        public synchronized int saved() {
            int n = 0;
            for (Map.Entry<Long, ContentValues> e : images.entrySet()) {
                ContentValues v = e.getValue();
                File f = files.get(e.getKey());
                // An image counts only if its mime_type is image/jpeg, it is not marked pending (a
                // missing is_pending counts as published), and its file received at least one
                // byte.
                if ("image/jpeg".equals(v.getAsString("mime_type")) && !Integer.valueOf(1).equals(v.getAsInteger("is_pending"))
                        && f != null && f.length() > 0) n++;
            }
            return n;
        }
    }

    /** A directory screen as the home tab's entry starts it, once its first page is shown. */
    static Activity openDirectory(int entry, Class<? extends Activity> type) {
        // Starting from the launcher intent builds the main screen the way the app is opened.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        Activity main = Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
        main.findViewById(entry).performClick();
        // The entry's click only records the intent; here it is checked and then built as a new
        // activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, next).setup().get();
        // Waits for the first page to arrive, so callers can look rows up straight away.
        idleUntil(() -> rows(a) > 0);
        return a;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_oranList);
    }

    static int rows(Activity a) {
        ListView lv = list(a);
        // Footer views are subtracted so the count covers users only; it is 0 before an adapter is
        // set.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    static int row(Activity a, String nick) {
        for (int i = 0; i < rows(a); i++)
            if (nick.equals(((UserInfo) list(a).getItemAtPosition(i)).getNick())) return i;
        return -1;
    }

    /** Taps a row and opens the card it starts. */
    static Activity openCard(Activity directory, String nick, Class<? extends Activity> type) {
        int i = row(directory, nick);
        // Clicks with the row index as both position and id; a nick that is not found gives -1
        // here.
        list(directory).performItemClick(null, i, i);
        Intent next = shadowOf(directory).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
