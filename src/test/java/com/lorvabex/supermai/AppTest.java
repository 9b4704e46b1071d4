/*
 * Base class for all app tests. It starts one backend server per Robolectric sandbox and points
 * the app's base URL at it. Before each test it resets the server and the picture folder, and
 * after each test it finishes and stops every screen. idleUntil and idleFor advance the main
 * looper and the fake clock together while worker threads answer from the network. handler and
 * awaitPosted let a test catch a worker's message before the main thread handles it.
 */
package com.lorvabex.supermai;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement runs on loopback (one per Robolectric sandbox) and the app's
 * base URL points at it before util.Contast is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Port 0 lets the OS pick a free port. The static field runs once per sandbox's copy of this
     * class.
     */
    protected static final BackendServer server = BackendServer.start(0);

    static {
        System.setProperty("supermai.baseurl", server.baseUrl());
    }

    /**
     * Each test starts from the server's seed data, with nothing started yet. FileUtil.SDPATH is set once per
     * sandbox; external storage is a new folder in each test (FileProvider checks it).
     */
    @Before
    public void freshStart() {
        server.reset();
        // Recomputed before every test, because the external storage directory changes from one
        // test to the next.
        FileUtil.SDPATH = Environment.getExternalStorageDirectory().getPath() + "/supermai/";
        // Drops starts left over from the previous test, so the first getNextStartedActivity sees
        // only this test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the app until the condition holds; the app's requests answer from other threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Sleeps 20 ms of real time so network threads can reply before the next step.
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** Runs the app for a while, for replies whose absence is the result. */
    protected static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // do-while, so even ms = 0 runs the looper once.
        do {
            step();
            LockSupport.parkNanos(20_000_000);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper's due tasks one at a time with the clock moving on: a pull-to-refresh header re-posts
     * its scroll step until the clock has moved, so a plain idle() would never return.
     */
    private static void step() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stops after 5000 tasks, so a task that keeps re-posting itself cannot hang a step. Each
        // task moves the fake clock 1 ms.
        for (int i = 0; i < 5000 && !main.isIdle(); i++) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // Moves the clock on even when the looper was idle, so delayed posts come due on later
        // steps.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
    }


    /** A base URL on a loopback port where nothing listens, so every request fails. */
    static String refusedBaseUrl() throws Exception {
        // Binds a free port and closes it again before returning, so nothing listens there when
        // the app connects.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/api";
        }
    }

    /** A screen's Handler field (the one its worker posts to). */
    static Handler handler(Object screen, String name) throws Exception {
        // getDeclaredField only looks at the screen's own class, not its superclasses, so the
        // field must be declared there.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (Handler) f.get(screen);
    }

    /** Waits, with the main looper standing still, until a worker has posted message what to h. */
    static void awaitPosted(Handler h, int what) {
        long end = System.currentTimeMillis() + 15000;
        // Only polls and never runs the looper, so the posted message stays queued for the test to
        // act on.
        while (!h.hasMessages(what)) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5_000_000);
        }
    }

    /**
     * The windows are stopped too: a reply still on its way (a list, a Glide picture) may land after this test, and a
     * stopped window lays nothing out, so no old view runs in the next test's start, before it has an ActivityThread.
     */
    @After
    public void finishActivities() {
        AppManager.getAppManager().finishAllActivity();
        // Marks every window as stopped, as the method's comment explains.
        WindowManagerGlobal.getInstance().setStoppedState(null, true);
    }
}
