/*
 * Shows goods categories as swipeable tabs and guards a members-only screen behind login and VIP
 * level. On view creation it binds views, loads the first stored Account and requests the category
 * list from GoodsService. It also registers a broadcast receiver on the host activity. The
 * response builds a list with a leading seqid 0 entry, which a state pager adapter turns into one
 * NewsListFragment per category. The click handler, the receiver and onActivityResult all share
 * the account field, and the last two refresh it from the database.
 */
package com.lorvabex.supermai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.lorvabex.supermai.LoginActivity;
import com.lorvabex.supermai.NewMallMyGoodsActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.RechargeActivity;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.service.GoodsService;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class QingHuoFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.main_pager)
    ViewPager viewPager;
    @Bind(R.id.main_pager_tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_meth)
    TextView tv_meth;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    /**
     * Built in LoadType's response, starting with the seqid 0 entry. It stays null until a usable
     * response arrives.
     */
    private List<GoodsTypeModel> typelist;
    MainPagerAdapter adapter;
    /**
     * First row of the stored Account table, or null when none is stored. While it is null, a
     * tv_meth click opens the login prompt.
     */
    Account account;
    DialogUtils dialogUtils;

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2 so that onCreate can read them back from
     * the arguments bundle.
     */
    public static QingHuoFragment newInstance(String param1, String param2) {
        QingHuoFragment fragment = new QingHuoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_newmall2,container,false);
        ButterKnife.bind(this,v);
        dialogUtils=new DialogUtils(getActivity());
        iv_back.setOnClickListener(this);
        // The back arrow is hidden, and its click case does nothing.
        iv_back.setVisibility(View.GONE);
        tv_meth.setOnClickListener(this);
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            this.account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // LoadType uses dialogUtils for its progress HUD, so dialogUtils must be created first, as
        // it is above.
        LoadType();
        // The receiver is registered on the host activity, so onDestroyView must unregister it
        // before the view goes away.
        registerMessageReceiver();
        return v;
    }
    WxPayReceiver wxPayReceiver;
    @Override
    public void onDestroyView() {
        // Pairs with registerMessageReceiver in onCreateView, so each created view registers one
        // receiver and each destroyed view removes it.
        getActivity().unregisterReceiver(wxPayReceiver);
        super.onDestroyView();
    }
    /**
     * Listens for the "sharesuccess" and "uupdateinfo" actions on the host activity. Each call
     * replaces wxPayReceiver with a new instance.
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        filter.addAction("uupdateinfo");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }
    public class WxPayReceiver extends BroadcastReceiver {



        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "uupdateinfo" changes state: it reloads account, so a login or upgrade made
            // elsewhere is seen by the next tv_meth click.
            if ("uupdateinfo".equals(intent.getAction())) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);


            }

        }
    }
    /**
     * 加载类别数据
     */
    private void LoadType(){
        // The HUD is closed on both the error path and the response path.
        dialogUtils.showProgressHUD("正在加载类别……");
        GoodsService goodsService=new GoodsService();
        goodsService.goodsType(new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dialogUtils.closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dialogUtils.closeProgressHUD();
                LogUtils.i(response);
                try{

                    String s=response.trim();
                    // A response of 20 characters or fewer after trimming leaves the pager without
                    // an adapter. A longer response must parse as a JSON array, or the catch below
                    // logs the exception.
                    if(s.length()>20){
                        JSONArray obj=new JSONArray(s);
                        if(obj!=null&&obj.length()>0){
                            typelist=new ArrayList<GoodsTypeModel>();
                            // Puts an entry with seqid 0 ahead of the server categories. With
                            // three categories returned, the list holds four pages.
                            GoodsTypeModel body=new GoodsTypeModel();
                            body.setSeqid(0);
                            body.setMall_goods_typename("全部");
                            typelist.add(body);
                            for(int i=0;i<obj.length();i++){
                                body=new GoodsTypeModel();
                                // seqid arrives as a string and is parsed to int. A non-numeric
                                // value throws, abandons the rest of the build and is logged by
                                // the catch.
                                body.setSeqid(Integer.parseInt(obj.getJSONObject(i).getString("seqid")));
                                body.setMall_goods_typename(obj.getJSONObject(i).getString("mall_goods_typename"));
                                typelist.add(body);
                            }

                            // The adapter keeps a reference to typelist, so its page count and
                            // titles come from that list.
                            adapter = new MainPagerAdapter(getFragmentManager(),typelist);

                            viewPager.setAdapter(adapter);
                            tabs.setViewPager(viewPager);
                            // Keeps every category page alive: with four entries the limit is
                            // four, so no page fragment is destroyed by swiping.
                            viewPager.setOffscreenPageLimit(typelist.size());
                        }
                    }

                }
                catch (Exception e){
                    LogUtils.i(e.getMessage());
                }
            }
        });

    }
    /**
     * Pages are indexed by list position, which supplies both the page fragment's argument and the
     * tab title.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        private  List<GoodsTypeModel> tlist;
        public MainPagerAdapter(FragmentManager fm, List<GoodsTypeModel> threeClassBodyList) {
            super(fm);
            this.tlist = threeClassBodyList;
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            Fragment newFragment = new NewsListFragment();
            // Each page receives its whole category model under "threeclass_id".
            bundle.putSerializable("threeclass_id", tlist.get(i));
            newFragment.setArguments(bundle);
            return newFragment;
        }
        @Override
        public int getCount() {
            return tlist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tlist.get(position).getMall_goods_typename();
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                break;
            case R.id.tv_meth:

                // With no stored account, the dialog's button opens LoginActivity with request
                // code 1. onActivityResult then reloads account on success.
                if(account==null){
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                    return;
                }
                // Only level 2 may open the goods screen. Any other level is offered
                // RechargeActivity, also with request code 1.
                if(account.getLevel()!=2){
                    DialogUtils.ShowDialog(getActivity(), true,"该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), RechargeActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                    return;
                }
                // Reached only with a stored account whose level is 2.
                Intent intent=new Intent(getActivity(),NewMallMyGoodsActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and recharge both use request code 1, so either success reloads account. A result
        // other than RESULT_OK leaves it unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                        this.account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    break;


            }

        }
    }
}
