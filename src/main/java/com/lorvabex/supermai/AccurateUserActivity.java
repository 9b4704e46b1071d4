/*
 * Lets a signed-in member at level 2 or above either clear the device address book or fill it with
 * entries built from a 7-character prefix the user types. Clicks go through onClick, which gates
 * both buttons on the cached account. The import path then runs Check, asks the server to approve
 * the prefix through PhoneService, and hands the built list to SaveContactsTask. Login and
 * recharge screens are opened with request code 1, and onActivityResult reloads the account so a
 * fresh login or upgrade takes effect without reopening the screen.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.PhoneService;
import com.lorvabex.supermai.task.ClearContactTask;
import com.lorvabex.supermai.task.SaveContactsTask;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.RandomUtil;
import com.lorvabex.supermai.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AccurateUserActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_clear)
    Button btn_clear;
    @Bind(R.id.btn_import)
    Button btn_import;
    @Bind(R.id.tv_meth)
    TextView tv_meth;

    @Bind(R.id.edit_code)
    EditText edit_code;//号段
    @Bind(R.id.edit_count)
    EditText edit_count;//数量
    /**
     * First row of the local Account table, or null when no one is logged in. Null sends both
     * buttons to the login dialog, and a level below 2 sends them to the recharge dialog.
     */
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accurate);
        ButterKnife.bind(this);
        iv_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_import.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        // The table is queried twice, and only the row at index 0 is kept.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_meth:
                // Opens the help page in a web view with id=4; AreaUserActivity passes id=5 for
                // its own page.
                startActivity(new Intent(ctx, WebActivity.class).putExtra("url", Contast.baseurl + "/act?id=4"));
                break;
            case R.id.btn_clear:
                // The return leaves onClick entirely, so no later gate or dialog runs until the
                // account is reloaded through onActivityResult.
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                    return;
                }
                if (account.getLevel() < 2) {
                    DialogUtils.ShowDialog(ctx, true, "该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(ctx, RechargeActivity.class), 1);
                        }
                    });
                    return;
                }
                // Clearing needs a second confirmation; ClearContactTask is started from the
                // dialog's click handler, not directly from this button.
                DialogUtils.ShowDialog(ctx, true, "您确定要清理通讯录？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClearContactTask clearContactTask = new ClearContactTask(ctx);
                        clearContactTask.execute();
                    }
                });
                break;
            case R.id.btn_import:
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                    return;
                }
                if (account.getLevel() < 2) {
                    DialogUtils.ShowDialog(ctx, true, "该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(ctx, RechargeActivity.class), 1);
                        }
                    });
                    return;
                }
                Check();
                break;
        }
    }

    private void Check() {
        final String code = edit_code.getText().toString().trim();
        // Only the length is checked, so any 7 characters pass, digits or not. They become the
        // leading part of every generated userid.
        if (code.length() != 7) {
            ToastUtils.show(ctx, "请输入正确的号段！");
            return;
        }
        final String num = edit_count.getText().toString().trim();
        // An empty field fails the digit pattern. The value "0" passes every check and ends up
        // producing an empty list.
        if (num == null || !num.matches("[0-9]+")) {
            ToastUtils.show(ctx, "请输入数量！");
            return;
        }
        // Caps a single import at 100 entries: 100 is accepted, while 150 is rejected here.
        if (Integer.parseInt(num) > 100) {
            ToastUtils.show(ctx, "一次最多只能导入100条！");
            return;
        }
        DialogUtils.ShowDialog(ctx, true, "您确定要执行此操作，此操作不可取消？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressHUD("正在检测……");
                PhoneService phoneService = new PhoneService();
                // The server check runs only after the user confirms. The progress indicator
                // opened above is closed on both the response path and the error path.
                phoneService.checkPhone(code, new ICStringCallback(AccurateUserActivity.this) {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        closeProgressHUD();
                        LogUtils.i(s);
                        try {
                            // Any response that contains the text success anywhere counts as
                            // approval. Any other body is shown to the user as it is.
                            if (s.indexOf("success") > -1) {
                                List<UserInfo> phonelist = new ArrayList<UserInfo>();
                                // Builds num entries. With code 1381234 and num 3, this gives
                                // three UserInfo objects whose userid is 1381234 followed by the
                                // output of getCode(4).
                                for (int i = 0; i < Integer.parseInt(num); i++) {
                                    RandomUtil randomUtil = new RandomUtil();
                                    String phone = code + randomUtil.getCode(4);
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUserid(phone);
                                    phonelist.add(userInfo);
                                }
                                SaveContactsTask task = new SaveContactsTask(ctx, phonelist);
                                task.execute();
                            } else {
                                ToastUtils.show(ctx, s);
                            }
                        } catch (Exception ex) {
                            // Failures while building or saving the list are only logged, and the
                            // user sees no message.
                            LogUtils.i(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        closeProgressHUD();
                    }
                });
            }
        });
    }

    /**
     * The login and recharge screens both return here under request code 1. A result other than
     * RESULT_OK leaves the cached account as it was, and so does an empty table.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //登录或开通会员返回后刷新账户信息
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
    }

}
