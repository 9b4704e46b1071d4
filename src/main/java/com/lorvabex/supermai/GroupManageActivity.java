/*
 * Shows the members of the signed-in user's team in a list. onCreate takes the phone from the
 * first stored Account row, hands the shared items list to GroupUserAdapter and starts
 * LoadGroupUser. LoadGroupUser looks up the team and fetches its members on a worker thread. The
 * result comes back to the main thread through handler_adapter, which closes the loading spinner
 * and then either refills items and refreshes the adapter or shows a no-data toast. items is the
 * same list object the adapter reads, so it is only changed on the main thread, right before
 * notifyDataSetChanged.
 */
package com.lorvabex.supermai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.GroupUserAdapter;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.entity.GroupUserModel;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队管理: the members of my team. My team is found as NewGroupUploadFilesActivity finds it (first
 * team of group_page.jsp for my phone), then its members come from groupuser.jsp.
 */
public class GroupManageActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.lv_oranList)
    ListView lv_oranList;

    /**
     * The first Account row, read once in onCreate; its phone selects the team.
     */
    Account accout;

    /**
     * The adapter holds this same object, so the list must be changed in place and never
     * reassigned.
     */
    List<GroupUserModel> items = new ArrayList<GroupUserModel>();
    GroupUserAdapter adapter;

    /**
     * what 0: obj is the member list; what 2: no team or no members.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_adapter = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every reply ends the spinner shown by LoadGroupUser, whether members came or not.
            closeProgressHUD();
            if (msg.what == 0) {
                // Empties the shared list in place, so the adapter, which keeps this same
                // reference, sees the replacement.
                items.removeAll(items);
                items.addAll((List<GroupUserModel>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                ToastUtils.show(ctx, "暂无数据");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmanage);
        ButterKnife.bind(this);
        tv_title.setText("团队成员");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(GroupManageActivity.this);
            }
        });
        // Started only from the edit screen of my team, so an Account row exists.
        accout = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        adapter = new GroupUserAdapter(ctx, items);
        lv_oranList.setAdapter(adapter);
        LoadGroupUser();
    }

    /**
     * 加载当前用户团队的成员
     */
    private void LoadGroupUser() {
        showProgressHUD("正在加载列表....");
        // The lookups are network calls, so they run off the main thread; only the handler touches
        // the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // users stays null when no team is found, so the empty branch below covers both no
                // team and no members.
                List<GroupUserModel> users = null;
                List<GroupModel> groups = reqData.getGroupInfoList("", "", accout.getPhone(), 1);
                if (groups != null && groups.size() > 0) {
                    // Only the first team is used; its seqid is the groupid sent to groupuser.jsp.
                    users = getGroupUserList(groups.get(0).getSeqid());
                }
                if (users != null && users.size() > 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = users;
                    handler_adapter.sendMessage(msg);
                } else {
                    handler_adapter.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * groupuser.jsp?groupid= answers a bare JSON array of members; null on an empty or bad reply.
     */
    private List<GroupUserModel> getGroupUserList(int groupid) {
        // Null comes back for an empty array as well as on any failure; if parsing fails partway,
        // the rows built so far are returned.
        List<GroupUserModel> retlist = null;
        try {
            String url = Contast.baseurl + "/groupuser.jsp?groupid=" + groupid;
            String result = reqData.getUrlContent(url, 50000);
            // A null reply makes trim throw, which the catch below turns into a null result.
            result = result.trim();
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                retlist = new ArrayList<GroupUserModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    GroupUserModel mw = new GroupUserModel();
                    // optInt and optString do not throw on a missing key: they give 0 and an empty
                    // string, so a member with absent fields still gets a row.
                    mw.setSeqid(obj.optInt("seqid"));
                    mw.setGroupid(obj.optInt("groupid"));
                    mw.setGroup_user_nickname(obj.optString("group_user_nickname"));
                    mw.setGroup_user_headimgurl(obj.optString("group_user_headimgurl"));
                    mw.setGroup_user_province(obj.optString("group_user_province"));
                    mw.setGroup_user_city(obj.optString("group_user_city"));
                    mw.setGroup_user_wxinid(obj.optString("group_user_wxinid"));
                    mw.setGroup_user_wxinewm(obj.optString("group_user_wxinewm"));
                    mw.setGroup_user_phone(obj.optString("group_user_phone"));
                    mw.setGroup_user_state(obj.optInt("group_user_state"));
                    mw.setAddtime(obj.optString("addtime"));
                    mw.setLastlogintime(obj.optString("lastlogintime"));
                    retlist.add(mw);
                }
            }
        } catch (Exception ex) {
            LogUtils.e("err:" + ex.getMessage());
        }
        return retlist;
    }
}
