/*
 * Hosts the app's four bottom tabs and runs start-up work: init wires the tab clicks, selects the
 * first tab, asks for runtime permissions, checks for updates, stores a domain string in
 * preferences, may register a push alias, registers a broadcast receiver and loads an
 * advertisement. Most steps read the first stored Account row from DatabaseManager, and getData
 * and PostBack rewrite it; network replies arrive through ICStringCallback subclasses. Tabs reuse
 * fragments in one container, and leaving takes two back presses within three seconds. The ad
 * dialog or typeDo routes to other screens, including a WechatMoments share whose completion
 * triggers PostBack.
 */
package com.lorvabex.supermai;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.base.BaseFragmentActivity;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.AdEntity;
import com.lorvabex.supermai.fragment.HomeFragment;
import com.lorvabex.supermai.fragment.MineFragment;
import com.lorvabex.supermai.fragment.NewsFragment;
import com.lorvabex.supermai.fragment.QingHuoFragment;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.ImageUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.NetWorkUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ShowAdDialog;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.update.VersionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Taken from the activity in init; each tab click opens one transaction on it.
     */
    private FragmentManager fManager;


    /**
     * Each tab fragment is created on the first click of its tab and kept afterwards, only hidden
     * or shown; null means that tab has never been opened, and hideAllFragment skips it.
     */
    private Fragment homeFragment;
    private Fragment qinghuoFragment;
    private Fragment newsFragment;
    private Fragment mineFragment;



    /**
     * Left non-private so the generated binder in the same package can assign these four views
     * before init uses them.
     */
    @Bind(R.id.txt_home)
    TextView txt_home;
    @Bind(R.id.txt_qinghuo)
    TextView txt_qinghuo;
    @Bind(R.id.txt_vip)
    TextView txt_vip;
    @Bind(R.id.txt_me)
    TextView txt_me;

    /**
     * Back presses counted inside the current exit window; a Timer task puts it back to 0 after
     * interval.
     */
    private int keyBackClickCount = 0;
    /**
     * Length of the exit window in milliseconds: 3 * 1000 = 3000.
     */
    private int interval = 3 * 1000;


    @Override
    protected int getLayoutRes() {
        return R.layout.newmain;
    }

    @Override
    protected void init() {
        // Must be set before performClick below, because onClick begins a transaction on it.
        fManager = getSupportFragmentManager();
        txt_home.setOnClickListener(this);
        txt_vip.setOnClickListener(this);
        txt_me.setOnClickListener(this);
        txt_qinghuo.setOnClickListener(this);
        // performClick runs onClick at once, so the home tab is marked selected and its fragment
        // added before the rest of start-up.
        txt_home.performClick();

        getPersimmions();
        VersionActivity ver= new VersionActivity();
        // The update check receives this activity as its context.
        ver.checkUpdateInfo(this);

        getYm();

        setalias();

        registerMessageReceiver();

        // Only an Intent carrying "update" = true refreshes the stored account at start-up;
        // without the extra, getBooleanExtra gives false and nothing is fetched.
        if (getIntent() != null) {
            boolean update = getIntent().getBooleanExtra("update", false);
            if (update) {
                getData();
            }
        }
        LoadAd();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in init; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so init must have run.
        unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    /**
     * Creates the receiver and listens for the "uupdateinfo" action, so other code can trigger
     * getData by broadcasting it.
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("uupdateinfo");
        registerReceiver(wxPayReceiver, filter);
    }

    /**
     * Asks LoginService to refresh the first stored account by its phone and, on a non-empty JSON
     * array, copies the first element's fields into the stored record. Without a stored account no
     * request is sent.
     */
    private void getData() {

        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account =DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if (account != null) {
            LoginService loginService = new LoginService();
            loginService.refresh(account.getPhone(), new ICStringCallback(NewMainActivity.this) {

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.i(response);
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only a non-empty array updates the account from its first element.
                        // Malformed JSON is only logged.
                        if (jsonArray.length() > 0) {
                            JSONObject data = jsonArray.getJSONObject(0);
                            // The account is read from the database again when the reply arrives
                            // instead of using the one captured before the request, so the fields
                            // are applied to the row stored at that moment.
                            Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            // optInt and optString give 0 and "" for missing keys, so a reply
                            // without a field clears the stored value rather than keeping it.
                            account.setSeqid(data.optInt("seqid"));
                            account.setLevel(data.optInt("level"));
                            account.setHit(data.optInt("hit"));
                            account.setNickname(data.optString("nickname"));
                            account.setHeadimgurl(data.optString("headimgurl"));
                            account.setProvince(data.optString("province"));
                            account.setCity(data.optString("city"));
                            account.setSex(data.optString("sex"));
                            account.setWxinewm(data.optString("wxinewm"));
                            account.setWxinid(data.optString("wxinid"));
                            account.setMydesc(data.optString("mydesc"));
                            account.setJifen(data.optInt("jifen"));
                            account.setBalance(data.optString("balance"));
                            account.setWxingroupewm(data.optString("wxingroupewm"));
                            account.setWxingroupewm_desc(data.optString("wxingroupewm_desc"));
                            account.setLastlogintime(data.optString("lastlogintime"));
                            account.setAddtime(data.optString("addtime"));
                            account.setVipendtime(data.optString("vipendtime"));
                            account.setTjr_seqid(data.optString("tjr_seqid"));
                            // Every Account row is deleted and the updated one inserted, so
                            // afterwards the table holds exactly this one account; with two stored
                            // rows, both go and one comes back.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            }
                            DatabaseManager.getInstance().insert(account);

                        }

                    } catch (Exception ex) {
                        LogUtils.i(ex.getMessage());
                    }
                }
            });
        }


    }

    /**
     * Fetches a domain string and saves the raw response under "ym" in preferences; ShareFriendQ
     * later builds the share link from it and falls back to Contast.baseurl when it is empty.
     */
    private void getYm() {
        LoginService loginService = new LoginService();
        loginService.getYm(new ICStringCallback(NewMainActivity.this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(response);
                try {
                    SharedPreferencesUtils.setParam(NewMainActivity.this, "ym", response);
                } catch (Exception ex) {
                    LogUtils.i(ex.getMessage());
                }
            }
        });
    }

    /**
     * Static so it can be read without an instance; true only between onResume and onPause of this
     * activity.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        // JPush is told about resume and pause in step with the activity lifecycle.
        JPushInterface.onResume(this);
        super.onResume();

    }
    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * Clears the selected state of all four tabs so that the caller can select exactly one.
     */
    private void setSelected() {
        txt_home.setSelected(false);
        txt_vip.setSelected(false);
        txt_me.setSelected(false);
        txt_qinghuo.setSelected(false);

    }

    /**
     * Hides only the fragments already created, leaving the container empty for the one the click
     * shows or adds.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (newsFragment != null) {
            fragmentTransaction.hide(newsFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
        if (qinghuoFragment != null) {
            fragmentTransaction.hide(qinghuoFragment);
        }
    }

    /**
     * One transaction per click: every existing tab fragment is hidden, the clicked tab is
     * selected, and its fragment is either added to ly_content on first use or shown again. An
     * unknown id still commits the transaction, so it hides every fragment.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideAllFragment(fTransaction);
        switch (v.getId()) {
            case R.id.txt_home:
                setSelected();
                txt_home.setSelected(true);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // The newInstance result replaces the object built on the line before, so the
                    // stored fragment is the one from the factory.
                    homeFragment = HomeFragment.newInstance("1","1");
                    fTransaction.add(R.id.ly_content, homeFragment);
                } else {
                    fTransaction.show(homeFragment);
                }
                break;
            case R.id.txt_qinghuo:
                setSelected();
                txt_qinghuo.setSelected(true);
                if (qinghuoFragment == null) {
                    qinghuoFragment = new QingHuoFragment();
                    qinghuoFragment = QingHuoFragment.newInstance("1","1");
                    fTransaction.add(R.id.ly_content, qinghuoFragment);
                } else {
                    fTransaction.show(qinghuoFragment);
                }
                break;
            case R.id.txt_vip:

                setSelected();
                txt_vip.setSelected(true);
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    newsFragment = NewsFragment.newInstance("1","1");
                    fTransaction.add(R.id.ly_content, newsFragment);
                } else {
                    fTransaction.show(newsFragment);
                }
                break;
            case R.id.txt_me:
                setSelected();
                txt_me.setSelected(true);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    mineFragment = MineFragment.newInstance("1","1");
                    fTransaction.add(R.id.ly_content, mineFragment);
                } else {
                    fTransaction.show(mineFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of losing this change if that state is restored.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Back needs two presses to leave. The first press (count 0 becomes 1) shows a toast and
     * starts a 3000 ms timer; a second press within that time (count 1 becomes 2) finishes the
     * activity through AppManager. Any further press before the reset falls into default and does
     * nothing. Back is always consumed and returns true; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_val = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switch (keyBackClickCount++) {
                    case 0:
                        ToastUtils.show(this, R.string.toast_exit);
                        // A new Timer per first press; its task runs on the timer's own thread and
                        // only resets the counter.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                keyBackClickCount = 0;
                            }
                        }, interval);
                        break;
                    case 1:
                        AppManager.getAppManager().finishActivity(this);
                        break;
                    default:
                        break;
                }
                return_val = true;
                break;
            default:
                return_val = super.onKeyDown(keyCode, event);
                break;
        }
        return return_val;
    }

    /**
     * Request code that marks this permission request in onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Never assigned before the appends below, so its starting value is null.
     */
    private String permissionInfo;
    //动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
    @TargetApi(23)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_CONTACTS)) {
                permissionInfo += "Manifest.permission.READ_CONTACTS Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.WRITE_CONTACTS)) {
                permissionInfo += "Manifest.permission.WRITE_CONTACTS Deny \n";
            }
            // Only calls requestPermissions when something is missing, so a fully granted app
            // shows no prompt.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Adds the permission to the list and returns false only when it is not granted and no
     * rationale should be shown. It returns true, without adding, both when the permission is
     * already granted and when the system says a rationale should be shown. For example, a granted
     * CAMERA returns true and is not requested.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        boolean result = true;
        //如果应用没有获得对应权限,则添加到列表中,准备批量申请
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                result = true;
            } else {
                permissionsList.add(permission);
                result = false;
            }
        }
        return result;
    }

    /**
     * Passes results straight to the superclass; this activity takes no further action on grant or
     * denial.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reacts only to the "uupdateinfo" action and then refreshes the stored account through
     * getData.
     */
    public class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            {
                if ("uupdateinfo".equals(intent.getAction())) {
                    getData();
                }
            }
        }
    }

    WxPayReceiver wxPayReceiver;

    /**
     * Posts message 1001 with the stored account's phone to mHandler, but only when an account
     * exists and the "issetaliaas" flag in preferences is still false, so a successful alias is
     * not set again on later starts.
     */
    private void setalias() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            if (account != null) {
                if (!((boolean) SharedPreferencesUtils.getParam(this, "issetaliaas", false))) {
                    mHandler.sendMessage(mHandler.obtainMessage(1001, account.getPhone()));
                }
            }
        }

    }


    /**
     * Result of the JPush alias call. Code 0 saves the "issetaliaas" flag so setalias stops
     * posting. Code 6002 re-posts message 1001 with the same alias after one minute, but only if
     * the network is connected. Any other code leaves the flag false, so the next init tries
     * again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    //保存别名
                    SharedPreferencesUtils.setParam(NewMainActivity.this,"issetaliaas",true);
                    break;
                case 6002:
                    if (NetWorkUtils.isConnected(getApplicationContext())) {
                        // 1000 * 60 = 60000 ms before the retry.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, alias), 1000 * 60);
                    }
                    break;
                default:
                    //保存别名失败，下次进入重新保存
                    break;
            }
        }

    };

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity.
     * Message 1001 carries the alias string in obj and sets it with null tags, reporting back to
     * mAliasCallback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches an ad for the first stored account's userid_aes and keeps at most one AdEntity row.
     * The stored row is replaced only when the new id differs, so its status, and thus whether it
     * was already shown, carries over for the same ad. The dialog appears only while that status
     * is 0. Any parse error is logged and shows nothing.
     */
    private void LoadAd() {
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if (account != null) {
            LoginService loginService = new LoginService();
            String userid_aes = account.getUserid_aes();
            loginService.getAd(userid_aes, new ICStringCallback(this) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.i(response);
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            AdEntity adEntity = new AdEntity();
                            adEntity.setId(jsonArray.getJSONObject(0).getString("id"));
                            adEntity.setPic(jsonArray.getJSONObject(0).getString("pic"));
                            adEntity.setUrl(jsonArray.getJSONObject(0).getString("url"));

                            // Example: stored id "5" and new id "5" keep the old row with its
                            // status; a new id "6" deletes all rows and inserts the new one with
                            // its default status.
                            if (DatabaseManager.getInstance().getQueryAll(AdEntity.class).size() > 0) {
                                AdEntity storedAd = DatabaseManager.getInstance().getQueryAll(AdEntity.class).get(0);
                                if (!storedAd.getId().equals(adEntity.getId())) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(AdEntity.class));
                                    DatabaseManager.getInstance().insert(adEntity);
                                }

                            } else {
                                DatabaseManager.getInstance().insert(adEntity);
                            }

                            //判断是否已经显示
                            if (DatabaseManager.getInstance().getQueryAll(AdEntity.class).size() > 0) {
                                AdEntity storedAd = DatabaseManager.getInstance().getQueryAll(AdEntity.class).get(0);
                                if (storedAd.getStatus() == 0) {
                                    // 显示对话框

                                    final ShowAdDialog icPropmtDialog = new ShowAdDialog(NewMainActivity.this, R.style.CustomDialog, adEntity.getPic());
                                    icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            icPropmtDialog.dismiss();
                                            // Status 1 is saved so the same ad is not shown again
                                            // by later LoadAd calls.
                                            storedAd.setStatus(1);
                                            DatabaseManager.getInstance().update(storedAd);
                                            // A url starting with "http" opens in WebActivity. A
                                            // decimal action code goes to typeDo; any other url
                                            // only closes the dialog.
                                            if (storedAd.getUrl().startsWith("http")) {
                                                startActivity(new Intent(NewMainActivity.this, WebActivity.class).putExtra("url", storedAd.getUrl()));
                                            } else if (storedAd.getUrl().matches("[0-9]{1,9}")) {
                                                int type = Integer.parseInt(storedAd.getUrl());
                                                typeDo(type);
                                            }

                                        }
                                    });
                                    icPropmtDialog.show();
                                }
                            }
                        }

                    } catch (Exception ex) {
                        LogUtils.i(ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Maps an action code to a screen for a logged-in user. 1 opens PublishActivity or the
     * share-needed dialog, 2 ShareActivity, 3 SignActivity, 4 JifenRechargeActivity, 5 starts a
     * WechatMoments share, and 6 RechargeActivity. Without a stored account, and for any other
     * code, nothing happens.
     */
    private void typeDo(int val) {
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

        if (account != null) {
            switch (val) {
                case 1:// 朋友圈
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        // A non-empty "hasshare" value in the "userInfo" preferences opens
                        // PublishActivity; an absent or empty value shows the NeedShare dialog
                        // instead.
                        String hasshare = NewMainActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("hasshare", "");
                        if (!hasshare.equals("")) {
                            startActivityForResult(new Intent(this, PublishActivity.class), 1);
                        } else {
                            DialogUtils.NeedShare(this);
                        }
                    }
                    break;
                case 2:// 分享群
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivityForResult(new Intent(this, ShareActivity.class), 1);
                    }
                    break;
                case 3:// 我要签到
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivityForResult(new Intent(this, SignActivity.class), 1);
                    }
                    break;
                case 4://充积分
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivityForResult(new Intent(this, JifenRechargeActivity.class), 1);
                    }
                    break;
                case 5:// 推荐好友入群
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        // Case 5 shares a link carrying the account's phone.
                        String phone = account.getPhone();
                        ShareFriendQ(phone);
                    }
                    break;
                case 6://充值单品
                    if (account == null) {
                        DialogUtils.NoLoginDialog(NewMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(NewMainActivity.this, LoginActivity.class), 1);
                            }
                        });
                    } else {
                        // Unlike the other cases, this one starts the activity without asking for
                        // a result.
                        startActivity(new Intent(this, RechargeActivity.class));
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * State shared between ShareFriendQ and ShareBack: the share parameters, their text and the
     * platform whose listener ShareBack sets.
     */
    Platform.ShareParams wechat;
    String text = "";
    //启动微信中的朋友圈
    Platform weixin = null;

    /**
     * Builds a webpage share for the WechatMoments platform from app strings, the launcher icon
     * and a link holding the phone. It sets the "getShareScore" flag, shares, and then attaches
     * the result listener through ShareBack.
     */
    public void ShareFriendQ(String phone) {
        ShareSDK.initSDK(this);
        ym = SharedPreferencesUtils.getParam(this, "ym", "").toString();
        String title = getResources().getString(R.string.app_share_weixin_title);
        text = getResources().getString(R.string.app_share_weixin_desc);
        // copyResTosd gives either an http address or a local path, and the check below picks
        // setImageUrl or setImagePath to match.
        String picurl = ImageUtils.copyResTosd(this, R.mipmap.ic_launcher);
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        // 分享连接
        String yuming = (ym == null || ym.equals("")) ? Contast.baseurl + "/" : ym;
        link = yuming + "appshare1.jsp?uid=" + phone;
        wechat.setUrl(link);
        // Set before sharing so PostBack can request the share score once for this share.
        SharedPreferencesUtils.setParam(NewMainActivity.this, "getShareScore", true);
        weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
        weixin.share(wechat);
        ShareBack(1);
    }

    String ym = "", link = "";
    /**
     * Attaches the result listener to the shared weixin platform: completion shows a toast and
     * runs PostBack, while error and cancel only show a toast.
     */
    private void ShareBack(final int platformCode) {
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                ToastUtils.show(NewMainActivity.this, "分享成功");
                PostBack();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.show(NewMainActivity.this, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.show(NewMainActivity.this, "取消成功");
            }
        });

    }
    UserService userService;

    /**
     * After a completed share, for the first stored account, requests the share score when
     * "getShareScore" is set. When the account's level is 1 or lower it also resets the two share
     * flags, broadcasts "sharesuccess" and reports the share to UserService. A "success" reply
     * sets the level to 1 and saves it. Without a stored account nothing happens.
     */
    private void PostBack() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            final Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            userService = new UserService();
            if ((boolean) SharedPreferencesUtils.getParam(this, "getShareScore", false)) {
                // The flag is cleared before the request, so another completion callback for the
                // same share does not ask for the score again.
                SharedPreferencesUtils.setParam(this, "getShareScore", false);
                userService.getShareScore(account.getUserid_aes(), new ICStringCallback(this) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            ToastUtils.show(NewMainActivity.this, response);
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }
            // A level above 1 skips the whole share-status update.
            if (account.getLevel() > 1) {
                //已经是用户了，那么就不管了
            } else {
                SharedPreferencesUtils.setParam(this, "isshare", false);
                SharedPreferencesUtils.setParam(this, "issharegroup", false);
                // 发送广播
                Intent intent1 = new Intent();
                intent1.setAction("sharesuccess");
                sendBroadcast(intent1);
                //更新用户状态
                userService.ShareBack(account.getPhone(), new ICStringCallback(this) {

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            // Any reply that contains "success" anywhere counts as success; any
                            // other reply is shown to the user as a toast.
                            if (response.indexOf("success") > -1) {
                                account.setLevel(1);
                                DatabaseManager.getInstance().update(account);
                            } else {
                                ToastUtils.show(NewMainActivity.this, response);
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
