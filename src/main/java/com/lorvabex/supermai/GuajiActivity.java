/*
 * Shows the user's points balance and a list of priced time packages fetched from the server, then
 * buys the selected package. onCreate loads the first stored Account, starts initData and draws
 * the balance with the number in red. initData parses the JSON array into ChargeEntity rows for
 * GuajiAdapter, which tracks the selection. The buy button asks the user to log in, offers a
 * recharge when points are short, or calls GoodsService.Guaji; on success it deducts the price
 * locally, saves the account and finishes with RESULT_OK. Login and recharge both return through
 * onActivityResult with request code 1.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.GuajiAdapter;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.ChargeEntity;
import com.lorvabex.supermai.service.GoodsService;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuajiActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.lv_charge)
    MyListView lv_charge;
    @Bind(R.id.tv_jifen)
    TextView tv_jifen;
    @Bind(R.id.btn_buy)
    Button btn_buy;

    /**
     * Filled by initData; null until the response arrives, and when the response is empty.
     */
    private List<ChargeEntity> chargeEntityList;
    /**
     * First stored Account or null; Buy assumes it is non-null, which onClick checks before
     * calling it.
     */
    private Account account;
    GuajiAdapter guajiAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guaji);
        ButterKnife.bind(this);
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        initData();
        // The balance defaults to 0 when no account is stored, so the label still renders.
        int jifen = 0;
        if (account != null) {
            jifen = account.getJifen();
        }
        String text1 = "当前积分：" + jifen;
        SpannableString msp = new SpannableString(text1);
        // With jifen 150 the label prefix is 5 characters, so index1 is 5 and len is 3, and
        // characters 5 to 8 turn red.
        int index1 = text1.indexOf("" + jifen);
        int len = ("" + jifen).length();
        msp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red)), index1,
                index1 + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_jifen.setText(msp);

        iv_back.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    private void initData() {
        showProgressHUD("正在加载……");
        LoginService loginService = new LoginService();
        // The callback fires later; the list and its click handler exist only after a successful
        // response, which Buy checks through guajiAdapter.
        loginService.guaji(new ICStringCallback(this) {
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
                try {
                    JSONArray array = new JSONArray(response);
                    if (array != null && array.length() > 0) {
                        chargeEntityList = new ArrayList<ChargeEntity>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ChargeEntity chargeEntity = new ChargeEntity();
                            // Each element must supply time, jifen and tj; a missing key throws,
                            // and the catch shows the no-data toast without creating the adapter.
                            chargeEntity.setTitle("自动挂机" + obj.getString("time"));
                            chargeEntity.setPrice(obj.getString("jifen"));
                            // The cycle sent to the server is the time text with its 小时 suffix
                            // removed, for example a time of 12小时 gives cycle 12.
                            chargeEntity.setCycle(obj.getString("time").replace("小时",""));
                            // A tj of exactly 1 sets both the istj flag and the initial selection
                            // flag.
                            chargeEntity.setIstj(obj.getString("tj").equals("1"));
                            if(obj.getString("tj").equals("1")){
                                chargeEntity.setIssel(true);
                            }
                            chargeEntityList.add(chargeEntity);
                        }
                        guajiAdapter = new GuajiAdapter(ctx, chargeEntityList);
                        lv_charge.setAdapter(guajiAdapter);
                        lv_charge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The selection is kept in the adapter, and Buy reads it back
                                // through getSel.
                                guajiAdapter.setSel(position);
                            }
                        });
                    } else {
                        ToastUtils.show(ctx, "暂无数据");
                    }
                } catch (Exception ex) {
                    LogUtils.e("er:" + ex.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Back returns RESULT_OK every time, the same as the hardware back key in
                // onKeyDown.
                setResult(RESULT_OK);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.btn_buy:
                if(account==null){
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 sends the login result to onActivityResult, which
                            // reloads the account.
                            startActivityForResult(new Intent(ctx,LoginActivity.class),1);
                        }
                    });
                }else{
                    Buy();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Request code 1 serves both login and recharge. On RESULT_OK the account is reloaded
            // from the database, which must then hold a row, and the balance redrawn.
            case 1:
                if(resultCode==RESULT_OK){
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    String text1 = "当前积分：" + account.getJifen();
                    SpannableString msp = new SpannableString(text1);
                    msp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red)), "当前积分：".length(),
                            text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_jifen.setText(msp);
                }
                break;
        }
    }
    /**
     * Compares the balance with the selected price before calling the server; the price string
     * must parse as an integer or parseInt throws.
     */
    private void Buy() {
        // the package list may not have loaded yet, or no package is chosen
        if (guajiAdapter == null || guajiAdapter.getSel() == null) {
            return;
        }
        // Example: balance 100 and price 150 lead to the recharge offer; balance 150 and price 150
        // go ahead, since only a strictly smaller balance counts as short.
        if (account.getJifen() < Integer.parseInt(guajiAdapter.getSel().getPrice())) {
            DialogUtils.ShowDialog(ctx, true, "您的积分不足，是否前往充值？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(GuajiActivity.this, JifenRechargeActivity.class),1);
                }
            });
        } else {
            showProgressHUD("正在挂机……");
            GoodsService goodsService = new GoodsService();
            // The phone number and the selected cycle identify the purchase; the adapter's
            // selection is read again when the response arrives.
            goodsService.Guaji(account.getPhone(), guajiAdapter.getSel().getCycle(), new ICStringCallback(ctx) {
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
                    try {
                        if (response != null && !response.equals("")) {
                            // Success is detected only by the response text containing 成功; the
                            // deduction is computed locally and saved, not taken from the server.
                            if (response.indexOf("成功") > -1) {
                                account.setJifen(account.getJifen() - Integer.parseInt(guajiAdapter.getSel().getPrice()));
                                DatabaseManager.getInstance().update(account);
                                String text1 = "当前积分：" + account.getJifen();
                                SpannableString msp = new SpannableString(text1);
                                int index1 = text1.indexOf("" + account.getJifen());
                                int len = ("" + account.getJifen()).length();
                                msp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red)), index1, index1
                                        + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jifen.setText(msp);
                                setResult(RESULT_OK);
                                AppManager.getAppManager().finishActivity(GuajiActivity.this);
                            }
                            // The server's text is shown whether or not it reported success.
                            ToastUtils.show(ctx, response);
                        } else {
                            ToastUtils.show(ctx, "挂机失败");
                        }
                    } catch (Exception ex) {
                        LogUtils.i(ex.getMessage());
                    }
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back icon, setting RESULT_OK before finishing through AppManager;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            AppManager.getAppManager().finishActivity(this);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only for the back key, which returns false after finishing.
        return false;

    }
}
