/*
 * Base activity that its subclasses extend. Each instance registers with the app-wide AppManager
 * stack when created and leaves it when destroyed. Resume and pause are forwarded to JPush, and
 * from KitKat on the status bar is restyled. It also owns one lazily created progress HUD. A
 * WeChat Moments share flow runs from ShareFriendQ through ShareBack to PostBack, which share the
 * fields declared before ShareFriendQ; the "getShareScore" preference tells PostBack whether a
 * share score can still be claimed.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.ImageUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ToastUtils;

import java.util.HashMap;

public class BaseActivity extends Activity {
    /**
     * Holds this activity as a Context for anonymous callbacks, where `this` would mean the
     * callback. It is assigned in onCreate, so it is null before then.
     */
    public Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the AppManager stack holds this activity for its whole life;
        // onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);//添加到栈中进行统一管理
        ctx = this;
        // On API 19 and 20 only this translucent flag stays in effect, because the Lollipop branch
        // below clears it and draws a coloured bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 需要5.0以上的版本才支持
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 清除透明状态栏
            // LAYOUT_FULLSCREEN lets content lay out beneath the status bar, and LAYOUT_STABLE
            // keeps the reported insets fixed when system bars change.
            getWindow().getDecorView().setSystemUiVisibility( // 设置状态栏模式为全屏显示
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // so this flag must come before the colour call.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 注意要清除 FLAG_TRANSLUCENT_STATUS flag
            getWindow().setStatusBarColor(getResources().getColor(R.color.wxcolor));// 设置颜色
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the stack never keeps an activity that is being torn
        // down.
        AppManager.getAppManager().removeActivity(this);//从栈中移除
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * One HUD per activity, created on the first showProgressHUD and reused after that.
     */
    private KProgressHUD kProgressHUD;

    public void showProgressHUD(String showMsg) {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(this);
        }
        // Style and label are applied again on every call, so a reused HUD shows the newest
        // message.
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(showMsg)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        kProgressHUD.show();
    }

    public void closeProgressHUD() {
        // Calling this before any showProgressHUD does nothing, because no HUD exists yet.
        if (kProgressHUD != null){
            kProgressHUD.dismiss();
        }
    }

    Platform.ShareParams wechat;
    String text = "";
    Platform weixin = null;
    String ym = "";
    String link = "";
    UserService userService;

    /**
     * The phone value becomes the uid query parameter of the shared link.
     */
    public void ShareFriendQ(String phone) {
        ShareSDK.initSDK(this);//启用分享
        // A stored "ym" domain overrides the default base URL.
        ym = SharedPreferencesUtils.getParam(this, "ym", "").toString();
        String title = getResources().getString(R.string.app_share_weixin_title);//分享标题
        text = getResources().getString(R.string.app_share_weixin_desc);//分享描述
        String picurl = ImageUtils.copyResTosd(this, R.mipmap.ic_launcher);
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        // copyResTosd may return either a web URL or a local file path, and the matching setter is
        // chosen for each case.
        if (picurl.startsWith("http"))
            wechat.setImageUrl(picurl);
        else
            wechat.setImagePath(picurl);
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        String yuming = "";
        // With "ym" empty the link becomes Contast.baseurl + "/appshare1.jsp?uid=" + phone. A
        // stored "ym" is used unchanged, so it must already end with "/".
        if (ym == null || ym.equals(""))
            yuming = Contast.baseurl + "/";
        else
            yuming = ym;
        link = yuming+ "appshare1.jsp?uid=" + phone;
        wechat.setUrl(link);

        // Set before sharing so that PostBack claims the share score at most once for this share.
        SharedPreferencesUtils.setParam(this, "getShareScore", true);
        weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);
    }

    //分享返回信息
    private void ShareBack(int platformCode) {
        // Attaches the result listener to weixin, so ShareFriendQ must have assigned weixin first.
        // Only onComplete leads to server calls; errors and cancels only show a toast.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override

            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                ToastUtils.show(BaseActivity.this, "分享成功");
                PostBack();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                ToastUtils.show(BaseActivity.this, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

                ToastUtils.show(BaseActivity.this, "取消成功");
            }
        });
    }

    private void PostBack() {
        // Without a stored Account nothing happens, and with several accounts only the first row
        // is used.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            final Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            userService = new UserService();
            // The flag is cleared before the request is sent, so a second onComplete for the same
            // share finds false and claims no score.
            boolean getscore = (boolean) SharedPreferencesUtils.getParam(this, "getShareScore", false);
            if (getscore) {
                SharedPreferencesUtils.setParam(this, "getShareScore", false);
                userService.getShareScore(account.getUserid_aes(), new ICStringCallback(this) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            ToastUtils.show(BaseActivity.this, response);
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }
            // Accounts at level 1 or lower report the share. A successful reply sets level 1,
            // which still passes this test, so later shares run this branch again.
            if (account.getLevel() <= 1) {
                //回写
                SharedPreferencesUtils.setParam(this, "isshare", false);
                SharedPreferencesUtils.setParam(this, "issharegroup", false);
                Intent intent = new Intent();
                // Broadcast with the "sharesuccess" action for any receivers in the app that react
                // to a share.
                intent.setAction("sharesuccess");
                sendBroadcast(intent);
                userService.ShareBack(account.getPhone(), new ICStringCallback(this) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            // Success is judged by the substring "success" anywhere in the reply.
                            // Any other reply is shown to the user, and the stored level is left
                            // as it was.
                            if (response.indexOf("success") > -1) {
                                account.setLevel(1);
                                DatabaseManager.getInstance().update(account);
                            } else {
                                ToastUtils.show(BaseActivity.this, response);
                            }
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });

            }
        }

    }
}
