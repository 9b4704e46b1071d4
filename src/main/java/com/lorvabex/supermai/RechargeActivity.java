/*
 * Shows the VIP recharge plans fetched from the server, lets the user pick a plan and a payment
 * channel, and starts payment through WeChat or Alipay. onCreate binds views, creates the WeChat
 * API, reads the stored account, loads the plans and registers a broadcast receiver. The paytype
 * field, 0 for WeChat and 1 for Alipay, is shared by the click, radio and order code.
 * queryAlipayStatus asks the server for an order, then either sends a WeChat PayReq or runs Alipay
 * on a worker thread whose result returns through mHandler. A reported success sets isupdate, and
 * getData then refreshes the stored account and closes the screen with RESULT_OK.
 */
package com.lorvabex.supermai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.lorvabex.supermai.adapter.VipChargeAdapter;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.ChargeEntity;
import com.lorvabex.supermai.entity.PayResult;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.service.PayService;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.MyListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.main_radiogroup)
    RadioGroup main_radiogroup;

    @Bind(R.id.rl_alipay)
    RelativeLayout rl_alipay;

    @Bind(R.id.rl_weixin)
    RelativeLayout rl_weixin;

    @Bind(R.id.lv_charge)
    MyListView lv_charge;

    @Bind(R.id.radio_weixin)
    RadioButton radio_weixin;

    @Bind(R.id.radio_alipay)
    RadioButton radio_alipay;

    @Bind(R.id.tv_totalmoney)
    TextView tv_totalmoney;

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.btn_charge)
    Button btn_charge;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.iv_img)
    ImageView iv_img;

    @Bind(R.id.tv_userstatus)
    TextView tv_userstatus;

    @Bind(R.id.tv_meth)
    TextView tv_meth;

    /**
     * Built fresh in initData from the server response and handed to the adapter.
     */
    private List<ChargeEntity> chargeEntityList;
    /**
     * Stays null until the plan list loads with at least one entry, and queryAlipayStatus checks
     * for that before ordering.
     */
    VipChargeAdapter vipChargeAdapter;
    /**
     * 0 selects WeChat and 1 selects Alipay. It starts at 1 and is rewritten by the row clicks, by
     * the radio group, and again from the radio buttons just before each order.
     */
    int paytype = 1;
    /**
     * Set once a payment is reported successful, so leaving by the back arrow or the back key
     * returns RESULT_OK to the caller.
     */
    boolean isupdate = false;

    /**
     * First stored Account row, read in onCreate. It stays null when the table is empty, and
     * queryAlipayStatus takes the phone and tjr_seqid from it.
     */
    Account account;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy. The two calls must stay
     * paired, because Android throws when asked to unregister a receiver that is not registered.
     */
    WxPayReceiver wxPayReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // Must run after setContentView and before any bound field is used, since it fills those
        // fields from the inflated layout.
        ButterKnife.bind(this);

        tv_title.setText("VIP");


        // api is created before any click can reach queryAlipayStatus, which calls
        // isWXAppInstalled and sendReq on it.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",false);
        api.registerApp("YOUR_WX_APP_ID");

        main_radiogroup.setOnCheckedChangeListener(this);

        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        // initData only starts an asynchronous request, so the plan list and total appear later in
        // its callback.
        initData();
        // Each radio unchecks the other when it becomes checked, so at most one channel shows as
        // selected. queryAlipayStatus relies on this when it reads their states.
        radio_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_alipay.setChecked(false);
                }
            }
        });

        radio_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_weixin.setChecked(false);
                }
            }
        });
        iv_back.setOnClickListener(this);
        btn_charge.setOnClickListener(this);

        // Only the first Account row is used. Levels 0, 1 and 2 each get a status line, and any
        // other level leaves tv_userstatus untouched.
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            switch (account.getLevel()){
                case 0:
                    tv_userstatus.setText("当前状态：普通用户\n购买VIP时长是累计的，请放心订购吧！");
                    break;
                case 1:
                    tv_userstatus.setText("当前状态：普通会员\n购买VIP时长是累计的，请放心订购吧！");
                    break;
                case 2:
                    tv_userstatus.setText("当前状态：VIP会员\n购买VIP时长是累计的，请放心订购吧！");
                    break;
                default:
                    break;
            }
        }

        registerMessageReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow sets RESULT_OK only after a successful payment, then closes with
                // finish() rather than through AppManager.
                if(isupdate){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.tv_meth:
                // Opens the plan description page in WebActivity at a path under Contast.baseurl.
                startActivity(new Intent(RechargeActivity.this,WebActivity.class).putExtra("url",Contast.baseurl+"/act?id=11"));
                break;
            case R.id.btn_charge:
                queryAlipayStatus();
                break;
            case R.id.rl_weixin:
                // A row click sets paytype and checks its radio directly, and the radio listeners
                // then clear the other radio as well.
                paytype = 0;
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(false);
                break;
            case R.id.rl_alipay:
                paytype = 1;
                ((RadioButton) findViewById(R.id.radio_alipay)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio_weixin)).setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps paytype in step when the checked radio in main_radiogroup changes; any other id
        // leaves it unchanged.
        switch (checkedId) {
            case R.id.radio_weixin:
                paytype = 0;
                break;
            case R.id.radio_alipay:
                paytype = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the plan list once, builds the adapter, and shows the total for the preselected
     * plan.
     */
    private void initData(){
        showProgressHUD("正在加载……");
        LoginService loginService = new LoginService();
        loginService.hyrecharge(new ICStringCallback(this){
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
                    // An empty array only shows a no-data toast and builds no adapter, which keeps
                    // ordering blocked.
                    if (array != null && array.length() > 0) {
                        chargeEntityList = new ArrayList<ChargeEntity>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ChargeEntity chargeEntity = new ChargeEntity();
                            // For example, month "3" and fee "30" give the title "3个月VIP会员" and,
                            // once that plan is selected, the total "总计30元".
                            chargeEntity.setTitle(obj.getString("month") + "个月VIP会员");
                            chargeEntity.setPrice(obj.getString("fee"));
                            // A tj value of "1" both flags the plan and marks it selected; any
                            // other value leaves it unselected.
                            chargeEntity.setIstj(obj.getString("tj").equals("1") ? true : false);
                            if (obj.getString("tj").equals("1")) {
                                chargeEntity.setIssel(true);
                            }
                            chargeEntity.setContent(obj.getString("content"));

                            chargeEntityList.add(chargeEntity);
                        }
                        vipChargeAdapter = new VipChargeAdapter(ctx, chargeEntityList);
                        lv_charge.setAdapter(vipChargeAdapter);
                        lv_charge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // setSel records the tapped row before getSel is read, so the
                                // total shows the plan just chosen.
                                vipChargeAdapter.setSel(position);
                                tv_totalmoney.setText("总计" + vipChargeAdapter.getSel().getPrice() + "元");
                            }
                        });
                        // Shows the total for the preselected plan as soon as the list loads,
                        // before any tap.
                        tv_totalmoney.setText("总计" + vipChargeAdapter.getSel().getPrice() + "元");
                    } else {
                        ToastUtils.show(ctx, "暂无数据");
                    }
                }catch (Exception ex){
                    LogUtils.e("er:"+ex.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }
            }
        });
    }

    private IWXAPI api;
    /**
     * Places an order for the selected plan through the server and hands the reply to the chosen
     * payment channel.
     */
    private void queryAlipayStatus(){
        // The WeChat client check comes first, so no order is created when WeChat is chosen but
        // not installed.
        if(paytype == 0 && !api.isWXAppInstalled()){
            Toast.makeText(ctx, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // 套餐未加载或未选中时不下单
        if (vipChargeAdapter == null || vipChargeAdapter.getSel() == null) {
            ToastUtils.show(ctx, "暂无数据");
            return;
        }

        final String money = vipChargeAdapter.getSel().getPrice();

        // paytype is rebuilt from the radio states right before ordering. If neither radio is
        // checked, it keeps its previous value.
        if(((RadioButton) findViewById(R.id.radio_weixin)).isChecked())
            paytype = 0;
        if(((RadioButton) findViewById(R.id.radio_alipay)).isChecked())
            paytype = 1;

        showProgressHUD("正在提交……");
        PayService payService = new PayService();
        // For example, a price of "30" and content "X" give total_amount "30", title "X" and body
        // "在android终端下单花费30元X".
        String total_amount = ""+money;
        String title = vipChargeAdapter.getSel().getContent();
        String body = "在android终端下单花费"+money+"元"+title;
        payService.getPrepayid(total_amount,title,body, paytype, account.getPhone(), account.getTjr_seqid(), new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                queryAlipayStatus();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of exactly "000" proceeds. Any other code closes the progress
                    // display and shows the server's msg.
                    if (jsonObject.getString("code").equals("000")) {
                        if (paytype == 0) {
                            // For WeChat, data is itself a JSON string holding result and object,
                            // and object is a further JSON string holding the signed payment
                            // fields.
                            String result = jsonObject.getString("data");
                            JSONObject json = new JSONObject(result);

                            PayReq req = new PayReq();
                            JSONObject retJson = new JSONObject(json.getString("object"));

                            // result 0 builds the request from those fields with a fixed
                            // packageValue and sends it through api. The progress display stays
                            // open on this path and is closed in onRestart when the user returns.
                            if (json.optInt("result") == 0) {
                                req.appId = retJson.optString("appId");   //APPID
                                req.partnerId = retJson.optString("mch_id");     //商家ID
                                req.prepayId = retJson.optString("prepay_id");//预支付交易会话ID
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = retJson.optString("nonceStr");//随机数字符串
                                req.timeStamp = retJson.optString("timeStamp");
                                req.sign = retJson.optString("paySign");
                                api.sendReq(req);
                            } else {
                                closeProgressHUD();
                                ToastUtils.show(ctx, json.optString("description"));
                            }
                        } else if(paytype == 1){
                            // For Alipay, data is a JSON string whose orderInfo is passed
                            // unchanged to PayTask.
                            final String back = jsonObject.getString("data");
                            JSONObject res = new JSONObject(back);
                            final String orderInfo = res.getString("orderInfo");

                            // payV2 blocks until the Alipay flow ends, so it runs on its own
                            // thread. It hands its result map to mHandler with what 0, and the
                            // result is handled on the activity's thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(RechargeActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String,String> result = alipay.payV2(orderInfo,true);

                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // The progress display closes once the thread has started, not when
                            // payment finishes.
                            closeProgressHUD();
                        }
                    } else {
                        closeProgressHUD();
                        ToastUtils.show(ctx, jsonObject.getString("msg"));
                    }
                } catch (Exception ex) {
                    // Any JSON failure closes the progress display and is only logged, so the user
                    // sees no message.
                    closeProgressHUD();
                    LogUtils.i(ex.getMessage());
                }
            }
        });
    }

    /**
     * Created without a Looper argument while the activity is built, so it is bound to the main
     * thread and handleMessage can touch views and show dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Only what 0 is handled, and its obj is the map returned by payV2.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(resultMap);
                    payResult.getResult();
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        //支付成功
                        isupdate= true;
                        // isupdate is already set before the dialog appears. Clicking the dialog
                        // runs getData to refresh the stored account.
                        DialogUtils.ShowDialog(ctx, "支付成功，因充值并非实时到账，故支付成功后若未即时更新状态，请到个人中心隔一两分钟下拉刷新查看最新状态！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    } else {
                        // Every status other than "9000" shows the same retry toast and leaves
                        // isupdate unchanged.
                        ToastUtils.show(ctx, "网络开了点小差，请重新尝试点击支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        // Closes the progress display left open by the WeChat path when the user comes back to
        // this screen.
        closeProgressHUD();
        super.onRestart();
    }

    /**
     * Registers dynamically for the two custom actions wxsuccess and wxretry, for as long as this
     * activity lives.
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxsuccess"); // 监听success
        filter.addAction("wxretry");
        registerReceiver(wxPayReceiver, filter);
    }

    public class WxPayReceiver extends BroadcastReceiver {
        //接受到广播执行的动作
        @Override
        public void onReceive(Context context, Intent intent) {
            // wxsuccess is handled like an Alipay success: it sets isupdate and shows the same
            // dialog, which leads to getData.
            if ("wxsuccess".equals(intent.getAction())){
                isupdate = true;
                DialogUtils.ShowDialog(ctx, "支付成功，因充值并非实时到账，故支付成功后若未即时更新状态，请到个人中心隔一两分钟下拉刷新查看最新状态！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }else if("wxretry".equals(intent.getAction())){
                // wxretry places the whole order again with the current plan and channel.
                queryAlipayStatus();
            }
        }
    }

    /**
     * Refreshes the stored account from the server and, on a non-empty reply, closes the recharge
     * screen with RESULT_OK.
     */
    private void getData(){
        // This local hides the account field. The first stored row is read again here, and when no
        // row exists no request is made.
        Account account = null;
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0)
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);

        if(account!=null) {

            showProgressHUD("正在查询状态……");
            LoginService loginService = new LoginService();
            loginService.refresh(account.getPhone(), new ICStringCallback(this) {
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
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array leaves both the stored account and the screen unchanged.
                        if (jsonArray.length() > 0) {
                            JSONObject data = jsonArray.getJSONObject(0);
                            Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            // optInt and optString return 0 and an empty string for absent keys,
                            // so a missing field overwrites the stored value with that default
                            // instead of failing.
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

                            // All Account rows are deleted before the updated one is inserted, so
                            // the table ends with this single row.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            DatabaseManager.getInstance().insert(account);

                            setResult(RESULT_OK);
                            // Closes through AppManager, as the back key does, after the result
                            // has been set.
                            AppManager.getAppManager().finishActivity(RechargeActivity.this);
                        }
                    } catch (Exception ex) {
                        // Parse or database errors are only logged; the progress display was
                        // already closed above.
                        LogUtils.i(ex.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerMessageReceiver at the end of onCreate.
        unregisterReceiver(wxPayReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key never reaches super.onKeyDown. The screen is closed through AppManager, and
        // the method returns false for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isupdate){
                setResult(RESULT_OK);
            }
            AppManager.getAppManager().finishActivity(this);
        } else {
            // All other keys keep their default handling.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
