/*
 * Starts the launcher activity that the package manager resolves, then idles until the screen's
 * visible texts include the nickname the server holds for 13800000001. It prints the backend
 * address and every visible text, then draws the decor view into a bitmap and saves it as PNG.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's launcher activity against the backend replacement; prints the first screen's visible
 * texts and writes a picture of it to target/start-screen.png. The README's start command runs this test alone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void launcherShowsHomeWithUsersFromServer() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvabex.supermai");
        Activity main = Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
        final View root = main.getWindow().getDecorView();
        // Joining with | lets one contains() search every visible text; the extra 500 ms lets the
        // remaining loads settle.
        idleUntil(() -> String.join("|", texts(root)).contains(firstUserNick()));
        idleFor(500);

        System.out.println("Backend: " + server.baseUrl());
        System.out.println("Visible texts of the first screen:");
        for (String t : texts(root)) System.out.println("  " + t);

        // Glide cross-fades the loaded avatars in; a fade starts at its first draw, so the screen is drawn once,
        // run past the fade, and drawn again
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        idleFor(500);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        // Only checks that the file is not empty; what it shows is not asserted.
        assertTrue(png.length() > 0);
    }

    private static String firstUserNick() {
        return server.userField("13800000001", "nickname");
    }

    /**
     * Collects non-empty TextView texts depth-first in child order; a view that is not shown is
     * skipped together with its whole subtree.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }
}
