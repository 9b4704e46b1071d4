/*
 * Runs once for every activity the app manifest declares, starting each under Robolectric with the
 * extras its callers pass and checking it is resumed, not finishing and has content. The runner
 * feeds each name to the constructor, intent picks extras by simple class name, and item builds
 * list entities whose String fields are empty rather than null.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.entity.NewsModel;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 5: every activity in the manifest starts under Robolectric (logged in as the seed VIP, with the extras
 * its callers pass) and reaches resumed with its layout bound.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensStartTest extends AppTest {
    /**
     * The activity's class name relative to the app package, as read from the manifest.
     */
    private final String name;

    public ScreensStartTest(String name) {
        this.name = name;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() throws Exception {
        // Read from the source tree relative to the working directory, so the test must run from
        // the module folder.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Matches only activities declared with a leading dot; the group keeps the name after the
        // dot, subpackages included, such as wxapi.WXPayEntryActivity.
        Matcher m = Pattern.compile("<activity\\s[^>]*android:name=\"\\.([\\w.]+)\"").matcher(manifest);
        List<Object[]> out = new ArrayList<>();
        while (m.find()) out.add(new Object[]{m.group(1)});
        // Guards against the pattern matching too few declarations and the test passing with few
        // runs.
        assertTrue(out.size() > 30);
        return out;
    }

    /** A list item as the app's parsers leave it: every text field at least "". */
    private static <T extends Serializable> T item(Class<T> cls) throws Exception {
        // Needs an accessible no-argument constructor.
        T t = cls.getDeclaredConstructor().newInstance();
        for (Field f : cls.getDeclaredFields()) {
            if (f.getType() == String.class) {
                f.setAccessible(true);
                // Only the class's own String fields are set; inherited fields keep their
                // defaults.
                f.set(t, "");
            }
        }
        return t;
    }

    private Intent intent(Class<?> cls) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        switch (cls.getSimpleName()) {
            // The launcher starts from the package's launch intent, as it would from the home
            // screen.
            case "NewMainActivity":
                return RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage("com.lorvabex.supermai");
            case "WebActivity":
                return i.putExtra("title", "帮助").putExtra("url", server.baseUrl() + "/act?id=1");
            case "NewUserInfoActivity":
            // Both screens read a UserInfo under wxinewm, filled with the seed VIP's id and its
            // nickname from the server.
            case "NewQunInfoActivity": {
                UserInfo u = item(UserInfo.class);
                u.setUserid("13800000001");
                u.setNick(server.userField("13800000001", "nickname"));
                return i.putExtra("wxinewm", u);
            }
            case "NewGoodsActivity":
                return i.putExtra("seqid", item(GoodsModel.class));
            case "NewsContentActivity": {
                NewsModel n = item(NewsModel.class);
                n.setTitle("资讯");
                n.setUrl(server.baseUrl() + "/act?id=1");
                return i.putExtra("newsModel", n);
            }
            case "PhotoviewActivity":
                return i.putExtra("position", 0).putExtra("imgs", server.baseUrl() + "/upload/a.png");
            case "GroupActivity":
            case "NewGoodsMyUploadFilesActivity":
                return i.putExtra("seqid", "1");
            // Every other screen starts with no extras.
            default:
                return i;
        }
    }

    @Test
    public void startsAndResumesWithItsLayout() throws Exception {
        // Each screen starts with the seed VIP logged in, through StoreTest's login.
        StoreTest.login("13800000001");
        Class<?> cls = Class.forName("com.lorvabex.supermai." + name);
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent(cls)).setup().get();
        // isResumed is called by reflection because Activity does not expose it publicly.
        assertTrue(name + " resumed", (Boolean) ReflectionHelpers.callInstanceMethod(a, "isResumed"));
        assertFalse(name + " finishing", a.isFinishing());
        if (cls != WXPayEntryActivity.class) {
            ViewGroup content = a.findViewById(android.R.id.content);
            // A content frame with at least one child shows the layout was set.
            assertTrue(name + " has its layout", content.getChildCount() > 0);
        }
    }
}
