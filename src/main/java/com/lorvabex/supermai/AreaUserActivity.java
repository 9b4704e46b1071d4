/*
 * Lets a signed-in member at level 2 or above clear the device address book or import entries for
 * a chosen city. The city comes back from SelectCity2Activity through onActivityResult. Import
 * then asks PhoneService.getHd for numbers tied to that city, picks from them with RandomUtil and
 * passes the result to SaveContactsTask. Login, recharge and city selection all share request code
 * 1, and onActivityResult tells them apart by result code.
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

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.City;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaUserActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.edit_city)
    EditText edit_city;//城市
    @Bind(R.id.edit_num)
    EditText edit_num;//数量
    @Bind(R.id.btn_clear)
    Button btn_clear;
    @Bind(R.id.btn_import)
    Button btn_import;
    @Bind(R.id.tv_meth)
    TextView tv_meth;

    /**
     * Set only by onActivityResult when the city picker returns; Import refuses to run while it is
     * null.
     */
    City city;
    /**
     * First local Account row, or null when nobody is logged in. Both button gates read it, and it
     * is refreshed after login or recharge.
     */
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        ButterKnife.bind(this);
        // Registers this screen with AppManager, which AccurateUserActivity does not do.
        AppManager.getAppManager().addActivity(this);
        iv_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_import.setOnClickListener(this);
        // Clicking the city field opens the picker. Import reads the City object the picker
        // returns, not the field's text.
        edit_city.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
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
                startActivity(new Intent(ctx, WebActivity.class).putExtra("url", Contast.baseurl + "/act?id=5"));
                break;
            case R.id.btn_clear:
                // Both buttons share the same two gates, and each return exits onClick, so nothing
                // else runs for that click.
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


                Import();
                break;
            case R.id.edit_city:
                // Shares request code 1 with the login and recharge screens; onActivityResult
                // separates them by result code.
                startActivityForResult(new Intent(ctx, SelectCity2Activity.class), 1);
                break;
        }
    }

    private void Import() {

        // Checked first, so a missing city is reported before any problem with the quantity.
        if (city == null) {
            ToastUtils.show(ctx, "请选择城市！");
            return;
        }
        final String num = edit_num.getText().toString().trim();
        // An empty field fails the digit pattern. The value "0" passes every check and is handed
        // to getRandomListByList as it is.
        if (num == null || !num.matches("[0-9]+")) {
            ToastUtils.show(ctx, "请输入数量！");
            return;
        }
        // At most 100 per import: 100 passes, and 101 is rejected.
        if (Integer.parseInt(num) > 100) {
            ToastUtils.show(ctx, "一次最多只能导入100条！");
            return;
        }

        DialogUtils.ShowDialog(ctx, true, "您确定要执行此操作，此操作不可取消？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressHUD("正在检测……");
                PhoneService phoneService = new PhoneService();
                // Sends the city's getYcode value and the quantity string exactly as typed. The
                // callback is built on ctx, while AccurateUserActivity passes the activity itself.
                phoneService.getHd(city.getYcode(), num, new ICStringCallback(ctx) {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        closeProgressHUD();
                        LogUtils.i(s);
                        try {
                            // The body must be a JSON array. Anything else throws, lands in the
                            // catch below and shows the import-failed toast. An empty array shows
                            // no message at all.
                            JSONArray arr = new JSONArray(s);
                            if (arr.length() > 0) {
                                List<UserInfo> phonelist = new ArrayList<UserInfo>();
                                List<String> hds = new ArrayList<String>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    // Every element must carry a MobileNumber string; a single
                                    // missing key aborts the whole import through the catch.
                                    String MobileNumber = jsonObject.getString("MobileNumber");
                                    hds.add(MobileNumber);
                                }
                                RandomUtil util = new RandomUtil();
                                // getRandomListByList turns the collected numbers and the quantity
                                // string into UserInfo entries. If it returns none, the
                                // get-data-failed toast is shown instead of saving.
                                phonelist.addAll(util.getRandomListByList(hds, num));
                                if (phonelist.size() > 0) {
                                    SaveContactsTask task = new SaveContactsTask(ctx, phonelist);
                                    task.execute();
                                } else {
                                    ToastUtils.show(ctx, "获取数据失败");
                                }

                            }
                        } catch (Exception ex) {
                            ToastUtils.show(ctx, "导入通讯录失败");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    // Expects a non-null extras Bundle holding a City under Contast.cityparam
                    // whenever the result code is 1.
                    Bundle bundle = data.getExtras();
                    city = (City) bundle.getSerializable(Contast.cityparam);
                    edit_city.setText(city.getName());

                }
                //登录或开通会员返回后刷新账户信息
                if (resultCode == RESULT_OK) {
                    // As in onCreate, only the first Account row is taken, and an empty table
                    // keeps the previous value.
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                }
                break;
        }
    }


}
