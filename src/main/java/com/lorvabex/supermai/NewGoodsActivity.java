/*
 * Shows one goods item passed in through the launching intent: its title, prices, summary and
 * picture, plus the poster's avatar, nickname, add time, contact id and QR code image. onCreate
 * binds the views and reads the item. It then loads the first stored Account, if there is one,
 * fills the views, registers two click listeners and sends a popularity increment for the item.
 * The account field is shared by onClick and onActivityResult. While it is null, tapping the save
 * area opens a login prompt instead of the menu. A successful login started with request code 1
 * reloads the account.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.service.GoodsService;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.task.SaveImageTask;
import com.lorvabex.supermai.util.ClipboardUitl;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ScreenUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.BottomMenuDialog;

import okhttp3.Call;

/**
 * 商品信息
 */

public class NewGoodsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_savepic)
    LinearLayout ll_savepic;
    @Bind(R.id.iv_usericon)
    ImageView iv_usericon;
    @Bind(R.id.tv_nickname)
    TextView tv_nickname;
    @Bind(R.id.tv_addtime)
    TextView tv_addtime;
    @Bind(R.id.tv_wxid)
    TextView tv_wxid;
    @Bind(R.id.tv_goodstitle)
    TextView tv_goodstitle;
    @Bind(R.id.tv_goodsbasicinfo)
    TextView tv_goodsbasicinfo;
    @Bind(R.id.tv_price)
    TextView tv_price;
    @Bind(R.id.iv_wxewm)
    ImageView iv_wxewm;
    @Bind(R.id.iv_goodspic)
    ImageView iv_goodspic;

    @Bind(R.id.iv_back)
    ImageView iv_back;

    /**
     * Set once in onCreate from the intent. BindInfo, AddRenqi and the menu actions all read it.
     */
    GoodsModel goodsModel;

    /**
     * Null means no Account row was stored when it was last read. onClick uses it only as a
     * logged-in check.
     */
    Account account;

    /**
     * Kept in a field so the menu item listeners, which are created before the dialog exists, can
     * dismiss it after acting.
     */
    BottomMenuDialog bottomMenuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgoodsinfo);
        ButterKnife.bind(this);
        // The extra named "seqid" carries the whole serialized GoodsModel, not just its id.
        goodsModel = (GoodsModel) getIntent().getSerializableExtra("seqid");
        // Only the first stored Account is used. With an empty table, account stays null.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Must run after ButterKnife.bind and after goodsModel is read, because it writes item
        // data into the bound views.
        BindInfo();
        ll_savepic.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Runs after the screen is filled. Its result is only logged and never changes the UI.
        AddRenqi();
    }

    /**
     * 商品人气+1
     */
    private void AddRenqi(){
        GoodsService goodsService = new GoodsService();
        // The item's seqid identifies which goods entry gets the extra view counted.
        goodsService.addRenQi(goodsModel.getSeqid(), new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Both callbacks close the progress HUD, so neither a failure nor a success leaves
                // one showing.
                NewGoodsActivity.this.closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                NewGoodsActivity.this.closeProgressHUD();
                LogUtils.i(response);
            }
        });
    }

    private void BindInfo() {
        tv_goodstitle.setText("商品名称：" + goodsModel.getMall_goods_name());
        // The two prices are joined into one line. For example, a market price of 99 and a sale
        // price of 59 give "市场价:99  惊喜价:59".
        tv_price.setText("市场价:" + goodsModel.getMall_goods_scprice() + "  惊喜价:" + goodsModel.getMall_goods_price());
        tv_goodsbasicinfo.setText("商品简介：" + goodsModel.getMall_goods_basicinfo());
        tv_wxid.setText("微信号：" + goodsModel.getWxinid());
        tv_nickname.setText(goodsModel.getNickname());
        tv_addtime.setText(goodsModel.getAddtime());
        Glide.with(ctx).load(goodsModel.getMall_goods_details()).error(R.mipmap.user_pic).placeholder(R.mipmap.user_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_goodspic);
        int width = ScreenUtils.getScreenWidth(ctx);
        // The goods picture is as wide as the screen, and its height follows the loaded image. On
        // a 1080 px wide screen it is 1080 px wide.
        iv_goodspic.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        Glide.with(ctx).load(goodsModel.getWxinewm()).error(R.mipmap.user_pic).placeholder(R.mipmap.user_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_wxewm);
        iv_wxewm.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The avatar is cropped to a circle by GlideCircleTransform and uses its own default icon,
        // unlike the user_pic fallback of the two images above.
        Glide.with(ctx).load(goodsModel.getHeadimgurl()).error(R.mipmap.user_default_icon).placeholder(R.mipmap.user_default_icon).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(ctx)).into(iv_usericon);
    }


    @Override
    public void onClick(View v) {
        // Only iv_back and ll_savepic register this listener, so these two cases cover every
        // click.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_savepic:
                // Without an account, the dialog's button starts LoginActivity with request code
                // 1, which onActivityResult matches.
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                    // Returning here keeps the menu from opening until an account exists.
                    return;
                }
                // A new menu is built on every tap and replaces the previous dialog in the field.
                bottomMenuDialog = new BottomMenuDialog.Builder(ctx).setTitle("请选择你要操作的项").addMenu("保存二维码到相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveImageTask saveImageTask = new SaveImageTask(ctx);
                        // The task is given the URL of the QR code image, the same URL BindInfo
                        // loaded into iv_wxewm.
                        saveImageTask.execute(goodsModel.getWxinewm());
                        bottomMenuDialog.dismiss();
                    }
                }).addMenu("复制TA的微信号", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception while copying is swallowed. In that case no toast appears,
                        // but the dialog is still dismissed below.
                        try {
                            ClipboardUitl clipboardUitl = new ClipboardUitl(ctx);
                            clipboardUitl.CopyText(goodsModel.getWxinid());
                            ToastUtils.show(ctx, "已复制");
                        } catch (Exception e) {
                        }
                        bottomMenuDialog.dismiss();
                    }
                }).create();
                bottomMenuDialog.show();

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled. A cancelled login leaves account as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Reloads the first stored Account, so a later tap on the save area opens the
                    // menu without asking to log in again.
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                    break;
            }
        }
    }
}
