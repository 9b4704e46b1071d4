/*
 * Password reset screen. getCode checks the phone number, starts a 60-second countdown on the code
 * button and asks the server to send an SMS code. Post checks the phone, code and two password
 * entries in that order, shows the progress HUD and calls RegisterService.ResetPwd; a success
 * reply finishes the screen with RESULT_OK. If a callback reports onLoginAgainSuccess, both flows
 * run their own method again. onDestroy cancels any running countdown.
 */
package com.lorvabex.supermai;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.RegisterService;
import com.lorvabex.supermai.service.SmsService;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;

import okhttp3.Call;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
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
    @Bind(R.id.btn_reset)
    Button btn_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        // Must follow setContentView so the views exist, and precede the listener calls because
        // the fields stay null until bound.
        ButterKnife.bind(this);
        iv_back.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.btn_reset:
                Post();
                break;
            default:
                break;
        }
    }

    /**
     * Each check stops at its first failure with a toast: empty phone, length not 11, empty code,
     * empty password, confirmation mismatch. Only when all pass is the request sent.
     */
    private void Post() {

        final String username = edit_username.getText().toString().trim();
        if (username == null || username.equals("")) {
            ToastUtils.show(this, getResources().getString(R.string.phonenumber_enter_hint));

        } else {
            // Only the length is checked, so any 11 characters pass, digits or not.
            if (username.length() != 11) {
                ToastUtils.show(this, getResources().getString(R.string.enterrightphonenumber));
            } else {
                //验证完毕，密码重置
                String code = edit_code.getText().toString().trim();
                if (code == null || code.equals("")) {
                    ToastUtils.show(this, getString(R.string.enteryzm));
                } else {
                    String pwd = edit_pwd.getText().toString().trim();
                    if (pwd == null || pwd.equals("")) {
                        ToastUtils.show(this, getString(R.string.enterpwd));
                    } else {

                        String pwdsure = edit_pwdsure.getText().toString().trim();
                        // The confirmation is compared after trimming, so "abc " and "abc" count
                        // as equal.
                        if (!pwd.equals(pwdsure)) {
                            ToastUtils.show(this, getString(R.string.twicepwdnotsame));
                        } else {
                            RegisterService registerService = new RegisterService();
                            // The HUD is closed in both onError and onResponse, so it does not
                            // stay on screen after a reply or a failure.
                            showProgressHUD("正在提交，请稍等……");
                            registerService.ResetPwd(username, code, pwd, new ICStringCallback(this) {
                                @Override
                                public void onError(Call call, Exception e) {
                                    super.onError(call, e);
                                    closeProgressHUD();
                                }

                                @Override
                                public void onLoginAgainSuccess() {
                                    super.onLoginAgainSuccess();
                                    // Reruns the whole flow, including validation, with the
                                    // current field values and shows the HUD again.
                                    Post();
                                }

                                @Override
                                public void onResponse(String response) {
                                    super.onResponse(response);
                                    closeProgressHUD();
                                    LogUtils.i(response);
                                    try {
                                        if (response.indexOf("success") > -1) {
                                            ToastUtils.show(ctx, "密码重置成功");
                                            // Lets an activity that started this screen for a
                                            // result know that the reset succeeded.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            ToastUtils.show(ctx, response);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            });


                        }

                    }
                }

            }
        }


    }

    /**
     * At most one countdown runs at a time; getCode cancels the previous one before it starts a
     * new one.
     */
    private TimeCount time;

    private void getCode() {
        String username = edit_username.getText().toString().trim();
        if (username == null || username.equals("")) {
            ToastUtils.show(this, getString(R.string.phonenumber_enter_hint));

        } else {
            if (username.length() != 11) {
                ToastUtils.show(this, getString(R.string.enterrightphonenumber));
            } else {
                //验证通过，开始倒计时
                if (time != null) {
                    time.cancel();
                }
                // Runs 60000 ms with a tick each 1000 ms. It starts before the SMS reply arrives,
                // and onError does not cancel it, so the button stays locked even when the request
                // fails.
                time = new TimeCount(60 * 1000, 1000);
                time.start();
                SmsService smsService = new SmsService();
                smsService.sendSmsCode1(username, new ICStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // Running getCode again also restarts the countdown from 60 seconds.
                        getCode();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            if (response.indexOf("success") > -1) {
                                ToastUtils.show(ctx, "短信发送成功");
                            } else {
                                ToastUtils.show(ctx, response);
                            }
                        } catch (Exception ex) {
                            // Of the replies, only an exception stops the countdown early. A
                            // non-success reply leaves the button locked until the countdown ends.
                            time.cancel();
                            ToastUtils.show(ctx, getString(R.string.dataerr));
                        }
                    }
                });
            }
        }
    }

    /**
     * Inner class, so its ticks update the enclosing activity's btn_getcode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            btn_getcode.setEnabled(true);
            btn_getcode.setText(getString(R.string.requestagain));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, so the button stays locked for the whole countdown.
            btn_getcode.setEnabled(false);
            // The division truncates, so 42500 ms remaining shows as 42 seconds.
            btn_getcode.setText(String.format(getString(R.string.requestaftersecond), millisUntilFinished / 1000));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity is destroyed so no later tick or onFinish touches
        // btn_getcode.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
