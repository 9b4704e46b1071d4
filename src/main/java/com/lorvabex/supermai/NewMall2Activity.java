/*
 * Shows goods categories as tabs over a ViewPager, with one NewsListFragment per category.
 * onCreate reads the stored account if there is one and calls LoadType, which asks GoodsService
 * for categories; the callback parses a JSON array, puts an extra first entry before it, and only
 * then creates the adapter and attaches the tab strip. Tapping tv_meth opens
 * NewMallMyGoodsActivity only for a stored account whose level is 2; otherwise a login or VIP
 * dialog starts LoginActivity or RechargeActivity with request code 1, and onActivityResult then
 * reads the account again.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.fragment.NewsListFragment;
import com.lorvabex.supermai.service.GoodsService;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class NewMall2Activity extends FragmentActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.main_pager_tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.main_pager)
    ViewPager viewPager;
    @Bind(R.id.tv_meth)
    TextView tv_meth;

    /**
     * Instance used for the progress HUD; the login and VIP dialogs use DialogUtils' static
     * methods instead.
     */
    DialogUtils dialogUtils;

    /**
     * Null until categories arrive; the pager has no adapter if loading fails.
     */
    MainPagerAdapter adapter;
    private List<GoodsTypeModel> typelist;
    /**
     * Stays null when no account is stored; onClick checks this before reading its level.
     */
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmall2);
        ButterKnife.bind(this);

        dialogUtils = new DialogUtils(this);

        iv_back.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        iv_back.setVisibility(View.GONE); // 设置返回为不可见
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        LoadType();
    }

    /**
     * 加载商品类别
     */
    private void LoadType() {

        dialogUtils.showProgressHUD("正在加载类别……");

        GoodsService goodsService = new GoodsService();
        goodsService.goodsType(new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e) {
                // On error only the HUD is closed; the pager stays empty.
                super.onError(call, e);

                dialogUtils.closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                dialogUtils.closeProgressHUD();

                LogUtils.i(response);
                try {
                    String val = response.trim();

                    // Replies of 20 characters or fewer after trimming are treated as having no
                    // categories; for example "[]" has 2 characters and leaves the pager empty.
                    if (val.length() > 20) {
                        //解析返回的商品类别，首项为“全部”

                        JSONArray typeArray = new JSONArray(val);

                        if (typeArray != null && typeArray.length() > 0) {
                            typelist = new ArrayList<GoodsTypeModel>();
                            // Puts an entry named 全部 with seqid 0 before the server's categories,
                            // so 3 categories from the server give 4 tabs.
                            GoodsTypeModel typeModel = new GoodsTypeModel();
                            typeModel.setSeqid(0);
                            typeModel.setMall_goods_typename("全部");
                            typelist.add(typeModel);

                            for (int i = 0; i < typeArray.length(); i++) {
                                typeModel = new GoodsTypeModel();
                                // seqid arrives as text and is parsed; a value that is not numeric
                                // throws before the adapter is set and is only logged below.
                                typeModel.setSeqid(Integer.parseInt(typeArray.getJSONObject(i).getString("seqid")));
                                typeModel.setMall_goods_typename(typeArray.getJSONObject(i).getString("mall_goods_typename"));
                                typelist.add(typeModel);
                            }

                            adapter = new MainPagerAdapter(getSupportFragmentManager(), typelist);
                            viewPager.setAdapter(adapter);
                            tabs.setViewPager(viewPager);
                            // The offscreen limit equals the tab count, so once created, pages are
                            // kept instead of being destroyed while swiping.
                            viewPager.setOffscreenPageLimit(typelist.size());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_meth:

                // No stored account opens a login prompt, and break skips the level check.
                if (account == null) {

                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            startActivityForResult(new Intent(NewMall2Activity.this, LoginActivity.class), 1);
                        }
                    });
                    break;
                }

                // Any level other than 2 gets the dialog offering VIP membership instead of
                // opening the goods screen.
                if (account.getLevel() != 2) {
                    DialogUtils.ShowDialog(this, true, "该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(NewMall2Activity.this, RechargeActivity.class), 1);
                        }
                    });
                    break;
                }

                Intent intent = new Intent(this, NewMallMyGoodsActivity.class);
                startActivity(intent);

                break;
        }
    }


    /**
     * Creates a new NewsListFragment for each position and passes its GoodsTypeModel as a
     * Serializable under "threeclass_id"; tab titles come from each model's type name.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        private List<GoodsTypeModel> tlist;

        public MainPagerAdapter(FragmentManager fm, List<GoodsTypeModel> threeClassBodyList) {
            super(fm);
            tlist = threeClassBodyList;
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            Fragment newFragment = new NewsListFragment();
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

    /**
     * LoginActivity and RechargeActivity are both started with code 1; on RESULT_OK the account is
     * read again from the database, so the next tap on tv_meth sees the stored state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                    break;
            }
        }
    }
}
