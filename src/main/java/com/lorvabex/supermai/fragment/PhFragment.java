/*
 * Shows a pull-to-refresh list of PhEntity rows fetched by reqData.getPhList, with a progress
 * dialog during full reloads. getData starts a worker thread that posts the rows, or 999 on a null
 * result, to handler_adapter. On its looper the handler closes the pull indicator and the progress
 * dialog, then replaces or extends items. The first load runs straight from onCreateViewLazy, once
 * dialogUtils and the list exist, and pulling down reloads. The first Account row is read into
 * account.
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
import android.widget.Button;
import android.widget.ListView;

import com.lorvabex.supermai.NewGoodsUploadFilesActivity;
import com.lorvabex.supermai.PublishActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.adapter.PhAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.PhEntity;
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

public class PhFragment extends LazyFragment  {

    Account account;
    DialogUtils dialogUtils;
    ListView lv_oranList;

    /**
     * Rows bound to adapter, refilled in place by the handler.
     */
    List<PhEntity> items = new ArrayList<>();
    private PhAdapter adapter;
    private View loadMoreView;
    private Button loadMoreButton;
    private int visibleLastIndex;
    private int visibleItemCount;
    int currentPage = 1;
    PtrClassicFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            // Set whenever the fragment is created fresh, so the fragment object and its fields
            // survive a configuration change.
            setRetainInstance(true);
        }

    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_malllist);

        // Must exist before getData(0) below, which opens its progress dialog.
        dialogUtils = new DialogUtils(getActivity());

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        lv_oranList = (ListView) findViewById(R.id.list_news);
        loadMoreView = getLayoutInflater(savedInstanceState).inflate(R.layout.load_more, null);
        // getData relabels this button on every call, so it must be set before the first load.
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);


        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getData(0);
            }
        });


        // Loads right away, with no delay; state 0 opens the progress dialog and resets
        // currentPage to 1.
        getData(0);


        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

    }


    private void getData( final  int state ){

        // Each call starts a new request; nothing waits for one already running.
        loadMoreButton.setText("加载更多");
        if(state == 0 ) {
            dialogUtils.showProgressHUD("正在加载列表....");
            currentPage = 1 ;
        }else
            currentPage ++;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<PhEntity> loadingItems = reqData.getPhList();

                if (loadingItems != null) {
                    Message message = new Message();
                    // The handler puts the loaded rows into items on the main thread.
                    message.obj = loadingItems;
                    if(state == 0 ) {
                        message.what = 0;
                    }else  {
                        message.what = 1;
                    }
                    handler_adapter.sendMessage(message);

                } else {
                    // 999 matches no branch in the handler, so it only closes the indicator and
                    // the dialog and leaves items as they were.
                    handler_adapter.sendEmptyMessage(999);
                }
            }
        });
        thread.start();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler_adapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPtrFrame.refreshComplete();
            // Closed for every message, before the activity check, so a dialog opened by a state-0
            // load does not stay up after a failure or teardown.
            dialogUtils.closeProgressHUD();
            // The screen may be gone by the time the rows come back.
            if (getActivity() == null)
                return;

            if (msg.what == 0) {
                // A refresh empties the list in place and binds a new adapter; appends reuse that
                // adapter, so they need a refresh first.
                items.removeAll(items);
                items.addAll((List<PhEntity>) msg.obj);
                adapter = new PhAdapter(getActivity(), items);
                lv_oranList.setAdapter(adapter);

            } else if (msg.what == 1) {
                items.addAll((List<PhEntity>) msg.obj);
                adapter.notifyDataSetChanged();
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




}
