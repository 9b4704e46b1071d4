/*
 * Drives the my-goods screens under Robolectric against the test server. It covers the VIP gate on
 * the entry, paging the owner's own list, publishing a new item through its field checks and size
 * limit, editing a pre-filled item, pinning, deleting, and deleting an item the server has already
 * removed. Each test logs in through inherited helpers, builds the activity, then waits with
 * idleUntil for asynchronous loads instead of fixed delays. Forms are started from the intent the
 * list screen launched, and their RESULT_OK is handed back with receiveResult so the list reloads.
 * Assertions then read both the list rows and the server's stored record through MallTest.goods.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvabex.supermai.entity.Account;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, my goods: jobs 44-48 and the goods upload of job 80. */
public class MyGoodsTest extends MallTeamsBase {

    /**
     * Returns the goods list of a my-goods screen; the cast assumes the view with this id is a
     * ListView.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_oranList);
    }

    /**
     * Finds the row whose text matches name through MallTest.position and fails, with the name as
     * message, when it returns -1. It then builds the row view fresh from the adapter with a null
     * convertView, so taps on its buttons run the adapter's listeners for that position.
     */
    private static View row(ListView lv, String name) {
        int pos = MallTest.position(lv, name);
        assertTrue(name, pos >= 0);
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * The footer label doubles as the end marker: it reads the load-more text while pages may
     * follow, and the no-data text once the server returns none.
     */
    private static String footer(Activity a) {
        return ((TextView) a.findViewById(R.id.loadMoreButton)).getText().toString();
    }

    /** Job 44: my goods behind login and VIP (from the all-goods screen), then only my own goods, load more to the end. */
    @Test
    public void myGoodsForVipOnly() {
        // This first mall screen is opened while logged out, so the first tap on the entry leads
        // to the login prompt.
        Activity mall = Robolectric.buildActivity(NewMallActivity.class).setup().get();
        // Lets the mall's initial load settle before the first tap.
        idleFor(200);
        mall.findViewById(R.id.tv_meth).performClick();
        // Logs in with an account that fails the VIP check, so the second tap meets the VIP dialog
        // instead of login.
        loginFromPrompt(mall, "13800000002");
        mall.findViewById(R.id.tv_meth).performClick();
        assertEquals("该功能仅VIP会员可以使用，是否开通VIP会员？", dialogMessage());
        confirmDialog();
        // Confirming the VIP dialog starts the recharge screen for a result.
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(mall).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Switches to an account that passes the VIP check, with a fresh mall screen so it reads
        // the new login.
        login("13800000001");
        Activity mall2 = Robolectric.buildActivity(NewMallActivity.class).setup().get();
        mall2.findViewById(R.id.tv_meth).performClick();
        // next(mall2) takes the intent the entry started, so the goods screen receives the same
        // extras.
        Activity mine = start(NewMallMyGoodsActivity.class, next(mall2));
        ListView lv = list(mine);
        // Seeing one own item means the first page arrived; the other seller's item must be
        // absent, so the list holds only this user's goods.
        idleUntil(() -> MallTest.position(lv, "纯棉T恤") >= 0);
        assertTrue(MallTest.position(lv, "特产牛肉干") >= 0);
        assertEquals(-1, MallTest.position(lv, "补水面膜"));
        assertEquals("加载更多", footer(mine));
        // One load-more tap exhausts this user's goods, and the footer turns to the no-data text.
        mine.findViewById(R.id.loadMoreButton).performClick();
        idleUntil(() -> "暂无数据".equals(footer(mine)));
    }

    /** Jobs 47 and 80: publishing an item past the QR gate, each check in order, the 2 MB check, the picture stored and listed. */
    @Test
    public void publishGoods() throws Exception {
        login("13800000001");
        Activity mine = Robolectric.buildActivity(NewMallMyGoodsActivity.class).setup().get();
        idleUntil(() -> MallTest.position(list(mine), "纯棉T恤") >= 0);
        // The upload button may pass through an asynchronous check before it starts the form for a
        // result, so the test waits for the started intent instead of reading it at once.
        mine.findViewById(R.id.tv_uploadshop).performClick();
        idleUntil(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
        Activity form = start(NewGoodsUploadFilesActivity.class, open.intent);
        AdapterView<?> types = (AdapterView<?>) form.findViewById(R.id.gv_typelist);
        // The type grid fills asynchronously; all six categories must be present before one is
        // picked.
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
        // Position 1 is the category that the saved record later reports as its type name.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);

        // Each tap shows the next missing-field toast, then the loop fills that field. checks has
        // one entry more than fields, so on the fifth pass i < fields.length is false, nothing is
        // filled, and that tap reports the missing picture.
        String[] checks = {"商品名称不能为空", "市场价格不能为空", "折扣价格不能为空", "商品简介不能为空", "请上传商品图片"};
        int[] fields = {R.id.txt_goodsname, R.id.txt_scprice, R.id.txt_price, R.id.txt_basicinfo};
        String[] values = {"五号面霜", "199", "99", "保湿面霜 50g"};
        for (int i = 0; i < checks.length; i++) {
            form.findViewById(R.id.uploadImage).performClick();
            assertEquals(checks[i], toast());
            if (i < fields.length) set(form, fields[i], values[i]);
        }
        // 2049 * 1024 bytes is one KiB over 2048 * 1024 = 2097152, so the upload is refused with
        // the too-big string. A file of exactly 2048 * 1024 then passes, which shows the limit is
        // inclusive.
        pickFromAlbum(form, R.id.goodsimageView, 2049 * 1024);
        form.findViewById(R.id.uploadImage).performClick();
        assertEquals(form.getString(R.string.uploadpicbig), toast());
        File pic = pickFromAlbum(form, R.id.goodsimageView, 2048 * 1024);
        form.findViewById(R.id.uploadImage).performClick();
        // A successful upload finishes the form with RESULT_OK.
        idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The stored record must carry the chosen type, the entered fields and, fetched back
        // through its details URL, the exact bytes of the picked file.
        JSONObject g = MallTest.goods("五号面霜");
        assertNotNull(g);
        assertEquals("美妆护肤", g.getString("mall_goods_typename"));
        assertEquals("199", g.getString("mall_goods_scprice"));
        assertEquals("99", g.getString("mall_goods_price"));
        assertEquals("保湿面霜 50g", g.getString("mall_goods_basicinfo"));
        assertArrayEquals(Files.readAllBytes(pic.toPath()), download(g.getString("mall_goods_details")));

        // Feeding RESULT_OK back to the list makes it reload, and the new item is expected at
        // index 0.
        shadowOf(mine).receiveResult(open.intent, Activity.RESULT_OK, null);
        idleUntil(() -> MallTest.position(list(mine), "五号面霜") == 0);
    }

    /** Jobs 48, 46 and 45: edit one of my items (pre-filled, picture kept), pin it, delete it, and a failed delete. */
    @Test
    public void editPinAndDeleteMyGoods() throws Exception {
        // Seeds an item directly on the server so its seqid can be followed through the edit.
        http("/goodsupload", "userid", "13800000001", "goodsname", "五号待改", "goodstypename", "食品饮料",
                "scprice", "20", "price", "10", "basicinfo", "原简介");
        String seqid = MallTest.goods("五号待改").getString("seqid");
        login("13800000001");
        Activity mine = Robolectric.buildActivity(NewMallMyGoodsActivity.class).setup().get();
        idleUntil(() -> MallTest.position(list(mine), "五号待改") >= 0);

        row(list(mine), "五号待改").findViewById(R.id.btn_modify).performClick();
        ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
        // The modify button passes the item's seqid as the extra the edit form loads by.
        assertEquals(seqid, open.intent.getStringExtra("seqid"));
        Activity form = start(NewGoodsMyUploadFilesActivity.class, open.intent);
        // Waiting for the name confirms the form was pre-filled from the stored record.
        idleUntil(() -> "五号待改".equals(((TextView) form.findViewById(R.id.txt_goodsname)).getText().toString()));
        assertEquals("原简介", ((TextView) form.findViewById(R.id.txt_basicinfo)).getText().toString());
        set(form, R.id.txt_price, "");
        // With the price cleared, the edit form must refuse the save with the same message as the
        // publish form.
        form.findViewById(R.id.uploadImage).performClick();
        assertEquals("折扣价格不能为空", toast());
        set(form, R.id.txt_price, "8");
        set(form, R.id.txt_goodsname, "五号已改");
        // Saves without picking a new picture.
        form.findViewById(R.id.uploadImage).performClick();
        idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject g = MallTest.goods("五号已改");
        // Same seqid and unchanged type show that the record was updated in place and no new one
        // was created.
        assertEquals(seqid, g.getString("seqid"));
        assertEquals("8", g.getString("mall_goods_price"));
        assertEquals("食品饮料", g.getString("mall_goods_typename"));
        shadowOf(mine).receiveResult(open.intent, Activity.RESULT_OK, null);
        idleUntil(() -> MallTest.position(list(mine), "五号已改") >= 0);

        // A second item uploaded afterwards stands ahead of the edited one until the pin.
        http("/goodsupload", "userid", "13800000001", "goodsname", "五号后发", "goodstypename", "其他",
                "scprice", "2", "price", "1", "basicinfo", "x");
        row(list(mine), "五号已改").findViewById(R.id.btn_updategoods).performClick();
        idleUntil(() -> "商品置顶成功".equals(dialogMessage()));
        confirmDialog();
        // The first entry of the server's page 1 must be the pinned item, ahead of the newer
        // upload.
        assertEquals("五号已改", new org.json.JSONArray(http("/goods_page.jsp", "userid", "13800000001", "cpage", "1"))
                .getJSONObject(0).getString("mall_goods_name"));

        // Delete removes the record on the server and, after the dialog is confirmed, the row from
        // the list.
        row(list(mine), "五号已改").findViewById(R.id.btn_del).performClick();
        idleUntil(() -> "删除成功".equals(dialogMessage()));
        confirmDialog();
        assertNull(MallTest.goods("五号已改"));
        idleUntil(() -> MallTest.position(list(mine), "五号已改") < 0);

        // The row view is built before the server-side delete, so its button still targets the
        // now-removed id. The direct goodsdel call passes getUserid_aes from the stored account,
        // not the phone number.
        View stale = row(list(mine), "五号后发");
        Account acc = account();
        assertEquals("success", http("/goodsdel.jsp", "userid", acc.getUserid_aes(),
                "goodsid", MallTest.goods("五号后发").getString("seqid")));
        // Deleting again through the stale row must show the failure dialog.
        stale.findViewById(R.id.btn_del).performClick();
        idleUntil(() -> "删除失败，请稍后再试。".equals(dialogMessage()));
    }

    /** Job 45: deleting my last item empties the list and shows the no-data view. */
    @Test
    public void deletingMyLastGoodsShowsNoData() throws Exception {
        // A freshly registered account owns exactly one item, so a single delete empties its list.
        register("13900050031");
        http("/goodsupload", "userid", "13900050031", "goodsname", "五号唯一", "goodstypename", "其他",
                "scprice", "2", "price", "1", "basicinfo", "x");
        login("13900050031");
        Activity mine = Robolectric.buildActivity(NewMallMyGoodsActivity.class).setup().get();
        idleUntil(() -> MallTest.position(list(mine), "五号唯一") >= 0);
        row(list(mine), "五号唯一").findViewById(R.id.btn_del).performClick();
        // Waits for the no-data view; this path is awaited without a confirm step.
        idleUntil(() -> mine.findViewById(R.id.ll_nodata).isShown());
        assertEquals(-1, MallTest.position(list(mine), "五号唯一"));
    }

    /** Job 48 for an item gone meanwhile: the HUD closes, a pick without a path is left out, saving says so. */
    @Test
    public void editingAGoneItemSaysSo() {
        login("13800000001");
        // The seqid names no stored item, so the form's initial load fails.
        Activity form = Robolectric.buildActivity(NewGoodsMyUploadFilesActivity.class,
                new Intent().putExtra("seqid", "987654")).setup().get();
        // The loading HUD must close even though the load failed.
        idleUntil(() -> !hudShowing());
        // An album pick with a null path must not count as a picture.
        pickFromAlbum(form, R.id.goodsimageView, (String) null);
        int[] fields = {R.id.txt_goodsname, R.id.txt_scprice, R.id.txt_price, R.id.txt_basicinfo};
        // Filling every field with "1" gets past the field checks, so the toast reports the item
        // that could not be loaded.
        for (int f : fields) set(form, f, "1");
        form.findViewById(R.id.uploadImage).performClick();
        assertEquals("数据加载失败，请退出后重试！", toast());
    }
}
