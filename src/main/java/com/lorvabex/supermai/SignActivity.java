/*
 * Handles the daily sign-in. It reads the first stored Account and the date saved under preference
 * signflag, and lets the user sign in only when that date is not today. A successful reply adds 5
 * to the account's jifen in the local database and saves today's date, so later visits show the
 * sign-in as already done. Leaving by the back arrow or the back key returns RESULT_OK only if the
 * stored date equals today.
 */
package com.lorvabex.supermai;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.UserService;
import com.lorvabex.supermai.util.DateUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;

import okhttp3.Call;

/**
 * 每日签到界面
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.re_sign)
    RelativeLayout re_sign;
    @Bind(R.id.tv_howget)
    TextView tv_howget;

    /**
     * The date of the last sign-in in the format DateUtils.getTodayDate uses, or empty when none
     * was saved. An empty value never matches today.
     */
    String issign;
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ButterKnife.bind(this);
        iv_back.setOnClickListener(this);
        re_sign.setOnClickListener(this);
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        issign = SharedPreferencesUtils.getParam(ctx, "signflag", "").toString();
        if (issign.equals(DateUtils.getTodayDate())) {
            tv_howget.setText("您今天已签到");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Both exits share this rule, so the caller gets RESULT_OK whenever today's
                // sign-in exists, whether it came from this visit or an earlier one.
                if (issign.equals(DateUtils.getTodayDate())) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.re_sign:
                // A second tap after success does nothing, because Sign's reply has already set
                // issign to today.
                if (!issign.equals(DateUtils.getTodayDate())) {
                    Sign();
                }
                break;
        }
    }

    private void Sign() {
        showProgressHUD("正在签到……");
        UserService userService = new UserService();
        userService.SignIn(account.getUserid_aes(), new ICStringCallback(ctx) {

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                Sign();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.i(response);
                try {
                    // Success means the reply contains 成功. The local balance then goes up by 5,
                    // for example from 120 to 125, without reading any figure from the server. The
                    // reply text is shown in either case.
                    if (response.indexOf("成功") > -1) {
                        account.setJifen(account.getJifen() + 5);
                        DatabaseManager.getInstance().update(account);
                        issign = DateUtils.getTodayDate();
                        SharedPreferencesUtils.setParam(ctx, "signflag", issign);
                    }
                    tv_howget.setText(response);
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (issign.equals(DateUtils.getTodayDate())) {
                setResult(RESULT_OK);
            }
            finish();
            // Returns false after finishing instead of passing the back key on.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
