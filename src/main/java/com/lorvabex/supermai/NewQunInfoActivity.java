/*
 * Shows the profile of one user record, taken from the launching Intent, and offers actions on it.
 * onCreate reads the UserInfo extra, loads the first stored Account if there is one, fills the
 * views, registers clicks and then calls UserService.addRenQi with the record's seqid. onClick
 * handles four views: back, saving the image at getWxingroupewm while storing the record locally,
 * opening the large avatar according to login and level, and copying getWxinid to the clipboard.
 * The account field is shared by onClick and onActivityResult, which reloads it when the login
 * started with request code 1 returns.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.task.SaveImageTask;
import com.lorvabex.supermai.util.ClipboardUitl;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ScreenUtils;
import com.lorvabex.supermai.util.ToastUtils;

import okhttp3.Call;

public class NewQunInfoActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.ll_savepic)
    LinearLayout ll_savepic;
    @Bind(R.id.iv_usericon)
    ImageView iv_usericon;
    @Bind(R.id.tv_wxname)
    TextView tv_wxname;
    @Bind(R.id.tv_desc)
    TextView tv_desc;
    @Bind(R.id.tv_wx)
    TextView tv_wx;
    @Bind(R.id.tv_sex)
    TextView tv_sex;
    @Bind(R.id.tv_hit)
    TextView tv_hit;
    @Bind(R.id.tv_city)
    TextView tv_city;
    @Bind(R.id.tv_copywx)
    TextView tv_copywx;
    @Bind(R.id.iv_wximg)
    ImageView iv_wximg;
    @Bind(R.id.iv_vip)
    ImageView iv_vip;
    @Bind(R.id.tv_qunintro)
    TextView tv_qunintro;
    /**
     * Comes only from the "wxinewm" extra, and every later step dereferences it, so the launching
     * Intent must supply it.
     */
    UserInfo userInfo;
    /**
     * Stays null when no Account row is stored, and onClick reads null as not logged in.
     */
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_info);
        // Must follow setContentView, because the binder looks the ids up in the layout that was
        // just set.
        ButterKnife.bind(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra("wxinewm");
        // Only the first stored Account row is used.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // user_pic shows both while loading and when the load fails. DiskCacheStrategy.ALL caches
        // both the source image and the resized result on disk.
        Glide.with(this)
                .load(userInfo.getWxingroupewm())
                .error(R.mipmap.user_pic)
                .placeholder(R.mipmap.user_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_wximg);
        // Level 2 is the value that onClick also requires of account before the large avatar
        // opens.
        if (userInfo.getLevel() == 2) {
            iv_vip.setVisibility(View.VISIBLE);
        }
        int width = ScreenUtils.getScreenWidth(ctx);
        // Forces the image to the screen width, with height following the content.
        iv_wximg.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(this)
                .load(userInfo.getHeadimgurl())
                .error(R.mipmap.user_default_icon)
                .placeholder(R.mipmap.user_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(ctx))
                .into(iv_usericon);
        tv_wxname.setText(userInfo.getNick());
        tv_desc.setText(userInfo.getMydesc());
        tv_wx.setText(userInfo.getWxinid());
        // The literal text "null" is stripped before the empty test, so "null" or "" shows the
        // fallback label. Any other value is shown as it was read, not in its stripped form.
        tv_sex.setText(userInfo.getSex().replace("null", "").equals("") ? "未知" : userInfo.getSex());
        // Concatenating with "" turns the hit value into a string for setText.
        tv_hit.setText("" + userInfo.getHit());
        tv_city.setText(userInfo.getCity().replace("null", "").equals("") ? "未知区域" : userInfo.getCity());
        // Here the stripped value is shown directly, with no fallback label.
        tv_qunintro.setText(userInfo.getWxingroupewm_desc().replace("null", ""));
        iv_back.setOnClickListener(this);
        tv_copywx.setOnClickListener(this);
        ll_savepic.setOnClickListener(this);
        iv_usericon.setOnClickListener(this);
        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        AddRenqi();
    }

    private void AddRenqi() {
        UserService userService = new UserService();
        // Both callbacks close the progress HUD. The response body is only logged and changes no
        // view.
        userService.addRenQi(userInfo.getSeqid(), new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                NewQunInfoActivity.this.closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                NewQunInfoActivity.this.closeProgressHUD();
                LogUtils.i(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_savepic:
                // The image save runs asynchronously, and the local insert below goes ahead
                // without waiting for it.
                new SaveImageTask(ctx).execute(userInfo.getWxingroupewm());
                // Skips the insert when an equal UserInfo is already stored, as decided by
                // UserInfo.equals.
                if (!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)) {
                    DatabaseManager.getInstance().insert(userInfo);
                }
                break;
            case R.id.iv_usericon:
                // There are three outcomes: with no account, a login prompt; with an account below
                // level 2, a recharge prompt; at level 2, the photo viewer.
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 is the code that onActivityResult matches before it
                            // reloads account.
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else if (account.getLevel() != 2) {
                    DialogUtils.ShowDialog(ctx, true, "只有VIP用户可以查看用户大图，是否开通VIP？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ctx, RechargeActivity.class));
                        }
                    });
                } else {
                    // Passes a single URL as imgs, with position 0.
                    startActivity(new Intent(ctx, PhotoviewActivity.class).putExtra("position", 0).putExtra("imgs", userInfo.getHeadimgurl()));
                }
                break;
            case R.id.tv_copywx:
                try {
                    // Any exception from copying is caught, so the toast appears only after the
                    // copy succeeds.
                    new ClipboardUitl(ctx).CopyText(userInfo.getWxinid());
                    ToastUtils.show(ctx, "微信号已复制");
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login return. If no Account row exists, account keeps its previous value.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
    }
}
