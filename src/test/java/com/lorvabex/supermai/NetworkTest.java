/*
 * Exercises the app's HTTP layer under Robolectric, as the app's services and tasks call it. The
 * first test starts a JDK HttpServer on a loopback ephemeral port and points Contast.baseurl at
 * it. It records what the server received, plus the order and thread of each callback. A second
 * call targets a port that was just closed, to force a connection error. Contast.baseurl is a
 * shared static, so it is saved and restored in finally, where the server is also stopped. The
 * other tests use the shared test server for a multipart profile upload and for a recharge that
 * ends at WXPayEntryActivity unpaid.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.RegisterService;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.task.UploadTask;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3: the network layer as the app calls it: a service's form POST and its callback's order and thread,
 * a refused connection, a multipart upload task, and a WeChat PayReq answered unpaid.
 */
public class NetworkTest extends AppTest {

    /** Records each callback with the thread it ran on. */
    private static ICStringCallback recording(Activity ctx, List<String> calls) {
        // Each hook calls super first, so the base class's own handling, such as its error toast,
        // still runs before the entry is recorded.
        return new ICStringCallback(ctx) {
            // Empty tag on the main looper and "@worker" otherwise, so an expected entry like
            // "after" fails to match if that callback ran off the main thread.
            private String on() {
                return Looper.myLooper() == Looper.getMainLooper() ? "" : "@worker";
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                calls.add("response:" + response + on());
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                calls.add("error" + on());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                calls.add("after" + on());
            }
        };
    }

    @Test
    public void serviceReachesItsPageAndCallsBackInOrderOnMainThread() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 takes a free ephemeral port; backlog 0 leaves the queue length to the system
        // default.
        HttpServer rec = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rec.createContext("/", ex -> {
            // Records method, path, content type and URL-decoded body as one line, so a single
            // string check covers the whole request.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = "success".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's bytes, so the client reads "success" whole.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        rec.start();
        String base = Contast.baseurl;
        try {
            Activity act = Robolectric.buildActivity(RegActivity.class).setup().get();
            List<String> calls = new ArrayList<>();
            // The base ends in /api, so the service's page must arrive as /api/adduser.jsp.
            Contast.baseurl = "http://127.0.0.1:" + rec.getAddress().getPort() + "/api";
            new RegisterService().RegisterUser("13900011009", "654321", "密码1", null, recording(act, calls));
            // onAfter comes last, so waiting for it means the whole callback sequence has run.
            idleUntil(() -> calls.contains("after"));
            assertEquals(Arrays.asList("response:success", "after"), calls);
            assertEquals(1, seen.size());
            assertTrue(seen.get(0), seen.get(0).startsWith("POST /api/adduser.jsp application/x-www-form-urlencoded"));
            // Parameters arrive in the order userid, pwd, yzcode, yqm, and the null fourth
            // argument is sent as an empty yqm.
            assertTrue(seen.get(0), seen.get(0).endsWith(" userid=13900011009&pwd=密码1&yzcode=654321&yqm="));

            // a refused connection: onError, then onAfter, on the main thread, and the base toasts
            int closed;
            // Binding then closing a server socket yields a port that then refuses connections.
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = s.getLocalPort();
            }
            calls.clear();
            Contast.baseurl = "http://127.0.0.1:" + closed + "/api";
            new UserService().SignIn("x", recording(act, calls));
            idleUntil(() -> calls.contains("after"));
            assertEquals(Arrays.asList("error", "after"), calls);
            // The toast comes from the base ICStringCallback's onError, reached through the super
            // call.
            assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            Contast.baseurl = base;
            rec.stop(0);
        }
    }

    @Test
    public void uploadTaskSendsTextFieldsAndFile() throws Exception {
        String phone = "13900011010";
        StoreTest.register(phone);
        // These fixed bytes are written as the avatar file and compared byte for byte after the
        // download.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3, 4, 5};
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Files.write(pic.toPath(), png);
        UpLoadInfo info = new UpLoadInfo();
        info.setUserid(phone);
        info.setNickname("小明");
        // The ampersand and space must survive the upload unchanged.
        info.setMydesc("你好 & 再见");
        info.setHeadimgurl(pic.getPath());

        StoreTest.login(phone);
        Activity act = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        String[] reply = {null};
        UploadTask task = new UploadTask(act, info);
        // The listener gets the server's reply; the one-element array lets the lambda store it.
        task.setOnFinishedUploadListener(s -> reply[0] = s);
        task.execute();
        idleUntil(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("成功"));
        assertEquals("小明", server.userField(phone, "nickname"));
        assertEquals("你好 & 再见", server.userField(phone, "mydesc"));
        // The stored headimgurl is fetched and must equal the written bytes.
        assertArrayEquals(png, StoreTest.read(new URL(server.userField(phone, "headimgurl")).openStream()));
    }

    @Test
    public void wechatPayRequestComesBackUnpaid() {
        String phone = "13900011011";
        StoreTest.register(phone);
        StoreTest.login(phone);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView total = recharge.findViewById(R.id.tv_totalmoney);
        // A total starting with the expected label means the price list has loaded.
        idleUntil(() -> total.getText().toString().startsWith("总计"));
        // Selects the WeChat method before charging.
        recharge.findViewById(R.id.rl_weixin).performClick();
        recharge.findViewById(R.id.btn_charge).performClick();
        Intent[] next = {null};
        // Charging creates an order on the server, then starts WXPayEntryActivity; the assignment
        // inside the condition keeps the intent that was found.
        idleUntil(() -> (next[0] = shadowOf(recharge).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(server.lastOrderNo(phone));

        // Built from that intent with no payment result, the entry activity finishes at once with
        // the failure toast.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Neither the success broadcast nor the retry broadcast may have been sent, and the
        // account level stays 0.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(sent.getAction(), "wxsuccess".equals(sent.getAction()) || "wxretry".equals(sent.getAction()));
        }
        assertEquals("0", server.userField(phone, "level"));
    }
}
