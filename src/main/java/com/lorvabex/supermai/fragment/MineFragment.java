/*
 * Shows the signed-in user's profile page and routes taps to other screens. The profile comes from
 * the first Account row in the local database. getUserInfo copies that row into the views that
 * ButterKnife binds, and getData asks LoginService to refresh it by phone number, stores the reply
 * in place of the old row and calls getUserInfo again. getData runs 150 ms after the view is made,
 * on pull-to-refresh, on the refresh label, when a screen started with request code 1 returns OK,
 * and on two broadcasts the fragment listens for while its view exists. Most menu entries first
 * check the account field and show a login prompt when it is null.
 */
package com.lorvabex.supermai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.GuiteActivity;
import com.lorvabex.supermai.JifenRechargeActivity;
import com.lorvabex.supermai.LoginActivity;
import com.lorvabex.supermai.MyInfoActivity;
import com.lorvabex.supermai.NewMallMyGoodsActivity;
import com.lorvabex.supermai.NewShareActivity;
import com.lorvabex.supermai.PublishActivity;
import com.lorvabex.supermai.PublishGroupActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.RechargeActivity;
import com.lorvabex.supermai.RegActivity;
import com.lorvabex.supermai.SignActivity;
import com.lorvabex.supermai.WebActivity;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DateUtils;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener{
    /**
     * Bundle keys shared by newInstance and onCreate, so both sides must use these same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by MineFragment$$ViewBinder when onCreateView calls ButterKnife.bind, and null before
     * that call. They are package-private because the binder assigns them directly.
     */
    @Bind(R.id.tv_register)
    TextView tv_register;
    @Bind(R.id.tv_login)
    TextView tv_login;
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.ll_login)
    LinearLayout ll_login;
    @Bind(R.id.rl_publish)
    RelativeLayout rl_publish;
    @Bind(R.id.re_group)
    RelativeLayout re_group;
    @Bind(R.id.re_share)
    RelativeLayout re_share;
    @Bind(R.id.re_friend)
    RelativeLayout re_friend;
    @Bind(R.id.iv_usericon)ImageView iv_usericon;
    @Bind(R.id.tv_sp)
    TextView tv_sp;
    @Bind(R.id.tv_jifen)
    TextView tv_jifen;
    @Bind(R.id.tv_hit)
    TextView tv_hit;
    @Bind(R.id.tv_province) TextView tv_province;
    @Bind(R.id.rl_sign)
    RelativeLayout rl_sign;
    @Bind(R.id.re_help)
    RelativeLayout re_help;
    @Bind(R.id.rl_yongmoney)
    RelativeLayout rl_yongmoney;
    @Bind(R.id.rl_mallgroup)RelativeLayout rl_mallgroup;
    @Bind(R.id.rl_recharge)RelativeLayout rl_recharge;
    @Bind(R.id.rl_jifenrecharge)RelativeLayout rl_jifenrecharge;
    @Bind(R.id.re_guite)RelativeLayout re_guite;
    @Bind(R.id.tv_level)TextView tv_level;
    @Bind(R.id.iv_vip)ImageView iv_vip;
    @Bind(R.id.recharge_view) View recharge_view;
    @Bind(R.id.re_kefu)RelativeLayout re_kefu;
    @Bind(R.id.tv_vipendtime)TextView tv_vipendtime;
    @Bind(R.id.tv_meth)TextView tv_meth;
    @Bind(R.id.btn_yj)Button btn_yj;
                
    /**
     * Created in onCreate from the host activity. It holds the progress overlay that the refresh
     * label opens and getData closes.
     */
    DialogUtils dialogUtils;
    /**
     * Cached first Account row, set in onCreate and again by each getUserInfo call that finds a
     * row. onClick tests it for null to choose between the login prompt and the target screen.
     * getData reads its own local copy instead.
     */
    private Account account;
    private String mParam1;
    private String mParam2;
    /**
     * Puts the two strings into the arguments Bundle, which the system keeps and hands back when
     * it recreates the fragment through its no-arg constructor.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        dialogUtils = new DialogUtils(getActivity());
        // Queries all Account rows and keeps only the first. With no rows the field stays null,
        // which onClick treats as not logged in.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must run before any listener below, since every bound field is null until this call.
        ButterKnife.bind(this, v);
        // Decides at tap time, from the database rather than the cached field, whether to open the
        // profile screen or the login screen. Both use request code 1, so a successful return
        // triggers getData in onActivityResult.
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
                    startActivityForResult(new Intent(getActivity(), MyInfoActivity.class),1);
                }else{
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                }

            }
        });


        // Each of these views is handled by onClick below, which dispatches on the view id.
        tv_register.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        rl_publish.setOnClickListener(this);
        re_group.setOnClickListener(this);
        re_share.setOnClickListener(this);
        re_friend.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
        re_help.setOnClickListener(this);
        rl_yongmoney.setOnClickListener(this);
        rl_mallgroup.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_jifenrecharge.setOnClickListener(this);
        re_guite.setOnClickListener(this);
        re_kefu.setOnClickListener(this);
        btn_yj.setOnClickListener(this);

        // Fills the views at once from the stored account, before any network refresh, so a user
        // with a saved row sees the last known data.
        getUserInfo();
        mPtrFrame.autoRefresh(false);
        // The header is a Material spinner tinted with the google_colors array, drawn on a
        // transparent background with 15dp padding on top and 10dp below. It is set both as the
        // header view and as a UI handler so that it animates while the frame is pulled.
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // With the content pinned, the content stays in place while the header moves over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // Registered on the activity, so onDestroyView must unregister on the same activity.
        registerMessageReceiver();
        // The first network refresh is posted 150 ms later, so it runs after this method has
        // returned the view.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 150);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by every screen this fragment starts for a result, and only a
        // RESULT_OK return refreshes. RESULT_OK is a static constant, here reached through the
        // activity instance.
        if (resultCode==getActivity().RESULT_OK&&requestCode==1){
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_meth:
                // The overlay opens first, and getData closes it on a response, on an error, or at
                // once when no account is stored.
                dialogUtils.showProgressHUD("正在刷新……");
                getData();
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegActivity.class));
                break;
            case R.id.btn_yj:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    // The user id comes from the stored userid_aes and goes into the query without
                    // further encoding, while state is a fixed percent-encoded value. rl_yongmoney
                    // builds the same URL but opens it without a request code.
                    String url = Contast.baseurl+"/fee?userid="+account.getUserid_aes()+"&pages=1&state=%E4%BA%A4%E6%98%93%E6%88%90%E5%8A%9F&keyword=";
                    startActivityForResult(new Intent(getActivity(), WebActivity.class).putExtra("url",url),1);

                }

                break;
            case R.id.tv_login:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                break;
            case R.id.rl_publish:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    startActivityForResult(new Intent(getActivity(), PublishActivity.class),1);
                }
                break;
            case R.id.re_group:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                } else {
                    startActivityForResult(new Intent(getActivity(), PublishGroupActivity.class),1);
                }
                break;
            case R.id.rl_mallgroup:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                } else {
                    // Only level 2, which getUserInfo labels as VIP, passes. Levels 0 and 1, or
                    // any other value, get a dialog whose button opens the recharge screen.
                    if(account.getLevel()!=2){
                        DialogUtils.ShowDialog(getActivity(),true,"该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(), RechargeActivity.class),1);
                            }
                        });
                    }else{
                        // Started through the activity with plain startActivity, so its return
                        // never reaches this fragment's onActivityResult.
                        Intent intent = new Intent(getActivity(), NewMallMyGoodsActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.rl_recharge:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                } else {
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class),1);
                }
                break;
            case R.id.rl_jifenrecharge:
                if (account==null){
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    startActivityForResult(new Intent(getActivity(), JifenRechargeActivity.class),1);
                }
                break;
            case R.id.rl_yongmoney:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    String url = Contast.baseurl+"/fee?userid="+account.getUserid_aes()+"&pages=1&state=%E4%BA%A4%E6%98%93%E6%88%90%E5%8A%9F&keyword=";
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",url));
                }
                break;
            case R.id.rl_sign:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    startActivityForResult(new Intent(getActivity(), SignActivity.class),1);
                }
                break;
            case R.id.re_help:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    // Same level check as rl_mallgroup. Only level 2 reaches the web tool, whose
                    // URL is Contast.toolStr with the user id appended.
                    if(account.getLevel()!=2){
                        DialogUtils.ShowDialog(getActivity(),true,"该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(), RechargeActivity.class),1);
                            }
                        });
                    }else{
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", Contast.toolStr+account.getUserid_aes()));
                    }
                }

                break;
            case R.id.re_share:
                if (account==null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                        }
                    });
                }else{
                    startActivityForResult(new Intent(getActivity(), NewShareActivity.class),1);
                }
                break;
            case R.id.re_guite:
                // The guide screen opens without any account check.
                startActivity(new Intent(getActivity(), GuiteActivity.class));
                break;
            case R.id.re_kefu:
                // If no installed app handles this chat URI, startActivity throws, and the catch
                // shows a toast with the contact number instead.
                try {
                    String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.show(getActivity(),"您未安装手机QQ，请手动添加客服QQ：123456789");
                }

                break;
        }
    }

    /**
     * Undoes the registerMessageReceiver of onCreateView, so each view has one receiver.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(wxPayReceiver);
        super.onDestroyView();
    }

    /**
     * Set by registerMessageReceiver. onDestroyView passes this same instance to
     * unregisterReceiver, so the field must still point at the receiver that was registered.
     */
    WxPayReceiver wxPayReceiver;
    /**
     * Registers one receiver for two plain action strings on the activity. The receiver is an
     * inner class, so it keeps a reference to this fragment while registered.
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        filter.addAction("uupdateinfo");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }
    /**
     * Either action leads to the same getData refresh. Because the receiver was registered without
     * a handler, onReceive runs on the main thread, where getData touches the views.
     */
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("sharesuccess".equals(intent.getAction())){
                getData();
            }
            if("uupdateinfo".equals(intent.getAction())){
                getData();
            }
        }
    }
    /**
     * Does nothing when no Account row exists, which leaves the views and the account field as
     * they were.
     */
    private void getUserInfo(){
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            // Loads the avatar cropped to a circle, with the default icon shown while loading and
            // on failure. The ALL strategy caches both the source image and the transformed image
            // on disk.
            Glide.with(getActivity())
                    .load(account.getHeadimgurl())
                    .error(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv_usericon);
            // Falls back to the phone number when the nickname is null, empty or the literal text
            // "null". For example, a nickname of "null" shows the phone number.
            if (account.getNickname()!=null&&!account.getNickname().equals("")&&!account.getNickname().equals("null"))
                tv_login.setText(account.getNickname());
            else
                tv_login.setText(account.getPhone());
            // Replaces the listener set in onCreateView with one that does nothing, so with an
            // account stored a tap on the name no longer opens the login screen.
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Hides tv_sp and the register link once an account exists. Nothing in this class
            // makes them visible again.
            tv_sp.setVisibility(View.GONE);
            tv_register.setVisibility(View.GONE);
            // Prefixing an empty string turns the numbers into text. Passing a bare int to setText
            // would be read as a string resource id.
            tv_jifen.setText(""+account.getJifen());
            tv_hit.setText(""+account.getHit());
            // The text "null" is stripped only for the emptiness test. For example, "null" or ""
            // shows the fallback label, while any other value is shown exactly as stored.
            tv_province.setText(account.getProvince().replace("null","").equals("")?"未知区域":account.getProvince());

            btn_yj.setText("佣金："+account.getBalance()+"元");
            // The VIP icon and end date are hidden first and shown again only in case 2, so an
            // account that drops from level 2 shows neither. A level other than 0, 1 or 2 leaves
            // tv_level's text unchanged.
            iv_vip.setVisibility(View.GONE);
            tv_vipendtime.setVisibility(View.GONE);
            switch(account.getLevel()){
                case 0:
                    tv_level.setText("普通用户");
                    break;
                case 1:
                    tv_level.setText("普通会员");
                    break;
                case 2:
                    iv_vip.setVisibility(View.VISIBLE);
                    tv_vipendtime.setText("VIP到期时间："+ DateUtils.getformamt(account.getVipendtime()));
                    tv_vipendtime.setVisibility(View.VISIBLE);
                    tv_level.setText("VIP会员");
                    break;
            }
        }
    }
    /**
     * Reads the stored account into a local that shadows the field. With no stored account, it
     * only closes the overlay and calls refreshComplete and autoRefresh on the frame, and sends no
     * request.
     */
    private void getData(){
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if (account==null){

            dialogUtils.closeProgressHUD();
            mPtrFrame.refreshComplete();
            mPtrFrame.autoRefresh(true);
        }else{
            LoginService loginService = new LoginService();
            // The refresh request is keyed on the phone number. onError and onResponse close the
            // overlay, and onAfter ends the pull-to-refresh state.
            loginService.refresh(account.getPhone(), new ICStringCallback(getActivity()) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    dialogUtils.closeProgressHUD();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    mPtrFrame.refreshComplete();
                    mPtrFrame.autoRefresh(true);
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    dialogUtils.closeProgressHUD();
                    LogUtils.i(response);
                    try {
                        // The reply is parsed as a JSON array whose first object holds the fresh
                        // profile. An empty array changes nothing, and a parse or database
                        // exception is only logged.
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length()>0){
                            JSONObject data = jsonArray.getJSONObject(0);
                            // Starts from the stored row, so any column not set below keeps its
                            // old value. For a missing key, optInt gives 0 (a missing level
                            // therefore reads as level 0) and optString gives an empty string.
                            Account account1 = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            account1.setSeqid(data.optInt("seqid"));
                            account1.setLevel(data.optInt("level"));
                            account1.setHit(data.optInt("hit"));
                            account1.setNickname(data.optString("nickname"));

                            account1.setHeadimgurl(data.optString("headimgurl"));
                            account1.setProvince(data.optString("province"));
                            account1.setCity(data.optString("city"));
                            account1.setSex(data.optString("sex"));
                            account1.setWxinewm(data.optString("wxinewm"));
                            account1.setWxinid(data.optString("wxinid"));
                            account1.setMydesc(data.optString("mydesc"));
                            account1.setJifen(data.optInt("jifen"));
                            account1.setBalance(data.optString("balance"));
                            account1.setWxingroupewm(data.optString("wxingroupewm"));
                            account1.setWxingroupewm_desc(data.optString("wxingroupewm_desc"));
                            account1.setLastlogintime(data.optString("lastlogintime"));
                            account1.setAddtime(data.optString("addtime"));
                            account1.setVipendtime(data.optString("vipendtime"));
                            account1.setTjr_seqid(data.optString("tjr_seqid"));
                            account1.setUserid_aes(data.optString("userid_aes"));
                            // replace the stored account with the refreshed one
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
                                // Deletes every stored Account row, so the row inserted next is
                                // the only one, and the get(0) calls in this class return it.
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                DatabaseManager.getInstance().update(Account.class);
                            }
                            DatabaseManager.getInstance().insert(account1);
                            // Redraws the views and resets the account field from the row just
                            // inserted, so onClick sees the new level and user id.
                            getUserInfo();
                        }

                    } catch (Exception e) {
                        LogUtils.i(e.getMessage());
                    }


                }
            });
        }
    }



}
