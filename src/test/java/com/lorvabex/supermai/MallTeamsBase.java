/*
 * Gives the mall and team tests shared steps that drive the app's screens the way a user does
 * under Robolectric, and that talk to the test backend directly over HTTP. Every test starts
 * logged out, because the @Before step empties the local Account table; login then types
 * credentials and waits until that table holds the matching account. The dialog, toast and screen
 * helpers read whatever Robolectric recorded last, so they belong right after the click that
 * raised it. The picture helpers click a control, choose a menu entry, and answer the started
 * camera or picker intent with a made-up result; the album case is backed by the Album provider.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the team and mall tests: logging in as a user does, dialogs, toasts, the server's pages. */
abstract class MallTeamsBase extends AppTest {
    /**
     * Clearing every stored Account matters because account() returns the first stored row. A
     * login left over from another test would otherwise satisfy login's wait at once.
     */
    @Before
    public void logOut() {
        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
    }

    /** Registers a phone number on the server's own pages (SMS code from the server's console hook). */
    static void register(String phone) throws Exception {
        // The SMS code has to be requested first, because adduser.jsp is sent the code the server
        // recorded for this phone. Every registered user gets the password 123456, which is the
        // one login types.
        assertEquals("success", http("/sendsms.jsp", "userid", phone));
        assertEquals("success", http("/adduser.jsp", "userid", phone, "yzcode", server.lastSmsCode(phone), "pwd", "123456"));
    }

    /** A form POST to the backend; the reply text. */
    static String http(String page, String... kv) throws Exception {
        // kv alternates names and values, so ("userid", "139", "pwd", "1") becomes
        // userid=139&pwd=1. Values are URL-encoded in UTF-8 and names are sent as given. With an
        // odd-length kv, reading kv[i + 1] throws ArrayIndexOutOfBoundsException.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (b.length() > 0) b.append('&');
            b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The page is appended to the base URL as it stands, so it must start with a slash, as
        // every caller's page does.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + page).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // The request body is written and closed before the reply stream is opened.
        try (OutputStream os = c.getOutputStream()) {
            os.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an error status HttpURLConnection throws from getInputStream, so a failing page
        // fails the test instead of returning its text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns null when no account is stored, which is what the tests treat as logged out.
     */
    static Account account() {
        List<Account> l = DatabaseManager.getInstance().getQueryAll(Account.class);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Logs in on LoginActivity as a user types it. */
    static void login(String phone) {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /**
     * Types the phone and the fixed password that register gave every user, then taps the login
     * button.
     */
    static void login(Activity loginActivity, String phone) {
        ((EditText) loginActivity.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) loginActivity.findViewById(R.id.edit_pwd)).setText("123456");
        loginActivity.findViewById(R.id.btn_login).performClick();
        // The condition checks the phone as well as the presence of a row, so a different stored
        // account does not end the wait.
        idleUntil(() -> account() != null && phone.equals(account().getPhone()));
        idleFor(100);
        // a login with no screen under it starts the main screen; that is not what the tests look at
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The "现在登陆" button of the login prompt on caller, then the login it starts, then its result. */
    static void loginFromPrompt(Activity caller, String phone) {
        // The prompt must be the latest dialog and still showing; otherwise dialogMessage returns
        // null and this assertion fails.
        assertEquals("您当前未登陆，该功能需要登陆后方可操作！", dialogMessage());
        confirmDialog();
        // The started intent is consumed here, and the login screen is built from that same
        // intent, so it runs as if the caller had launched it.
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), start.intent.getComponent().getClassName());
        login(Robolectric.buildActivity(LoginActivity.class, start.intent).setup().get(), phone);
        // The caller then gets RESULT_OK for its own request, standing in for the login screen's
        // return; the login screen's recorded result is never read.
        shadowOf(caller).receiveResult(start.intent, Activity.RESULT_OK, null);
    }

    /**
     * Fails the test when no dialog has been shown since Robolectric last reset its records.
     */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The message of the app's prompt dialog (IcPropmtDialog). */
    static String dialogMessage() {
        Dialog d = dialog();
        // Gives null when the latest dialog is dismissed or has no prompt_message view, meaning it
        // is not the prompt dialog.
        return d.isShowing() && d.findViewById(R.id.prompt_message) != null ? ((TextView) d.findViewById(R.id.prompt_message)).getText().toString() : null;
    }

    static void confirmDialog() {
        dialog().findViewById(R.id.prompt_confirm).performClick();
        idleFor(50);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing exactly this text under root. */
    static void clickText(View root, String text) {
        // find searches depth first in child order, so when several views show the same text, the
        // first one reached is clicked.
        View v = find(root, text);
        assertNotNull("no view showing " + text, v);
        v.performClick();
    }

    static View find(View v, String text) {
        // Only the whole text matches, compared exactly. Buttons count as well, since they extend
        // TextView.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Idles first so pending updates reach the views. The texts are then joined with "|" so a test
     * can check each label with contains.
     */
    static String screen(Activity a) {
        idleFor(50);
        return String.join("|", StartAppTest.texts(a.getWindow().getDecorView()));
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    /**
     * Checking the class name first makes a wrong target fail as a clear mismatch rather than as a
     * cast or build error.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The picture control, then "拍照" in its menu, and the camera's thumbnail as the answer. */
    static void takePhoto(Activity a, int pictureControl) {
        a.findViewById(pictureControl).performClick();
        clickText(dialog().getWindow().getDecorView(), a.getString(R.string.photograph));
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // A 96 by 96 bitmap filled with red, sent under the "data" extra, which is where a
        // camera's thumbnail comes back.
        Bitmap bm = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", bm));
    }

    /** The picture control, then the album in its menu, answered with a file of this many bytes. */
    static File pickFromAlbum(Activity a, int pictureControl, int bytes) throws Exception {
        // The file holds only zero bytes, since its size is what the screens' size checks look at.
        // A caller passing 2100 * 1024 gets a file of 2,150,400 bytes.
        File f = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        pickFromAlbum(a, pictureControl, f.getPath());
        return f;
    }

    /** The same pick, answered with this path in the DATA column (null: the provider gives none). */
    static void pickFromAlbum(Activity a, int pictureControl, String path) {
        // The provider is registered under the authority that the result Uri names, so the
        // screen's query of that Uri reaches Album.
        Robolectric.setupContentProvider(Album.class, "tmall.album");
        a.findViewById(pictureControl).performClick();
        clickText(dialog().getWindow().getDecorView(), a.getString(R.string.useralbums));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The path travels as a query parameter that Album.query echoes into DATA. With a null
        // path the parameter is absent and the row's DATA is null.
        Uri.Builder picked = Uri.parse("content://tmall.album/image").buildUpon();
        if (path != null) picked.appendQueryParameter("path", path);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked.build()));
    }

    /** Whether the latest dialog, the progress HUD where no other shows, is still up. */
    static boolean hudShowing() {
        // Gives false when no dialog was ever shown, as well as when the latest one has been
        // closed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Plays the gallery's content provider: one row whose DATA column is the picked file. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored, so every query gets exactly one row with
            // just the DATA column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getQueryParameter("path")});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is written: insert gives no Uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
