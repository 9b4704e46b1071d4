/*
 * Drives the app's client request code against the test server and checks the server's stored
 * state afterwards through helpers such as lastSmsCode, userField and markPaid. That client code
 * covers the services that take an ICStringCallback, the static reqData list fetchers and the
 * upload tasks. Each static helper starts one asynchronous request, then idles the main looper
 * until the callback has filled a one-element array, so a test reads as straight-line code.
 * register and login build on call, and upload does the same for UploadTask, so steps must run in
 * order: register before login, upload before listing.
 */
package com.lorvabex.supermai;

import android.app.Activity;

import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.entity.UploadGoodInfo;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.service.PayService;
import com.lorvabex.supermai.service.RegisterService;
import com.lorvabex.supermai.service.SmsService;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.task.UploadGoodTask;
import com.lorvabex.supermai.task.UploadTask;
import com.lorvabex.supermai.util.reqData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 4: the app's client code (services, reqData, upload tasks) against the backend replacement, as the screens
 * call it. Phones 13902xxxxxx belong to these tests.
 */
public class ServerTest extends AppTest {

    /** Runs one service request and returns its reply (or "error: ..."), received on the main thread. */
    static String call(Consumer<ICStringCallback> request) {
        // The one-element array lets the anonymous callback hand back a value; null means no reply
        // yet, and onError stores a non-null text so that a failure also ends the wait.
        final String[] out = {null};
        request.accept(new ICStringCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                out[0] = response;
            }

            @Override
            public void onError(Call call, Exception e) {
                out[0] = "error: " + e;
            }
        });
        // The callback is delivered on the main looper, so the test thread has to keep idling it
        // until one of the two branches has stored something.
        idleUntil(() -> out[0] != null);
        return out[0];
    }

    /** Registers a new phone as RegActivity does: SMS code (printed by the server), then adduser.jsp. */
    static void register(String phone, String pwd) {
        // Only contains("success") is checked; the code itself is read back from the server rather
        // than from the reply.
        assertTrue(call(c -> new SmsService().sendSmsCode(phone, c)).contains("success"));
        String code = server.lastSmsCode(phone);
        assertTrue(call(c -> new RegisterService().RegisterUser(phone, code, pwd, "", c)).contains("success"));
    }

    /** login.jsp's reply as LoginActivity reads it: the data object on code "000", else null. */
    static JSONObject login(String phone, String pwd) throws Exception {
        // The data field is itself a JSON string inside the reply, so it is parsed a second time;
        // any code other than "000", such as a wrong password, gives null, which the tests assert
        // on.
        JSONObject reply = new JSONObject(call(c -> new LoginService().login(phone, pwd, c)));
        return reply.getString("code").equals("000") ? new JSONObject(reply.getString("data")) : null;
    }

    /** refresh.jsp's reply as MineFragment reads it: element 0 of the array. */
    static JSONObject refresh(String phone) throws Exception {
        // refresh answers with a JSON array and only its first element is read; an empty array
        // would make getJSONObject throw JSONException.
        return new JSONArray(call(c -> new LoginService().refresh(phone, c))).getJSONObject(0);
    }

    /**
     * Writes a fixed 12-byte array into the app's cache directory under the given name,
     * overwriting any earlier file, so the uploads have a real local path to send.
     */
    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4});
        }
        return f;
    }

    /**
     * Same wait-on-main-looper pattern as call, but for UploadTask, whose listener receives the
     * finished message text that the tests check for 成功.
     */
    static String upload(Activity host, UpLoadInfo info) {
        final String[] out = {null};
        UploadTask task = new UploadTask(host, info);
        task.setOnFinishedUploadListener(s -> out[0] = s);
        task.execute();
        idleUntil(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void registerWithSmsCodeThenLogInWithThatPassword() throws Exception {
        String phone = "13902000001";
        assertFalse("a registered phone gets no code",
                call(c -> new SmsService().sendSmsCode("13800000002", c)).contains("success"));
        assertTrue(call(c -> new SmsService().sendSmsCode(phone, c)).contains("success"));
        String code = server.lastSmsCode(phone);
        // Picks a six-digit code sure to differ from the real one: if the server issued 000000,
        // 111111 is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertFalse("a wrong code is refused",
                call(c -> new RegisterService().RegisterUser(phone, wrong, "pw2001", "", c)).contains("success"));
        // A refused registration must leave no account behind, so logging in with that password
        // still yields null.
        assertNull(login(phone, "pw2001"));
        assertTrue(call(c -> new RegisterService().RegisterUser(phone, code, "pw2001", "", c)).contains("success"));
        assertFalse("the code is used up",
                call(c -> new RegisterService().RegisterUser(phone, code, "pw2001", "", c)).contains("success"));

        assertNull("a wrong password is refused", login(phone, "pw2002"));
        JSONObject data = login(phone, "pw2001");
        // A new account starts at level 0 with a positive seqid and a non-empty userid_aes, and
        // refresh must return the same userid_aes as login, which ties both endpoints to one
        // record.
        assertEquals(0, data.optInt("level"));
        assertTrue(data.optInt("seqid") > 0);
        assertFalse(data.optString("userid_aes").isEmpty());
        assertEquals(data.optString("userid_aes"), refresh(phone).optString("userid_aes"));
    }

    @Test
    public void userListPagesAndCityFilter() throws Exception {
        // Two city names used only here keep this test's counts apart from users created by other
        // tests.
        String city = "分页测试城", other = "过滤测试乡";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File card = picture("card.png");
        // Creates 12 users, 13902010001 through 13902010012 from the %02d format: numbers 1 to 11
        // go in city and 12 goes in other, so city yields one full page plus one more.
        for (int i = 1; i <= 12; i++) {
            String phone = String.format("139020100%02d", i);
            register(phone, "123456");
            UpLoadInfo info = new UpLoadInfo();
            info.setUserid(phone);
            info.setNickname("分页" + i);
            info.setCity(i <= 11 ? city : other);
            info.setWxinewm(card.getAbsolutePath());
            assertTrue(upload(host, info).contains("成功"));
        }
        // The asserts fix the page size at 10: 11 matches give 10 on page 1 and 1 on page 2, and
        // page 3 returns null rather than an empty list.
        List<UserInfo> page1 = reqData.getUserInfoList("", city, "", "", "", 1);
        List<UserInfo> page2 = reqData.getUserInfoList("", city, "", "", "", 2);
        assertEquals(10, page1.size());
        assertEquals(1, page2.size());
        assertNull(reqData.getUserInfoList("", city, "", "", "", 3));
        // Eleven distinct seqids across both pages show that paging neither repeats nor drops a
        // row.
        Set<Integer> seen = new HashSet<>();
        for (UserInfo u : page1) seen.add(u.getSeqid());
        seen.add(page2.get(0).getSeqid());
        assertEquals("pages don't overlap", 11, seen.size());
        for (UserInfo u : page1) {
            assertEquals(city, u.getCity());
            // The uploaded card comes back as an address on the test server, not as the local file
            // path that was sent.
            assertTrue(u.getWxinewm().startsWith(server.baseUrl()));
        }

        List<UserInfo> filtered = reqData.getUserInfoList("", other, "", "", "", 1);
        assertEquals(1, filtered.size());
        assertEquals("分页12", filtered.get(0).getNick());
        // An empty city applies no filter, so page 1 is full at 10.
        assertEquals(10, reqData.getUserInfoList("", "", "", "", "", 1).size());
    }

    @Test
    public void uploadedGoodsAreListedByTypeAndDeletedByTheirOwner() throws Exception {
        String phone = "13902000101";
        register(phone, "123456");
        String aes = login(phone, "123456").optString("userid_aes");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        UploadGoodInfo info = new UploadGoodInfo();
        info.setUserid(phone);
        info.setGoodsname("测试耳机");
        info.setGoodstypename("数码家电");
        info.setScprice("199");
        info.setPrice("99.5");
        info.setBasicinfo("蓝牙耳机");
        info.setGoodspic(picture("goods.png").getAbsolutePath());
        // UploadGoodTask is awaited inline with the same array-and-idle pattern, because upload()
        // only takes an UpLoadInfo.
        final String[] result = {null};
        UploadGoodTask task = new UploadGoodTask(host, info, "正在提交……");
        task.setOnFinishedUploadListener(s -> result[0] = s);
        task.execute();
        idleUntil(() -> result[0] != null);
        // result[0] doubles as the failure message, so a failing run shows the server's reply.
        assertTrue(result[0], result[0].contains("成功"));

        // the list filters by the type's seqid (数码家电 = 4), the upload named the type
        List<GoodsModel> mine = reqData.getGoodsInfoList("", "4", "", phone, 1);
        // Filtering by type 4 together with the owner's phone must find exactly the one good just
        // uploaded.
        assertEquals(1, mine.size());
        GoodsModel g = mine.get(0);
        assertEquals("测试耳机", g.getMall_goods_name());
        assertEquals("数码家电", g.getMall_goods_typename());
        // Prices were sent as strings and come back as floats, so they are compared within 0.001.
        assertEquals(99.5f, g.getMall_goods_price(), 0.001);
        assertEquals(199f, g.getMall_goods_scprice(), 0.001);
        assertTrue(g.getMall_goods_details().startsWith(server.baseUrl()));
        // The same owner has nothing under type 1, and the list call reports no rows as null.
        assertNull(reqData.getGoodsInfoList("", "1", "", phone, 1));
        // Looking up by the good's seqid alone, with every other filter empty, finds it as well.
        assertEquals("测试耳机", reqData.getGoodsInfoList(g.getSeqid() + "", "", "", "", 1).get(0).getMall_goods_name());

        // The userid_aes of another account, read directly from the server, is used to try
        // deleting a good that account does not own.
        String other = server.userField("13800000002", "userid_aes");
        // delgoods is keyed by userid_aes rather than phone; a non-owner's attempt must not answer
        // success and must leave the good listed.
        assertNotEquals("success", call(c -> new UserService().delgoods(other, g.getSeqid(), c)));
        assertEquals(1, reqData.getGoodsInfoList("", "", "", phone, 1).size());
        assertEquals("success", call(c -> new UserService().delgoods(aes, g.getSeqid(), c)));
        // After the owner's delete, the phone's listing is empty, which the list call reports as
        // null.
        assertNull(reqData.getGoodsInfoList("", "", "", phone, 1));
    }

    @Test
    public void unpaidOrderLeavesAccountAndPaidOrderChangesIt() throws Exception {
        String phone = "13902000201";
        register(phone, "123456");
        assertEquals(0, refresh(phone).optInt("level"));

        // a VIP package as RechargeActivity orders it (title = the package's content), by WeChat
        String vip = call(c -> new PayService().getPrepayid("30", "1个月VIP会员", "在android终端下单花费30元1个月VIP会员",
                0, phone, "", c));
        // The reply nests three levels: code and data at the top, data holding result and object,
        // and object holding prepay_id, each parsed from a string.
        JSONObject reply = new JSONObject(vip);
        assertEquals("000", reply.getString("code"));
        JSONObject data = new JSONObject(reply.getString("data"));
        assertEquals(0, data.optInt("result"));
        assertFalse(new JSONObject(data.getString("object")).getString("prepay_id").isEmpty());
        // Placing the order changes nothing: level stays 0 and vipendtime empty until the server
        // marks the phone's latest order paid, which raises level to 2 and sets vipendtime.
        JSONObject before = refresh(phone);
        assertEquals(0, before.optInt("level"));
        assertEquals("", before.optString("vipendtime"));
        assertTrue(server.markPaid(server.lastOrderNo(phone)));
        JSONObject after = refresh(phone);
        assertEquals(2, after.optInt("level"));
        assertFalse(after.optString("vipendtime").isEmpty());

        // points as JifenRechargeActivity orders them, by Alipay: 10 yuan buys 100 points
        JSONObject points = new JSONObject(call(c -> new PayService().getPrepayid("10", "购买积分",
                "在android终端下单花费10元购买100积分", 1, phone, "", c)));
        // This order passes payment type 1 where the VIP order passed 0, and its data carries
        // orderInfo instead of a nested prepay_id.
        assertEquals("000", points.getString("code"));
        assertFalse(new JSONObject(points.getString("data")).getString("orderInfo").isEmpty());
        assertEquals(0, refresh(phone).optInt("jifen"));
        assertTrue(server.markPaid(server.lastOrderNo(phone)));
        // The paid points order credits exactly 100 points and leaves the VIP level from before at
        // 2.
        assertEquals(100, refresh(phone).optInt("jifen"));
        assertEquals(2, refresh(phone).optInt("level"));
    }

    @Test
    public void teamCountsGrowWithAJoinThroughTheTeamPage() throws Exception {
        // Relies on the group found for 13800000001 starting with two members in both counts;
        // after one join both counts must read 3.
        GroupModel before = reqData.getGroupInfoList("", "", "13800000001", 1).get(0);
        assertEquals(2, before.getGroup_user_count_all());
        assertEquals(2, before.getGroup_user_count());
        // The join goes straight to the server's /group path with join=1 and the joiner's
        // userid_aes instead of through a client service; the group is then read again by its
        // seqid.
        MallTeamsBase.http("/group", "id", before.getSeqid() + "", "join", "1",
                "userid", server.userField("13800000003", "userid_aes"));
        GroupModel after = reqData.getGroupInfoList(before.getSeqid() + "", "", "", 1).get(0);
        assertEquals(3, after.getGroup_user_count_all());
        assertEquals(3, after.getGroup_user_count());
    }
}
