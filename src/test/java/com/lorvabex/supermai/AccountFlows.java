/*
 * Helpers for the account tests. They drive the real screens through Robolectric, post changes
 * straight to the test backend, and fake a gallery pick with a stub content provider. Several
 * helpers share static state across tests in the same sandbox: the phone counter, the pick counter
 * and the picture path the stub provider returns. register and login wait with idleUntil until the
 * screen finishes. login clears the local tables first, so stored() afterwards finds exactly the
 * one account it wrote.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.AdEntity;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.FileUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: register and log in through the app's own screens, and read what
 * the user sees. The local database outlives a test, so each test starts from an empty one.
 */
public abstract class AccountFlows extends AppTest {
    /** Phones registered by these tests: 139030 + the test's two digits + a three-digit count. */
    private static int seq;

    /**
     * The counter is static and never reset, so numbers stay unique across tests in one sandbox.
     * For example, the first call freshPhone("01") gives "139030" + "01" + "001" = "13903001001",
     * which is 11 digits.
     */
    protected static String freshPhone(String test) {
        return "139030" + test + String.format("%03d", ++seq);
    }

    protected static DatabaseManager db() { return DatabaseManager.getInstance(); }

    /**
     * Deletes every stored row of the three entity tables, so a later stored() cannot see an
     * account left by an earlier login.
     */
    protected static void clearLocal() {
        for (Class<?> c : new Class<?>[]{Account.class, AdEntity.class, UserInfo.class})
            db().deleteList(db().getQueryAll(c));
    }

    /**
     * Fails unless exactly one Account is stored, then returns it.
     */
    protected static Account stored() {
        List<Account> l = db().getQueryAll(Account.class);
        assertEquals(1, l.size());
        return l.get(0);
    }

    protected static String toast() { return ShadowToast.getTextOfLatestToast(); }

    protected static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    protected static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    protected static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Clicks and waits for a new toast. */
    protected static String clickForToast(Activity a, int id) {
        // Clears earlier toasts first, so the wait below only ends on a toast raised by this
        // click.
        ShadowToast.reset();
        click(a, id);
        idleUntil(() -> toast() != null);
        return toast();
    }

    /** The activity the given one started last, created as the app would create it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so a second call with the same
        // source sees the start after it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, with the intent that was
        // actually started.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    protected static Dialog latestDialog() { return ShadowDialog.getLatestDialog(); }

    // ---- the same user acting from elsewhere (another device), straight to the server ----

    protected static void changeOnServer(String phone, String key, String value) throws Exception {
        // Only the value is URL-encoded. The phone and the key go in as given, so they must not
        // contain '&' or '='.
        post("application/x-www-form-urlencoded", ("userid=" + phone + "&" + key + "=" + URLEncoder.encode(value, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a picture as the profile field (headimgurl, wxinewm, wxingroupewm). */
    protected static void pictureOnServer(String phone, String field) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The hand-built multipart body uses the boundary "tacc", and that must match the
        // Content-Type passed to post below.
        b.write(("--tacc\r\nContent-Disposition: form-data; name=\"userid\"\r\n\r\n" + phone + "\r\n--tacc\r\n"
                + "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"p.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        b.write(png(20, 20));
        b.write("\r\n--tacc--\r\n".getBytes(StandardCharsets.UTF_8));
        post("multipart/form-data; boundary=tacc", b.toByteArray());
        // Checks that the server actually stored something for the field, not just that it
        // answered 200.
        assertTrue(server.userField(phone, field).length() > 0);
    }

    private static void post(String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.getOutputStream().write(body);
        // Fails the test on any status other than 200. Reading the response code is also what
        // sends the request.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    // ---- pictures, and the gallery as a picker's result points to them ----

    protected static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", b);
        return b.toByteArray();
    }

    /** A PNG of w x h under the app's picture folder, padded with trailing bytes to the given size. */
    protected static File picture(String name, int w, int h, int size) throws Exception {
        // FileUtil.SDPATH is reset before each test by AppTest, so the file lands in that test's
        // external storage.
        File f = new File(FileUtil.SDPATH, name);
        f.getParentFile().mkdirs();
        byte[] p = png(w, h);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(p);
            // Pads with zero bytes after the PNG data. For example, a 20x20 PNG of a few hundred
            // bytes with size 5000 grows to exactly 5000 bytes. A size below the PNG length adds
            // nothing.
            if (size > p.length) out.write(new byte[size - p.length]);
        }
        return f;
    }

    private static int picks;

    /** Taps the control, chooses the album in the bottom menu, and returns the picture as the gallery does. */
    protected static void pickFromAlbum(Activity a, int control, File picture) {
        // Registers the stub provider under the authority "album", the host of the URI handed back
        // below.
        Robolectric.setupContentProvider(Album.class, "album");
        // The picture path is static, so a later pickFromAlbum replaces it for every URI.
        Album.path = picture.getAbsolutePath();
        click(a, control);
        clickText(latestDialog().getWindow().getDecorView(), a.getString(R.string.useralbums));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with the content URI, as a gallery would. The screen then queries
        // Album for the file path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/" + ++picks)));
    }

    /**
     * Stub gallery provider. Every query answers one row whose only column, MediaStore DATA, holds
     * the current path, whatever URI or projection is asked for. Writes are accepted and do
     * nothing.
     */
    public static class Album extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override public String getType(Uri uri) { return "image/png"; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Clicks the text of a dialog row (bottom menus) by its label. */
    protected static void clickText(View v, String label) {
        // Fails with the label in the message when no visible text matches, instead of throwing a
        // NullPointerException.
        View hit = find(v, label);
        if (hit == null) throw new AssertionError("no " + label);
        hit.performClick();
    }

    private static View find(View v, String label) {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // the label exactly.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), label);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Registers the phone through RegActivity with the code the server sent. */
    protected static void register(String phone, String pwd) {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.edit_username, phone);
        // Requesting the code must succeed before the code can be read from the server's last SMS
        // for this phone.
        assertEquals("短信发送成功", clickForToast(reg, R.id.btn_getcode));
        type(reg, R.id.edit_code, server.lastSmsCode(phone));
        type(reg, R.id.edit_pwd, pwd);
        type(reg, R.id.edit_pwdsure, pwd);
        // The protocol box must be ticked, or the register button refuses with a toast.
        click(reg, R.id.cbx_protocol);
        click(reg, R.id.btn_register);
        // The screen finishes only after a successful registration, so a refused registration ends
        // in the 15 s timeout.
        idleUntil(reg::isFinishing);
    }

    /** Logs in through LoginActivity, as a user does; the stored Account is the result. Nothing is left started. */
    protected static Account login(String phone, String pwd) {
        // Starts from empty tables so stored() below finds only the account this login writes.
        clearLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_pwd, pwd);
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        // alone on the stack, the login screen opened the main screen: not what the test's next screen starts
        shadowOf(login).clearNextStartedActivities();
        return stored();
    }

    /**
     * Registers a fresh number with the password "pw" + phone, logs in, and checks that the
     * server's encrypted user id was stored.
     */
    protected static Account newUser(String test) {
        String phone = freshPhone(test);
        register(phone, "pw" + phone);
        Account a = login(phone, "pw" + phone);
        assertTrue(a.getUserid_aes().length() > 0);
        return a;
    }
}
