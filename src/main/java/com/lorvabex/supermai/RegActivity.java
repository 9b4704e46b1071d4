/*
 * Runs the registration form: it validates the phone number, SMS code, passwords and protocol box,
 * asks the server for an SMS code and submits the registration. getCode and Post each read the
 * form, check it in a fixed order, then call a service with an ICStringCallback whose
 * onLoginAgainSuccess repeats the same method. A successful registration hands the username back
 * with RESULT_OK, and setalias may post message 1001 to mHandler, which registers a JPush alias
 * whose callback records success or schedules another try. onDestroy clears the time field's
 * countdown and the pending 1001 messages.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lorvabex.supermai.service.RegisterService;
import com.lorvabex.supermai.service.SmsService;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.NetWorkUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ToastUtils;

import java.util.Set;

import okhttp3.Call;

/**
 * 注册界面
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_user_agent)
    TextView tv_user_agent;
    @Bind(R.id.btn_getcode)
    Button btn_getcode;
    @Bind(R.id.edit_username)
    EditText edit_username;
    @Bind(R.id.edit_code)
    EditText edit_code;
    @Bind(R.id.edit_pwd)
    EditText edit_pwd;
    @Bind(R.id.edit_pwdsure)
    EditText edit_pwdsure;
    @Bind(R.id.cbx_protocol)
    CheckBox cbx_protocol;
    @Bind(R.id.btn_register)
    Button btn_register;
    @Bind(R.id.edit_aoqingcode)
    EditText edit_aoqingcode;

    /**
     * Countdown that locks btn_getcode. It is null until the first accepted code request, is
     * replaced on each later one and is cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Fields are filled here, so the listener calls below must come after it.
        ButterKnife.bind(this);
        iv_back.setOnClickListener(this);
        tv_user_agent.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.btn_register:
                Post();
                break;
            case R.id.tv_user_agent:
                // Opens WebActivity with a url extra made of Contast.baseurl plus the fixed path
                // /act?id=9.
                startActivity(new Intent(this, WebActivity.class).putExtra("url", Contast.baseurl + "/act?id=9"));
                break;
            default:
                break;
        }
    }


    /**
     * Checks the form top to bottom and stops at the first failure with a toast, in this order:
     * phone empty, phone not 11 characters, protocol box unchecked, code empty, password empty,
     * confirmation different. Values are trimmed first, so ' 13800000000 ' passes as 13800000000.
     * Only length is checked, so a ten-digit number is rejected. Because pwd is already known to
     * be non-empty, an empty confirmation always fails the match.
     */
    private void Post() {
        final String username = edit_username.getText().toString().trim();
        if (username == null || username.equals("")) {
            ToastUtils.show(RegActivity.this, getString(R.string.phonenumber_enter_hint));
            return;
        }
        if (username.length() != 11) {
            ToastUtils.show(RegActivity.this, getString(R.string.enterrightphonenumber));
            return;
        }
        if (!cbx_protocol.isChecked()) {
            ToastUtils.show(RegActivity.this, getString(R.string.agreeprotocol));
            return;
        }
        String code = edit_code.getText().toString().trim();
        if (code == null || code.equals("")) {
            ToastUtils.show(RegActivity.this, getString(R.string.enteryzm));
            return;
        }
        String pwd = edit_pwd.getText().toString().trim();
        if (pwd == null || pwd.equals("")) {
            ToastUtils.show(RegActivity.this, getString(R.string.enterpwd));
            return;
        }
        String pwdsure = edit_pwdsure.getText().toString().trim();
        if (!pwd.equals(pwdsure)) {
            ToastUtils.show(RegActivity.this, getString(R.string.twicepwdnotsame));
            return;
        }
        // This value is not checked, and an empty string is sent as it is.
        final String aoqingcode = edit_aoqingcode.getText().toString().trim();
        RegisterService registerService = new RegisterService();
        // onError and onResponse close this HUD. A retry through onLoginAgainSuccess calls Post,
        // which shows it again after the same checks.
        showProgressHUD("正在提交注册，请稍等……");
        registerService.RegisterUser(username, code, pwd, aoqingcode, new ICStringCallback(this) {

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // Re-reads and re-checks the form instead of reusing the earlier values, so any
                // edits made in the meantime are what get sent.
                Post();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.i(response);
                try {
                    // Success means the reply contains the substring success anywhere; any other
                    // reply is shown verbatim in a toast.
                    if (response.indexOf("success") > -1) {
                        setalias();
                        // The username extra hands the number just registered back to the caller.
                        setResult(RESULT_OK, new Intent().putExtra("username", username));
                        AppManager.getAppManager().finishActivity(RegActivity.this);
                    } else {
                        ToastUtils.show(RegActivity.this, response);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Uses the same two phone checks as Post. The countdown starts before the request is sent, so
     * the button stays locked whatever the reply. Of the replies, only an exception inside
     * onResponse cancels it; a new request replaces it.
     */
    private void getCode() {
        final String username = edit_username.getText().toString().trim();
        if (username == null || username.equals("")) {
            ToastUtils.show(RegActivity.this, getString(R.string.phonenumber_enter_hint));
            return;
        }
        if (username.length() != 11) {
            ToastUtils.show(RegActivity.this, getString(R.string.enterrightphonenumber));
            return;
        }
        // Cancels the running countdown so that two timers never write to btn_getcode at once.
        if (time != null) {
            time.cancel();
        }
        // 60 000 ms in 1 000 ms steps, so onTick runs about once a second and onFinish re-enables
        // the button after a minute.
        time = new TimeCount(60000, 1000);
        time.start();
        SmsService smsService = new SmsService();
        smsService.sendSmsCode(username, new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);

            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // Repeating getCode re-validates the number and restarts the countdown at 60
                // seconds.
                getCode();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(response);
                try {
                    if (response.indexOf("success") > -1) {
                        ToastUtils.show(RegActivity.this, "短信发送成功");
                    } else {
                        ToastUtils.show(RegActivity.this, response);
                    }
                } catch (Exception e) {
                    time.cancel();
                    ToastUtils.show(RegActivity.this, getString(R.string.dataerr));
                }

            }
        });
    }


    /**
     * Controls btn_getcode's label and enabled state. As an inner class it reaches the activity's
     * button and getString directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_getcode.setEnabled(true);
            // The button is re-enabled only here, once the full minute has run out.
            btn_getcode.setText(getString(R.string.requestagain));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_getcode.setEnabled(false);
            // Integer division gives whole seconds, so 42 700 ms left shows 42. The button is
            // disabled again on every tick.
            btn_getcode.setText(String.format(getString(R.string.requestaftersecond), millisUntilFinished / 1000));
        }
    }

    /**
     * Uses the phone of the first stored Account, not the typed username. Nothing is posted when
     * no account is stored or when preference issetaliaas is already true. 1001 is the only code
     * mHandler's switch acts on.
     */
    private void setalias() {
        if (DatabaseManager.getInstance()
                .getQueryAll(Account.class).size() > 0) {
            Account account = DatabaseManager.getInstance()
                    .getQueryAll(Account.class).get(0);
            if (account != null) {
                boolean issetalias = (boolean) SharedPreferencesUtils.getParam(
                        this, "issetaliaas", false);
                if (!issetalias) {
                    mHandler.sendMessage(mHandler.obtainMessage(1001, account.getPhone()));
                }
            }
        }
    }

    /**
     * Receives 1001 both from setalias and from the delayed retry in mAliasCallback, so alias
     * setup always runs on this handler's thread. Other codes are ignored.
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
     * Code 0 stores issetaliaas so that setalias skips later attempts. Code 6002 re-posts 1001
     * with the same alias, but only while the network is connected. Any other code is dropped
     * without a retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharedPreferencesUtils.setParam(RegActivity.this, "issetaliaas", true);
                    break;
                // 延迟 60 秒来调用 Handler 设置别名
                case 6002:
                    if (NetWorkUtils.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, alias), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // No alias retry or countdown runs on for a closed screen.
        mHandler.removeMessages(1001);
        // time stays null if no code was ever requested.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
