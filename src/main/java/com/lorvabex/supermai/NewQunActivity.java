/*
 * Shows a paged list of UserInfo entries fetched through reqData. The user can reload it, page on,
 * open an entry, save the entries' images through SaveImagesTask and run the zhiding request for
 * their own entry. Every network call runs on a new thread and posts a Message. List pages and the
 * zhiding reply go to handler_adapter, and the lookup of the user's own entry goes to
 * handler_adapter1, so views change only on the main thread. currentPage and loading are shared by
 * getData, the scroll listener and the handler, which clears loading or steps the page back.
 * Screens started for a result return to onActivityResult, which reloads everything.
 */
package com.lorvabex.supermai;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.QunAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.task.SaveImagesTask;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class NewQunActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    @Bind(R.id.re_bottom)
    LinearLayout re_bottom;

    @Bind(R.id.store_house_ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.lv_oranList)
    ListView lv_oranList;
    private LinearLayout ll_myqun,ll_publish,ll_zhiding;
    @Bind(R.id.headview)
      View headerView;
    private Button loadMoreButton;
    private QunAdapter adapter;
    private View loadMoreView;
    /**
     * Set by onScroll: the position of the last visible row and how many rows show. The footer
     * counts as a row, so visibleLastIndex reaches the item count when the footer is in view.
     */
    private int visibleLastIndex, visibleItemCount;
    /**
     * The list the adapter is built on; the handler clears and refills it on a reload and appends
     * to it on later pages, always on the main thread.
     */
    List<UserInfo> items = new ArrayList<UserInfo>();
    private TextView tv_zhiding;
    /**
     * First stored Account row, or null when none is stored; null means not logged in, and the
     * login checks below test it.
     */
    Account account;
    /**
     * Page number of the latest request; getData sets or raises it before the worker thread reads
     * it.
     */
    int currentPage=1;
    /** True while a page is on its way; no further page is asked for until it has come. */
    boolean loading;
    /**
     * The user's own entry from a what 3 reply; ZhidingMeth reads its wxingroupewm to see whether
     * one has been uploaded.
     */
    UserInfo userInfo;
    /**
     * Receives the result of LoadIsUploadMp and points the ll_zhiding button at the matching
     * action, replacing whatever listener onCreate set.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_adapter1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPtrFrame.refreshComplete();
            closeProgressHUD();
            if (msg.what == 3) {
                userInfo=(UserInfo) msg.obj;
                // A non-empty wxingroupewm switches the button to ZhidingMeth; null or empty sends
                // it to PublishGroupActivity instead.
                if(userInfo.getWxingroupewm()!=null&&!userInfo.getWxingroupewm().equals("")){
                    tv_zhiding.setText("刷新置顶");
                    ll_zhiding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ZhidingMeth();
                        }
                    });
                }else{
                    tv_zhiding.setText("上传名片");
                    ll_zhiding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(NewQunActivity.this, PublishGroupActivity.class), 1);
                        }
                    });
                }

            }else if (msg.what == 4) {
                tv_zhiding.setText("上传名片");
                ll_zhiding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(new Intent(NewQunActivity.this, PublishGroupActivity.class), 1);
                    }
                });
            }
        }
    };
    /**
     * Receives list pages (what 0 and 1, the page in obj), a page that did not come (what 999, the
     * state in arg1) and the top-action reply (what 2). Every message ends the pull-to-refresh and
     * the progress HUD.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_adapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPtrFrame.refreshComplete();
            closeProgressHUD();
            // The zhiding reply does not come from getData, so it must not clear the flag of a
            // page request still on its way.
            if (msg.what != 2) {
                loading = false;
            }
            if (msg.what == 0) {
                // Reload: the page replaces the whole list, and a new adapter and item listener
                // are set, which also gives onScrollStateChanged a non-null adapter.
                items.removeAll(items);
                items.addAll((List<UserInfo>) msg.obj);
                adapter = new QunAdapter(NewQunActivity.this, items);
                lv_oranList.setAdapter(adapter);
                lv_oranList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(ctx, NewQunInfoActivity.class);
                        intent.putExtra("wxinewm",items.get(position));
                        ctx.startActivity(intent);
                    }
                });
            } else if (msg.what == 1) {
                items.addAll((List<UserInfo>) msg.obj);
                adapter.notifyDataSetChanged();
                // Keeps the view where it was, because visibleLastIndex - visibleItemCount + 1 is
                // the first visible row: rows 12 to 19 showing gives 19 - 8 + 1 = 12.
                lv_oranList.setSelection(visibleLastIndex - visibleItemCount + 1);
                loadMoreButton.setText("加载更多...");
            } else if (msg.what == 2) {
                if (msg.obj != null) {
                    //刷新会员数据库
                    if(msg.obj.toString().indexOf("成功")>-1){
                        // On success every stored UserInfo row goes to deleteList and page 1 is
                        // reloaded; those rows are the ones ZhidingMeth counts. The reply text is
                        // shown either way.
                        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(UserInfo.class));
                        getData(0);
                    }
                    DialogUtils.ShowDialog(ctx,msg.obj.toString(), null);
                } else
                    DialogUtils.ShowDialog(ctx, "置顶失败", null);

            } else if (msg.what == 999 && msg.arg1 != 0) {
                // A later page that came back empty or failed is asked for again next time.
                currentPage--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun);
        ButterKnife.bind(this);
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // The footer is added before any adapter is set, as older platform versions require, and
        // it stays below every page of rows.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(this);
        lv_oranList.addFooterView(loadMoreView);

        final MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);
        // A pull can start only while the list is scrolled to its top, and a release reloads page
        // 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View headerView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getData(0);
            }
        });
        ll_myqun = headerView.findViewById(R.id.ll_myqun);
        ll_publish = headerView.findViewById(R.id.ll_publish);
        ll_zhiding = headerView.findViewById(R.id.ll_zhiding);
        tv_zhiding = headerView.findViewById(R.id.tv_zhiding);
        ll_myqun.setOnClickListener(this);
        ll_publish.setOnClickListener(this);
        // This listener lasts only until the block below or handler_adapter1 replaces it.
        ll_zhiding.setOnClickListener(this);
        lv_oranList.setOnScrollListener(this);
        iv_back.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        re_bottom.setOnClickListener(this);
        // Without an account the lookup never runs, so the button gets a listener that asks for
        // login. It checks account again at click time, so it still works after a login returns
        // through onActivityResult.
        if(account==null){
            tv_zhiding.setText("上传名片");
            ll_zhiding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (account == null) {
                            DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                                }
                            });
                        } else {
                            startActivityForResult(new Intent(NewQunActivity.this, PublishGroupActivity.class), 1);
                        }
                    }
            });
        }
        // Both start worker threads, and their replies reach the handlers later, in either order.
        getData(0);
        LoadIsUploadMp();
    }


    /**
     * Asks reqData on a worker thread for entries matching the account's phone, page 1. It reports
     * what 3 with the first row, or what 4 when the reply is null or empty, and does nothing
     * without an account.
     */
    private void LoadIsUploadMp() {
        if (account != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<UserInfo> items=reqData.getUserInfo2List("","","","",account.getPhone(),1);
                    if (items!=null&&items.size()>0) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = items.get(0);
                        handler_adapter1.sendMessage(message);

                    }else{
                        handler_adapter1.sendEmptyMessage(4);
                    }
                }
            });
            thread.start();
        }
    }




    /**
     * state 0 reloads from page 1 and shows the HUD. Any other state fetches the next page. When
     * the request returns null, 999 closes the HUD and steps a later page back, and the list is
     * unchanged.
     */
    private void getData(final int state)
    {
        // A refresh always goes ahead, even while a page is on its way. Only next-page requests
        // are dropped, so repeated scroll and button events ask for one page at a time.
        if (state != 0 && loading) {
            return;
        }
        loading = true;
        loadMoreButton.setText("加载更多");
        // currentPage changes here, before the thread starts, and the worker reads it when it
        // runs: with page 3 shown, a next-page call makes it 4, and a null reply steps it back to
        // 3 through what 999.
        if (state == 0) {
            showProgressHUD("正在加载列表....");
            currentPage = 1;
        } else
            currentPage++;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserInfo> items1=reqData.getQunInfoList("","","","","",currentPage);
                if (items1 != null) {
                    Message message = new Message();
                    if (state == 0) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                    // The handler changes items on the main thread, where the list reads it.
                    message.obj = items1;
                    handler_adapter.sendMessage(message);
                } else {
                    // arg1 carries the state, so the handler steps back only a next-page request;
                    // a failed reload leaves currentPage at 1.
                    handler_adapter.sendMessage(handler_adapter.obtainMessage(999, state, 0));
                }
            }
        });
        thread.start();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the list has no adapter until the first page has loaded
        if (adapter == null) {
            return;
        }
        // With the footer after the last item, its position equals the item count: 20 items sit at
        // 0 to 19 and the footer at 20. When scrolling stops with the footer as the last visible
        // row, the next page is asked for.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            getData(1);
        }
    }

    /**
     * Only records positions; whether to load is decided when scrolling stops.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_meth:
                startActivity(new Intent(ctx, WebActivity.class).putExtra("url", Contast.baseurl + "/act?id=3"));
                break;
            // Saving images needs a login and level 2; any other level is offered
            // RechargeActivity.
            case R.id.re_bottom:
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else if(account.getLevel()!=2){
                    DialogUtils.ShowDialog(ctx, true, "该功能仅VIP会员可以使用，是否开通VIP会员？",
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(ctx,
                                    RechargeActivity.class), 1);
                        }
                    });
                }else {
                    // No adapter means no page has loaded yet.
                    List<UserInfo> userInfos = adapter == null ? null : adapter.getList();
                    if (userInfos==null)
                        ToastUtils.show(ctx, "当前没有数据");
                    else if(userInfos.size()>50){
                        DialogUtils.ShowDialog(ctx, true, "您当前下载的二维码超过50条，目前最多只能导出50条，确定导出？",
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SaveImagesTask task = new SaveImagesTask(ctx,adapter.getList().subList(0,50),1);
                                task.execute();
                            }
                        });
                    }
                    else
                        DialogUtils.ShowDialog(ctx, true, "您即将下载的二维码条数为："
                                + adapter.getList().size() + "条，确定导出？",new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SaveImagesTask task = new SaveImagesTask(ctx,adapter.getList(),1);
                                task.execute();
                            }
                        });

                }
                break;
            // Reached only while ll_zhiding still has this activity as its listener.
            case R.id.ll_zhiding:
                ZhidingMeth();
                break;
            case R.id.loadMoreButton:
                getData(1);
                break;
            case R.id.ll_publish:
            case R.id.ll_myqun:
                if (account == null) {
                    DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                        }
                    });
                } else {
                    startActivityForResult(new Intent(ctx, PublishGroupActivity.class), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether Zhiding may run: login first, then a non-empty wxingroupewm on userInfo,
     * then, for levels below 2, at least five stored UserInfo rows. A level 1 user with 3 stored
     * rows gets a toast asking for 5 - 3 = 2 more; level 2 and above go straight to Zhiding.
     */
    private void ZhidingMeth() {
        if (account == null) {
            DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
                }
            });
        } else {
            if(userInfo!=null&&userInfo.getWxingroupewm()!=null&&!userInfo.getWxingroupewm().equals("")) {
                if (account.getLevel() < 2) {
                    int friends = DatabaseManager.getInstance().getQueryAll(UserInfo.class).size();
                    if (friends < 5) {
                        StringBuilder str = new StringBuilder();
                        str.append("你是");
                        str.append(account.getLevel() == 1 ? "普通会员" : "普通用户");
                        str.append("，请再加");
                        str.append(5 - friends);
                        str.append("个好友即可置顶刷新，成为VIP会员可不加好友置顶刷新。");
                        ToastUtils.show(ctx, str.toString());
                    } else
                        Zhiding();
                } else {
                    Zhiding();
                }
            }else{
                DialogUtils.ShowDialog(ctx, true, "您当前未上传群名片，是否前往上传？",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(NewQunActivity.this, PublishGroupActivity.class), 1);
                    }
                });
            }
        }

    }

    /**
     * Shows the HUD and sends the zhiding request on a worker thread. The reply string goes to
     * handler_adapter as what 2, which closes the HUD, and a null reply shows the failure dialog.
     */
    private void Zhiding() {

        showProgressHUD("正在操作……");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String str = reqData.zhiding(account.getUserid_aes(),"1");
                Message message = new Message();
                message.what = 2;
                message.obj = str;
                handler_adapter.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Every screen started for a result uses request code 1, so any successful return re-reads the
     * account, reloads page 1 and repeats the lookup. A stored account is kept when no row is
     * found.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                    getData(0);
                    LoadIsUploadMp();

                    break;
            }
        }
    }
}
