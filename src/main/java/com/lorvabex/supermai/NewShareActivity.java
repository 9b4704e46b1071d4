/*
 * Shows three tabs whose pages come from an inner FragmentStatePagerAdapter. init builds typelist
 * with LoadType, hands it to the adapter, and attaches the pager to the tab strip. The tv_meth
 * button is hidden but stays wired to onClick. onClick opens NewMallMyGoodsActivity only for an
 * account at level 2. onActivityResult reloads account after request code 1.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.astuetz.PagerSlidingTabStrip;
import com.lorvabex.supermai.base.BaseFragmentActivity;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.fragment.PhFragment;
import com.lorvabex.supermai.fragment.ShareFragment;
import com.lorvabex.supermai.fragment.WebFragment;
import com.lorvabex.supermai.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-tab pager whose tab titles and fragments both derive from tabTitles.
 */
public class NewShareActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Bind(R.id.main_pager)
    ViewPager viewPager;
    @Bind(R.id.main_pager_tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    @Bind(R.id.tv_title)
    TextView tv_title;
    DialogUtils dialogUtils;
    Account account;
    private List<GoodsTypeModel> typelist;
    /**
     * Array order sets each tab's seqid: index 0 becomes 1, 1 becomes 2 and 2 becomes 3. getItem
     * maps these seqids to fragments.
     */
    private String[] tabTitles = {"我要推广", "佣金明细", "佣金排行"};
    MainPagerAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_newmall2;
    }

    @Override
    protected void init() {
        dialogUtils = new DialogUtils(this);
        iv_back.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        tv_meth.setVisibility(View.GONE);
        tv_title.setText("我要推广");
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        tabs.setShouldExpand(true);
        // Must run before the adapter is built, since typelist stays null until LoadType assigns
        // it.
        LoadType();
        adapter = new MainPagerAdapter(getSupportFragmentManager(), typelist);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // The limit equals the tab count, 3, so with three pages every page stays alive once
        // created instead of being destroyed on swipe.
        viewPager.setOffscreenPageLimit(typelist.size());
    }

    private void LoadType() {
        typelist = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            GoodsTypeModel body = new GoodsTypeModel();
            // seqid is 1-based so that it matches the cases in getItem.
            body.setSeqid(i + 1);
            body.setMall_goods_typename(tabTitles[i]);
            typelist.add(body);
        }
    }


    /**
     * Holds the list it is given, with no copy. The page count and titles are both read from it.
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
            Fragment newFragment = null;
            // Chooses the fragment by seqid, not by position: 1 is ShareFragment, 2 is WebFragment
            // and 3 is PhFragment. Only WebFragment receives the GoodsTypeModel, under
            // "threeclass_id".
            switch (tlist.get(i).getSeqid()) {
                case 1:
                    newFragment = new ShareFragment();
                    break;
                case 2:
                    newFragment = new WebFragment();
                    bundle.putSerializable("threeclass_id", tlist.get(i));
                    break;
                case 3:
                    newFragment = new PhFragment();
                    break;
            }
            // Every fragment gets a Bundle, which is empty for cases 1 and 3.
            newFragment.setArguments(bundle);
            return newFragment;
        }

        @Override
        public int getCount() {
            return tlist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the typename that LoadType copied from tabTitles.
            return tlist.get(position).getMall_goods_typename();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_meth:
                // Both prompts start their activity with request code 1, so onActivityResult
                // reloads account after either login or recharge returns.
                if (account == null) {
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(NewShareActivity.this, LoginActivity.class), 1);
                        }
                    });
                } else if (account.getLevel() != 2) {
                    DialogUtils.ShowDialog(this, true, "该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(NewShareActivity.this, RechargeActivity.class), 1);
                        }
                    });
                } else {
                    Intent intent = new Intent(this, NewMallMyGoodsActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with code 1 reloads account. Any other result leaves the current
        // value, and an empty Account table also leaves it unchanged.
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
