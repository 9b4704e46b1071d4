/*
 * Shows a pull-to-refresh, paged list of goods for the category passed in the "threeclass_id"
 * argument, and routes taps to the detail, login, recharge and own-goods screens. Every load goes
 * through getData, which fetches one page on a worker thread and posts it to handler_adapter. The
 * handler replaces or extends items and rebinds the list on its looper. A pull, the 150 ms startup
 * post, the footer button and scrolling onto the footer all call getData. The loading flag,
 * cleared by every handled message, stops appends from overlapping. The signed-in account is the
 * first Account row, read again when login or recharge returns.
 */
package com.lorvabex.supermai.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorvabex.supermai.LoginActivity;
import com.lorvabex.supermai.NewGoodsActivity;
import com.lorvabex.supermai.NewGoodsUploadFilesActivity;
import com.lorvabex.supermai.NewMall2Activity;
import com.lorvabex.supermai.NewMallMyGoodsActivity;
import com.lorvabex.supermai.PublishActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.RechargeActivity;
import com.lorvabex.supermai.adapter.GoodsListAdapter;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.fragment.lazyfragment.LazyFragment;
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

public class NewsListFragment extends LazyFragment  implements View.OnClickListener,AbsListView.OnScrollListener {

    /**
     * Category from the arguments; its seqid filters the request, and a null value or a seqid of 0
     * sends an empty filter.
     */
    GoodsTypeModel threeclass_id;
    Account account;
    ListView lv_oranList;

    /**
     * Backing list for the adapter, kept as one instance and refilled in place by the handler.
     */
    List<GoodsModel> items = new ArrayList<>();


    private GoodsListAdapter adapter;
    private View loadMoreView;
    private Button loadMoreButton;
    /**
     * Position of the last visible row as of the latest onScroll, footer included; compared with
     * the item count to tell that the footer is showing.
     */
    private int visibleLastIndex;
    private int visibleItemCount;
    /**
     * 1-based page number sent with the next request; reset to 1 on refresh and moved up before
     * each append.
     */
    int currentPage = 1;
    /** True while a request is on its way; an append waits for it. */
    boolean loading;

    PtrClassicFrameLayout mPtrFrame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            // Read only on a fresh create; with retain-instance on, this same object and field
            // survive a configuration change, so there is nothing to read again.
            threeclass_id = (GoodsTypeModel)getArguments().getSerializable("threeclass_id");
            if(threeclass_id!=null)
                setRetainInstance(true);
        }

    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_malllist);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        lv_oranList = (ListView) findViewById(R.id.list_news);
        // Footer with the load-more button; it sits at position items.size(), right after the last
        // item.
        loadMoreView = getLayoutInflater(savedInstanceState).inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(this);
        lv_oranList.addFooterView(loadMoreView);      //设置列表底部视图


        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // Registered both as the header view and as a UI handler, so it is shown and follows the
        // pull and refresh stages.
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // The list stays in place while the header is pulled over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list cannot scroll further up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getData(0);
            }
        });

        lv_oranList.setOnScrollListener(this);

        // The first load is posted on the frame, so it runs on the UI thread after 150 ms; state 0
        // creates the adapter that onScrollStateChanged reads.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                   getData(0);
            }
        }, 150);

        // account stays null when the table is empty, which onClick treats as not signed in.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

    }


    /**
     * State 0 resets to page 1 and replaces items. Any other state advances currentPage before the
     * request and appends the result; it does nothing while a request is on its way, and a failed
     * append takes its page back.
     */
    private void getData( final  int state ){

        // Only appends are skipped while loading; a refresh always goes through.
        if (state != 0 && loading)
            return;
        loading = true;
        loadMoreButton.setText("加载更多");
        if(state == 0 ) {
            currentPage = 1 ;
        }else
            currentPage ++;

        // currentPage is read when run starts, after the change above; results reach the views
        // only through handler_adapter.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String titleid  = "" ;
               // A seqid of 12 gives titleid "12".
               if(threeclass_id!=null && threeclass_id.getSeqid()!=0 )
                  titleid = threeclass_id.getSeqid()+"";

                List<GoodsModel> loadingItems = reqData.getGoodsInfoList("", titleid,"","", currentPage);

                // A null result posts 999. The handler only ends the refresh indicator for it, and
                // items stay unchanged. A loaded page goes in obj; the handler puts it into items.
                if (loadingItems != null) {
                    Message message = new Message();
                    message.obj = loadingItems;
                    // what tells the handler whether to replace (0) or append (1).
                    if(state == 0 ) {
                        message.what = 0;
                    }else  {
                        message.what = 1;
                    }
                    handler_adapter.sendMessage(message);

                } else {
                    if (state != 0)
                        currentPage --;
                    handler_adapter.sendEmptyMessage(999);
                }
            }
        });
        thread.start();
    }


    /**
     * Runs on the UI thread. 0 means items are reloaded from obj, 1 means obj's page is appended,
     * and 2 carries a result string in obj. Every message first ends the refresh indicator.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_adapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the activity check, so the indicator and the loading flag are reset even
            // when the load failed or the screen is gone.
            mPtrFrame.refreshComplete();
            loading = false;
            // The screen may be gone by the time the page comes back.
            if (getActivity() == null)
                return;

            if (msg.what == 0) {
                // Empties the list in place before refilling it from this page.
                items.removeAll(items);
                items.addAll((List<GoodsModel>) msg.obj);
                // Each refresh sets a new adapter and click listener; appends reuse this adapter,
                // so an append can only follow a completed refresh.
                adapter = new GoodsListAdapter(getActivity(), items);
                lv_oranList.setAdapter(adapter);
                lv_oranList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), NewGoodsActivity.class);
                        // Passes the tapped GoodsModel itself under the "seqid" key to the detail
                        // screen.
                        intent.putExtra("seqid", items.get(position));
                        getActivity().startActivity(intent);
                    }
                });
            } else if (msg.what == 1) {
                items.addAll((List<GoodsModel>) msg.obj);
                adapter.notifyDataSetChanged();
                // Brings back the first row that was visible before the append: with rows 4 to 10
                // showing (count 7, last 10), it selects 10 - 7 + 1 = 4.
                lv_oranList.setSelection(visibleLastIndex - visibleItemCount + 1);
                loadMoreButton.setText("加载更多...");
            }else  if(msg.what == 2) {
                // "success" opens the upload screen; any other text is shown in a dialog whose
                // confirm button opens the publish screen.
                if (msg.obj.toString().equals("success")) {
                    Intent intent = new Intent(getActivity(),
                            NewGoodsUploadFilesActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }).show();
                }
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Subtracting and then adding one yields adapter.getCount(), the footer's position. With
        // 10 items the footer is at 10, so a scroll that settles with visibleLastIndex 10 requests
        // the next page.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex){
            getData(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, first 4 with 7 visible gives 4 + 7 - 1 = 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the hosting mall activity through the app-wide activity manager.
                AppManager.getAppManager().finishActivity(NewMall2Activity.class);
                break;

            case R.id.tv_meth:
                // Not signed in: the dialog's action opens login with request code 1, which
                // onActivityResult handles.
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(),new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivityForResult(new Intent(getActivity(),
                                    LoginActivity.class), 1);
                        }
                    });
                    break;
                }
                // Only level 2 reaches the own-goods screen; any other level is offered recharge,
                // also with request code 1.
                if(account.getLevel()!=2){
                    DialogUtils.ShowDialog(getActivity(),true,"该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(),
                                    RechargeActivity.class), 1);
                        }
                    });
                    break;
                }else {
                    Intent intent = new Intent(getActivity(),
                            NewMallMyGoodsActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }
            case R.id.loadMoreButton:
                getData(1);
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and recharge both return with request code 1, so either reloads the account row; a
        // result other than OK keeps the old account.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 登录状态改变后重新读取账号信息
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                    break;
            }
        }
    }


}
