/*
 * Drives the login screen: onCreate binds the views and routes their clicks to onClick, which goes
 * back, opens registration or password reset, or starts Login. Login rejects blank input, shows a
 * progress HUD and calls LoginService. On code "000" it builds an Account from the data object,
 * saves the phone, broadcasts "uupdateinfo", replaces stored Account rows and calls setalias.
 * setalias passes the stored phone to mHandler, which sets it as the JPush alias. mAliasCallback
 * then records success in the issetaliaas preference or reposts the same message. Registration
 * returns through onActivityResult with request code 1 to prefill the username.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.NetWorkUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ToastUtils;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_register)
    TextView tv_register;
    @Bind(R.id.tv_forgetpwd)
    TextView tv_forgetpwd;

    @Bind(R.id.edit_username)
    EditText edit_username;
    @Bind(R.id.edit_pwd)
    EditText edit_pwd;
    @Bind(R.id.btn_login)
    Button btn_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        tv_register.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // When AppManager tracks at most one activity, finishing this one would leave no
                // screen, so the main activity is started first.
                if (AppManager.getAppManager().activitysize() <= 1)
                    startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.tv_register:
                // Request code 1 is matched in onActivityResult, which copies the registered
                // username into the account field.
                startActivityForResult(new Intent(LoginActivity.this, RegActivity.class), 1);
                break;
            case R.id.btn_login:
                Login();
                break;
            case R.id.tv_forgetpwd:
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                break;
        }
    }

    private void Login() {
        // After trim, input of only spaces equals "" and is rejected with a toast before any
        // network call is made.
        String mAccount = edit_username.getText().toString().trim();
        if (mAccount == null || mAccount.equals("")) {
            ToastUtils.show(this, "请输入账户");
            return;
        }
        String mPwd = edit_pwd.getText().toString().trim();
        if (mPwd == null || mPwd.equals("")) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        // The HUD is closed in both onError and onResponse, so a request that fails or answers
        // dismisses it either way.
        showProgressHUD("正在登陆……");
        LoginService loginService = new LoginService();
        loginService.login(mAccount, mPwd, new ICStringCallback(this){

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
                try{
                    // Any parse failure, including a missing "code" or "data" key, lands in the
                    // catch below and is only logged, so the user sees no message for a malformed
                    // reply.
                    JSONObject responseJson = new JSONObject(response);
                    // Only the exact string "000" counts as success; any other code shows the
                    // wrong-credentials toast.
                    if ((responseJson.getString("code")).equals("000")) {
                        JSONObject jsonObject = new JSONObject(responseJson.getString("data"));
                        Account account = new Account();
                        // The opt getters return 0 or an empty string for missing keys instead of
                        // throwing, so a partial data object still yields an Account.
                        account.setSeqid(jsonObject.optInt("seqid"));
                        account.setLevel(jsonObject.optInt("level"));
                        account.setHit(jsonObject.optInt("hit"));
                        account.setNickname(jsonObject.optString("nickname"));
                        account.setHeadimgurl(jsonObject.optString("headimgurl"));
                        account.setProvince(jsonObject.optString("province"));
                        account.setCity(jsonObject.optString("city"));
                        account.setSex(jsonObject.optString("sex"));
                        account.setWxinewm(jsonObject.optString("wxinewm"));
                        account.setWxinid(jsonObject.optString("wxinid"));
                        account.setMydesc(jsonObject.optString("mydesc"));
                        account.setJifen(jsonObject.optInt("jifen"));
                        account.setBalance(jsonObject.optString("balance"));
                        account.setWxingroupewm(jsonObject.optString("wxingroupewm"));
                        account.setWxingroupewm_desc(jsonObject.optString("wxingroupewm_desc"));
                        account.setLastlogintime(jsonObject.optString("lastlogintime"));
                        account.setAddtime(jsonObject.optString("addtime"));
                        account.setTjr_seqid(jsonObject.optString("tjr_seqid"));
                        account.setUserid_aes(jsonObject.optString("userid_aes"));
                        account.setVipendtime(jsonObject.optString("vipendtime"));
                        // The phone comes from the typed account text, not from the response;
                        // setalias later uses it as the push alias.
                        account.setPhone(mAccount);
                        SharedPreferences userInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userInfoSp.edit();
                        editor.putString("account", mAccount);
                        editor.commit();
                        Intent intent = new Intent();
                        intent.setAction("uupdateinfo");
                        ctx.sendBroadcast(intent);
                        // Existing rows are deleted before the insert, so the new account is the
                        // only row this method leaves; setalias reads index 0.
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            DatabaseManager.getInstance().update(Account.class);
                        }
                        DatabaseManager.getInstance().insert(account);
                        // Called after the insert so that setalias reads the account just stored.
                        setalias();

                        // Same single-activity check as the back button: open the main screen if
                        // nothing lies below, otherwise return RESULT_OK to the caller.
                        if (AppManager.getAppManager().activitysize() <= 1)
                            startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
                        else {
                            setResult(RESULT_OK);
                        }
                        AppManager.getAppManager().finishActivity(LoginActivity.this);
                    } else {
                        ToastUtils.show(LoginActivity.this, "登陆失败，手机号或者密码错误。");
                    }
                }catch (Exception e){
                    LogUtils.i(e.getMessage());
                }

            }
        });

    }

    /**
     * Reads the first stored Account and posts message 1001 carrying its phone unless the
     * issetaliaas preference is already true. Once the callback has stored true, later logins skip
     * registration.
     */
    private void setalias() {
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0) {
            Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            if (account != null) {
                boolean issetaliaas = (Boolean) SharedPreferencesUtils.getParam(ctx, "issetaliaas", false);
                if (!issetaliaas)
                    mHandler.sendMessage(mHandler.obtainMessage(1001, account.getPhone()));
            }
        }
    }


    /**
     * Message 1001 carries the alias string in obj. Routing it through the handler lets the retry
     * path repost the same message with a delay.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Tags are passed as null, so only the alias is set; the outcome arrives in
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            // Codes other than 0 and 6002 are ignored: no flag is stored and no retry is
            // scheduled, so the next successful login tries again.
            switch (responseCode) {
                case 0:
                    // Storing true makes setalias skip posting on later logins.
                    SharedPreferencesUtils.setParam(ctx, "issetaliaas", true);
                    break;
                case 6002:
                    // retry setting the alias after a minute while online
                    if (NetWorkUtils.isConnected(getApplicationContext())) {
                        // Reposts the same alias after 1000 * 60 = 60000 ms. When offline nothing
                        // is scheduled and the flag stays false.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, alias), 1000 * 60);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled registration leaves the field unchanged; data is read only on RESULT_OK, and
        // request 1 expects a "username" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String phone = data.getStringExtra("username");
                    edit_username.setText(phone);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
