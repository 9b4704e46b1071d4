/*
 * Shows one user's profile, which arrives as a UserInfo in the "wxinewm" intent extra: QR image,
 * round avatar, nick, description, id, sex, hit count, city and a VIP badge. onCreate fills the
 * views, takes the first stored Account if there is one, routes five views' clicks to onClick and
 * then calls addRenQi with the user's seqid. onClick asks for a login before import, avatar zoom
 * and copy, and zooming the avatar also needs an account of level 2. Saving the picture needs no
 * login. Login and recharge screens are started with request code 1, and onActivityResult reloads
 * the account after RESULT_OK so later clicks see the new login.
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
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.task.SaveContactsTask;
import com.lorvabex.supermai.task.SaveImageTask;
import com.lorvabex.supermai.util.ClipboardUitl;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ScreenUtils;
import com.lorvabex.supermai.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewUserInfoActivity extends BaseActivity implements
        View.OnClickListener {

    @Bind(R.id.iv_back) ImageView iv_back;
    @Bind(R.id.ll_import) LinearLayout ll_import;
    @Bind(R.id.ll_savepic) LinearLayout ll_savepic;
    @Bind(R.id.iv_usericon) ImageView iv_usericon;
    @Bind(R.id.tv_wxname) TextView tv_wxname;
    @Bind(R.id.tv_desc) TextView tv_desc;
    @Bind(R.id.tv_wx) TextView tv_wx;
    @Bind(R.id.tv_sex) TextView tv_sex;
    @Bind(R.id.tv_hit) TextView tv_hit;
    @Bind(R.id.tv_city) TextView tv_city;
    @Bind(R.id.tv_copywx) TextView tv_copywx;
    @Bind(R.id.iv_wximg) ImageView iv_wximg;
    @Bind(R.id.iv_vip) ImageView iv_vip;
    /**
     * Profile on screen, set once in onCreate and read by the import, save, avatar and copy
     * handlers.
     */
    UserInfo userInfo;
    /**
     * First stored Account row, or null when none is stored. Null is what every login check in
     * onClick tests. onActivityResult refreshes it.
     */
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newuserinfo);
        ButterKnife.bind(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra("wxinewm");
        // Only the first Account row is used. With an empty table account stays null and the user
        // is treated as logged out.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // The QR image comes from the getWxinewm URL. user_pic shows while it loads and if it
        // fails, and DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(this).load(userInfo.getWxinewm())
                .error(R.mipmap.user_pic)
                .placeholder(R.mipmap.user_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_wximg);

        // Only level 2 shows the badge. Any other level removes it from the layout with GONE.
        if (userInfo.getLevel() == 2) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        // The image is given the full screen width and a wrap-content height, so it stretches
        // across the screen inside its LinearLayout.
        int width = ScreenUtils.getScreenWidth(ctx);
        iv_wximg.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The avatar is cropped round by GlideCircleTransform, and user_default_icon stands in
        // while it loads or if it fails.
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
        // Removing every "null" lets a literal "null" count as empty. For example, "null" becomes
        // "", which shows 未知, while any other value is shown unchanged.
        tv_sex.setText(userInfo.getSex().replace("null", "").equals("") ? "未知" : userInfo.getSex());
        // Prefixing "" turns the hit value into a String before it goes to setText.
        tv_hit.setText("" + userInfo.getHit());
        // Same rule as sex: an empty or "null" city shows 未知区域 instead.
        tv_city.setText(userInfo.getCity().replace("null", "").equals("") ? "未知区域" : userInfo.getCity());
        // All five listeners point at this activity, and onClick tells them apart by view id.
        iv_back.setOnClickListener(this);
        tv_copywx.setOnClickListener(this);
        ll_import.setOnClickListener(this);
        ll_savepic.setOnClickListener(this);
        iv_usericon.setOnClickListener(this);

        // Runs on every onCreate, so each time this screen opens, addRenQi is sent once more for
        // this user.
        AddRenqi();
    }

    /**
     * Sends the user's seqid to UserService.addRenQi. Success and failure both close the progress
     * HUD, a success also logs the response text, and nothing on screen changes either way.
     */
    private void AddRenqi() {
        final UserService userService = new UserService();
        userService.addRenQi(userInfo.getSeqid(), new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.i(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case below matches one of the five views given this listener in onCreate.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_import:
                // Without an account the login dialog opens. Its button starts LoginActivity with
                // request code 1, which onActivityResult checks for.
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else {
                    // After the user confirms, the profile is wrapped in a one-item list, because
                    // SaveContactsTask takes a list, and the task runs in the background.
                    DialogUtils.ShowDialog(ctx, true, "您确定要导入该用户号码到通讯录？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<UserInfo> list = new ArrayList<UserInfo>();
                            list.add(userInfo);
                            SaveContactsTask saveContactsTask = new SaveContactsTask(ctx, list);
                            saveContactsTask.execute();
                            // The profile is stored locally only if the UserInfo table does not
                            // already contain it. The check relies on UserInfo's equals.
                            if (!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)) {
                                DatabaseManager.getInstance().insert(userInfo);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_savepic:
                // This branch does not check account, so saving the QR image works without a
                // login.
                DialogUtils.ShowDialog(ctx, true, "您确定要下载该用户二维码到相册？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveImageTask saveImageTask = new SaveImageTask(ctx);
                        // The task gets the QR image URL, the same one loaded into iv_wximg.
                        saveImageTask.execute(userInfo.getWxinewm());
                        if (!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)) {
                            DatabaseManager.getInstance().insert(userInfo);
                        }
                    }
                });
                break;
            // Three outcomes: no account opens the login prompt, an account below level 2 opens
            // the recharge prompt, and a level-2 account opens the full image.
            case R.id.iv_usericon:
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else if (account.getLevel() != 2) {
                    DialogUtils.ShowDialog(ctx, true, "只有VIP用户可以查看用户大图，是否开通VIP？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, RechargeActivity.class), 1);
                        }
                    });
                } else {
                    // PhotoviewActivity gets position 0 and the avatar URL under "imgs".
                    startActivity(new Intent(this, PhotoviewActivity.class)
                            .putExtra("position", 0).putExtra("imgs", userInfo.getHeadimgurl()));
                }
                break;
            case R.id.tv_copywx:
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else {
                    // An exception from the clipboard or the toast is caught and dropped. A failed
                    // copy shows no message, and the toast only appears when CopyText returns
                    // normally.
                    try {
                        ClipboardUitl clipboardUitl = new ClipboardUitl(ctx);
                        clipboardUitl.CopyText(userInfo.getWxinid());
                        ToastUtils.show(ctx, "微信号已复制");
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads. If the Account table is still empty, account
        // keeps its old value.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
    }
}
