/*
 * Shows a paged list of groups with pull-to-refresh and a load-more footer, plus a header button
 * that checks the stored account before opening a group upload screen. Every request runs on a
 * background thread and reports to handler_adapter by message code: 0 replaces the list with page
 * one, 1 appends a later page, 2 carries the button check result, 4 relabels the button, and 999
 * marks an empty page result. getData, the handler and the scroll listener all share currentPage,
 * loading and the scroll positions. onCreate must bind the views and add the footer before the
 * first load.
 */
package com.lorvabex.supermai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.GroupListAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.reqData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class NewGroupListActivity extends BaseActivity implements
        View.OnClickListener, android.widget.AbsListView.OnScrollListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    @Bind(R.id.store_house_ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.lv_oranList)
    ListView lv_oranList;

    /**
     * The adapter is built over this list, so the handler changes it in place; the item click
     * listener also reads it by position.
     */
    List<GroupModel> items = new ArrayList<GroupModel>();
    private GroupListAdapter adapter;
    Account account;
    private View loadMoreView;
    private Button loadMoreButton;
    /**
     * Pages count from 1. getData(0) resets the page to 1, and each later request increments it
     * before it is sent.
     */
    int currentPage = 1,
    // 最后可见条目的索引
    visibleLastIndex = 0,
    // 可见条目的数目
    visibleItemCount;
    /** True while a page is on its way; no further page is asked for until it has come. */
    boolean loading;

    // 处理列表加载及请求结果的 handler
    @SuppressLint("HandlerLeak")
    private Handler handler_adapter = new Handler() {
        // The handler was created while the activity was constructed, so its messages arrive on
        // that thread, where views may be changed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message ends the pull-to-refresh and the progress dialog, even messages from
            // the button check.
            mPtrFrame.refreshComplete();
            closeProgressHUD();
            // Codes 2 and 4 come from the button check and loadMyInfo, not from page requests, so
            // they leave loading as it is.
            if (msg.what != 2 && msg.what != 4) {
                loading = false;
            }

            if (msg.what == 0) {
                // removeAll(items) empties the list so page one replaces everything.
                items.removeAll(items);
                items.addAll((List<GroupModel>) msg.obj);
                // Each page load also checks whether this account already has a group; if it does,
                // code 4 follows.
                loadMyInfo();
                // A fresh adapter is set on each reload; onScrollStateChanged treats a null
                // adapter as nothing loaded yet.
                adapter = new GroupListAdapter(ctx, items);
                lv_oranList.setAdapter(adapter);
                lv_oranList
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                Intent intent = new Intent(ctx, GroupActivity.class);
                                intent.putExtra("seqid", "" + items.get(position).getSeqid());
                                ctx.startActivity(intent);

                            }
                        });

            } else if (msg.what == 1) {
                items.addAll((List<GroupModel>) msg.obj);
                loadMyInfo();
                adapter.notifyDataSetChanged();
                // This equals the first row that was visible. For example, visibleLastIndex 20 and
                // visibleItemCount 8 give 13, so the view stays where the user was.
                lv_oranList.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项

                loadMoreButton.setText("加载更多...");

            } else if (msg.what == 2) {
                // The text "success" opens the upload screen. Any other text is shown in a dialog
                // whose button opens PublishActivity.
                if (msg.obj.toString().equals("success")) {
                    Intent intent = new Intent(ctx, NewGroupUploadFilesActivity.class);
                    ctx.startActivity(intent);
                } else {
                    DialogUtils.ShowDialog(ctx, msg.obj.toString(),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(ctx, PublishActivity.class);
                                    ctx.startActivity(intent);

                                }
                            });
                }
            } else if (msg.what == 4) {

                tv_meth.setText("修改团队");

            } else if (msg.what == 999 && msg.arg1 != 0) {
                // A later page that came back empty or failed is asked for again next time.
                currentPage--;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgroup);
        ButterKnife.bind(this);

        // The footer is added before the handler's first setAdapter. On older Android versions, a
        // footer added after that would not show.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(this);
        // 为ListView添加分页显示
        lv_oranList.addFooterView(loadMoreView);

        final MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 15 dp of padding above the header and 10 dp below it.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A pull always reloads from page 1, even while a later page is still loading.
                getData(0);

            }

        });
        lv_oranList.setOnScrollListener(this);//为列表绑定监听器

        iv_back.setOnClickListener(this);
        tv_meth.setOnClickListener(this);

        //获取保存的用户信息
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        // account is read before the first load, so loadMyInfo can query this user's groups once
        // page one arrives.
        getData(0);
    }

    /**
     * Asks for page 1 of groups filtered by the account's phone. If any come back, code 4 is sent;
     * an empty or null result sends nothing, and the label stays.
     */
    private void loadMyInfo() {
        if (account != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //查询当前用户是否已有团队
                    final List<GroupModel> items = reqData.getGroupInfoList("", "", account.getPhone(), 1);
                    if (items != null && items.size() > 0) {
                        handler_adapter.sendEmptyMessage(4);
                    }
                }
            }).start();
        }
    }

    /**
     * State 0 reloads from page 1 with a progress dialog. Any other state asks for the next page,
     * and that request is dropped while loading is true. For example, loading true plus getData(1)
     * returns at once, while getData(0) still resets to page 1.
     */
    private void getData(final int state) {
        if (state != 0 && loading) {
            return;
        }
        loading = true;
        // The label loses its dots while a request runs; the handler puts "加载更多..." back after a
        // page is appended.
        loadMoreButton.setText("加载更多");
        if (state == 0) {
            showProgressHUD("正在加载列表....");
            currentPage = 1;
        } else
            currentPage++;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GroupModel> items = reqData.getGroupInfoList("", "", "", currentPage);

                // The page goes to the handler, which changes the list on the main thread; a null
                // result sends 999 with the state, so the list keeps its current contents.
                if (items != null) {
                    Message m = new Message();
                    if (state == 0) {
                        m.what = 0;
                    } else {
                        m.what = 1;
                    }
                    m.obj = items;
                    handler_adapter.sendMessage(m);
                } else {
                    // arg1 carries the state, so the handler steps currentPage back only for later
                    // pages and never below page one.
                    handler_adapter.sendMessage(handler_adapter.obtainMessage(999, state, 0));
                }
            }
        });
        thread.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter == null) {
            return;
        }
        // For example, 10 rows occupy indices 0 to 9 and the footer is 10. When scrolling stops
        // with visibleLastIndex 10, the next page is requested.
        int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            getData(1);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;//可见数目
        // For example, first visible 5 with 6 rows shown gives a last visible index of 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;//可见的最后一个项

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_meth:
                // Without a stored account, a login prompt opens LoginActivity with request code
                // 1, and onActivityResult then re-reads the account.
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else if (account.getLevel() != 2) {
                    // Only level 2 goes on to the check; any other level is offered
                    // RechargeActivity, also with request code 1.
                    DialogUtils.ShowDialog(ctx, true, "该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, RechargeActivity.class), 1);
                        }
                    });
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the account's getUserid_aes value to checkewm off the main
                            // thread; its text comes back to the handler as code 2.
                            String msg = reqData.checkewm(account.getUserid_aes());
                            Message m = new Message();
                            m.what = 2;
                            m.obj = msg;
                            handler_adapter.sendMessage(m);
                        }
                    });
                    thread.start();
                }
                break;
            //加载更多
            case R.id.loadMoreButton://点击了加载更多
                // Works the same as scrolling onto the footer, and is ignored while a page is
                // loading.
                getData(1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 re-reads the stored account. Login and recharge both
        // use code 1, so a new login or a changed level takes effect on the next button press.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }
}
