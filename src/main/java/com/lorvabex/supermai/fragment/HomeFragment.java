/*
 * Builds the home tab. onCreateView inflates fragment_home, binds the views with ButterKnife,
 * routes the eight entry TextViews to onClick, and gives IndexUserAdapter the shared items list.
 * getData fetches the first page of users on a background thread and posts it to handler_adapter,
 * which swaps the list's contents and refreshes the grid on the main thread. items is the only
 * state the thread and the adapter share, and it is changed only inside the handler.
 */
package com.lorvabex.supermai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.AccurateUserActivity;
import com.lorvabex.supermai.AreaUserActivity;
import com.lorvabex.supermai.NewGroupListActivity;
import com.lorvabex.supermai.NewMall2Activity;
import com.lorvabex.supermai.NewMallActivity;
import com.lorvabex.supermai.NewQunActivity;
import com.lorvabex.supermai.NewsActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.UserCenterActivity;
import com.lorvabex.supermai.adapter.IndexUserAdapter;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.reqData;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: one entry each to the people, group, team, mall, news and contacts screens, and below
 * them the first page of user cards, two per row. A tap on a card opens NewUserInfoActivity
 * (IndexUserAdapter does it).
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.tv_usercenter)
    TextView tv_usercenter;
    @Bind(R.id.tv_qun)
    TextView tv_qun;
    @Bind(R.id.tv_group)
    TextView tv_group;
    @Bind(R.id.tv_mall)
    TextView tv_mall;
    @Bind(R.id.tv_mall2)
    TextView tv_mall2;
    @Bind(R.id.tv_news)
    TextView tv_news;
    @Bind(R.id.tv_accurate)
    TextView tv_accurate;
    @Bind(R.id.tv_area)
    TextView tv_area;
    @Bind(R.id.lv_user)
    ListView lv_user;

    private String mParam1;
    private String mParam2;

    private IndexUserAdapter adapter;
    /**
     * Created once with the fragment, so each recreated view hands the adapter this same instance
     * and the old rows show until new data arrives.
     */
    List<UserInfo> items = new ArrayList<UserInfo>();

    /**
     * Puts both strings in the arguments Bundle, which the system restores when it recreates the
     * fragment; fields set through a constructor would be lost then.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * what 0: obj is the loaded page of users; with nothing back the grid stays as it is. The list is
     * changed here, on the main thread, where the adapter reads it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_adapter = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Other what values are ignored. removeAll(items) empties the list in place so the
            // adapter's reference stays valid; assigning a new list would leave the adapter
            // showing the old one.
            if (msg.what == 0) {
                items.removeAll(items);
                // The unchecked cast relies on getData being the only sender of what 0, and it
                // always sends a List<UserInfo>.
                items.addAll((List<UserInfo>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was made with the bare constructor instead of newInstance, which
        // leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Every @Bind field is null until this call, so it must come before the listeners below.
        ButterKnife.bind(this, v);
        tv_usercenter.setOnClickListener(this);
        tv_qun.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_mall.setOnClickListener(this);
        tv_mall2.setOnClickListener(this);
        tv_news.setOnClickListener(this);
        tv_accurate.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        // The adapter keeps this list; handler_adapter refills it in place.
        adapter = new IndexUserAdapter(getActivity(), items);
        lv_user.setAdapter(adapter);
        // Each time the view is created a new fetch starts, so coming back to this view reloads
        // page 1.
        getData();
        return v;
    }

    /**
     * 加载第一页用户名片, no filter.
     */
    private void getData() {
        // The request runs off the main thread, so its result must reach items through
        // handler_adapter and never directly, because the adapter reads items on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserInfo> items1 = reqData.getUserInfoList("", "", "", "", "", 1);
                // A null or empty result posts nothing, so a failed or empty load leaves the
                // current rows on screen with no message.
                if (items1 != null && items1.size() > 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = items1;
                    handler_adapter.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each id starts exactly one activity; a view given this listener in onCreateView but
        // missing from the switch would do nothing when tapped.
        switch (v.getId()) {
            case R.id.tv_usercenter:
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
                break;
            case R.id.tv_qun:
                startActivity(new Intent(getActivity(), NewQunActivity.class));
                break;
            case R.id.tv_group:
                startActivity(new Intent(getActivity(), NewGroupListActivity.class));
                break;
            case R.id.tv_mall:
                startActivity(new Intent(getActivity(), NewMallActivity.class));
                break;
            case R.id.tv_mall2:
                startActivity(new Intent(getActivity(), NewMall2Activity.class));
                break;
            case R.id.tv_news:
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.tv_accurate:
                startActivity(new Intent(getActivity(), AccurateUserActivity.class));
                break;
            case R.id.tv_area:
                startActivity(new Intent(getActivity(), AreaUserActivity.class));
                break;
        }
    }
}
