/*
 * Shows the goods of the first Account stored in the local database as a paged list, with
 * pull-to-refresh and a load-more footer. getData fetches a page on a background thread and posts
 * the result to handler_adapter. On the main thread the handler replaces or appends items, clears
 * the loading flag and, on a replace, builds a new adapter with delete and pin actions. Refresh, a
 * successful delete and a successful upload result ask for page 1; reaching the footer or tapping
 * it asks for the next page. The loading flag and currentPage are shared by both threads.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.GoodsMyListAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.UserService;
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

import okhttp3.Call;

public class NewMallMyGoodsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.store_house_ptr_frame)
	PtrClassicFrameLayout mPtrFrame;
	@Bind(R.id.lv_oranList)
	ListView lv_oranList;
	/**
	 * Only changed on the main thread by the handler, followed by notifyDataSetChanged or a new
	 * adapter.
	 */
	List<GoodsModel> items = new ArrayList<GoodsModel>();
	private GoodsMyListAdapter adapter;

    @Bind(R.id.tv_uploadshop)
	TextView tv_uploadshop;
	Account account;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Position of the last visible row, the footer included, as set by onScroll; it drives both
	 * the load-more check and the scroll restore after an append.
	 */
	private int visibleLastIndex;
	private int visibleItemCount;
	/**
	 * Reset to 1 on a refresh, raised before each append, and lowered again when a later page
	 * comes back empty.
	 */
	int currentPage=1;
	/** True while a page is on its way; no further page is asked for until it has come. */
	boolean loading;
	@Bind(R.id.ll_nodata)
	LinearLayout ll_nodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmallmygoods);
		// The views must be bound before the setup below uses them.
		ButterKnife.bind(this);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(this);
		// The footer comes after every adapter row, so its position equals the adapter's count.
		lv_oranList.addFooterView(loadMoreView);
		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setBackgroundResource(R.color.transparent);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
		header.setPtrFrameLayout(mPtrFrame);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setPinContent(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull only starts a refresh when the list is already at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData(0);
			}
		});
		lv_oranList.setOnScrollListener(this);
		iv_back.setOnClickListener(this);
		// Read before the first getData call, because the worker thread uses this account's phone.
		account=DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
		tv_uploadshop.setOnClickListener(this);
		
		getData(0);
	}
	/**
	 * State 0 resets to page 1 and replaces the list. Any other value advances currentPage and
	 * appends. The handler gets 0 for replace, 1 for append, or 6 with the state when the page is
	 * null or empty.
	 */
	private void getData(int state) {
		// A refresh always goes ahead, even while a page is loading, but an append asked for
		// during a load is dropped. Two quick footer taps therefore raise currentPage only once.
		if (state != 0 && loading) {
			return;
		}
		loading = true;
		loadMoreButton.setText("数据加载中……");
		if(state==0){
			showProgressHUD("正在加载列表....");
			currentPage = 1;
		}else
			currentPage++;
		
        Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				List<GoodsModel> newItems = reqData.getGoodsInfoList("","","",account.getPhone(),currentPage);
				if(newItems==null||newItems.size()<=0){
					// arg1 carries the state, so the handler can tell an empty page 1 from an
					// empty later page.
					handler_adapter.sendMessage(handler_adapter.obtainMessage(6, state, 0));
				}else{
					Message message = new Message();		
					if(state==0){
						message.what = 0; 
					}else{
						message.what = 1; 
					}
					// The handler changes items on the main thread, where the list reads it.
					message.obj = newItems;
					handler_adapter.sendMessage(message);
				}
		
			}
        });
        thread.start();
 		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_adapter  = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs for every message, including the upload check, so any reply ends the pull
			// animation and closes the progress dialog.
			mPtrFrame.refreshComplete();
			closeProgressHUD();
			if(msg.what == 0 || msg.what == 1 || msg.what == 6)
				loading = false;
			if(msg.what == 0)
			{
				// Removing all of items from itself empties the list before page 1 is added.
				items.removeAll(items);
				items.addAll((List<GoodsModel>) msg.obj);
				ll_nodata.setVisibility(View.GONE);
				// Each page-1 load builds a new adapter, so both click listeners are set again
				// each time.
				adapter = new GoodsMyListAdapter(NewMallMyGoodsActivity.this, items);
				lv_oranList.setAdapter(adapter);
				adapter.setMyClickListener(new GoodsMyListAdapter.MyClick() {		
					@Override
					public void onClick(View v, GoodsModel value) {
						showProgressHUD("正在删除……");
						UserService userService=new UserService();
						userService.delgoods(account.getUserid_aes(), value.getSeqid(), new ICStringCallback(ctx){
							@Override
							public void onError(Call call, Exception e) {
								super.onError(call, e);
								closeProgressHUD();
							}
							@Override
							public void onResponse(String response) {
								super.onResponse(response);
								closeProgressHUD();
								try{
									if(response.equals("success")){
										// Page 1 is reloaded so the deleted item leaves the list;
										// an empty reply comes back as message 6 with arg1 0.
										getData(0);
										DialogUtils.ShowDialog(ctx,"删除成功", null);
									}else
									{
										DialogUtils.ShowDialog(ctx,"删除失败，请稍后再试。", null);
									}
								}catch(Exception ex){
									DialogUtils.ShowDialog(ctx,"删除失败，请稍后再试。", null);
								}
							}
						});
						
					}
				});
				adapter.setZhiDingClickListener(new GoodsMyListAdapter.MyClick() {		
					@Override
					public void onClick(View v, GoodsModel value) {
						showProgressHUD("正在操作……");
						UserService userService=new UserService();
						userService.zhiding(account.getUserid_aes(),value.getSeqid(), new ICStringCallback(ctx){
							@Override
							public void onError(Call call, Exception e) {
								super.onError(call, e);							
								closeProgressHUD();
							}
							@Override
							public void onResponse(String response) {
								super.onResponse(response);
								closeProgressHUD();
								try{
									if(response==null||response.equals("")){
										DialogUtils.ShowDialog(ctx,"置顶失败，请稍后再试。", null);
									}else{
										// Any non-empty server reply is shown as it stands.
										DialogUtils.ShowDialog(ctx,response, null);
									}
								}catch(Exception ex){
									DialogUtils.ShowDialog(ctx,"置顶失败，请稍后再试。", null);
								}
							}
						});
						
					}
				});
				loadMoreButton.setText("加载更多");
			}
			else if(msg.what == 1)
			{
				items.addAll((List<GoodsModel>) msg.obj);
				ll_nodata.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// This selects the row that was first on screen before the append. With rows 5 to
				// 10 visible, 10 - 6 + 1 = 5.
				lv_oranList.setSelection(visibleLastIndex - visibleItemCount + 1);
				loadMoreButton.setText("加载更多");
			}			
			else if(msg.what == 2)
			{	
				if(((String)msg.obj).equals("success")){
					DialogUtils.ShowDialog(ctx,"删除成功", null);
				}else
				{
					DialogUtils.ShowDialog(ctx,"删除失败，请稍后再试。", null);
				}
			}else if(msg.what == 3){
				DialogUtils.ShowDialog(ctx,"删除失败，请稍后再试。", null);
			}else if(msg.what == 4){
				DialogUtils.ShowDialog(ctx,(String)msg.obj, null);
			}else if(msg.what == 5){
				DialogUtils.ShowDialog(ctx,"置顶失败，请稍后再试。", null);
		    }else if(msg.what == 6){
				// An empty page 1 (after the last item is deleted, say) empties the list and shows
				// the no-data view; an empty later page is asked for again next time.
		    	loadMoreButton.setText("暂无数据");
				if(msg.arg1 == 0){
					items.removeAll(items);
					if(adapter != null)
						adapter.notifyDataSetChanged();
					ll_nodata.setVisibility(View.VISIBLE);
				}else
					currentPage--;
		    }else if(msg.what == 8){
				if(msg.obj.toString().equals("success"))
				{
					Intent intent =new Intent(ctx,NewGoodsUploadFilesActivity.class);
					// Request code 1 matches onActivityResult, which reloads page 1 when the
					// upload screen returns RESULT_OK.
					startActivityForResult(intent, 1);
				}else{
					DialogUtils.ShowDialog(ctx, msg.obj.toString(), new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							Intent intent=new Intent(ctx,PublishActivity.class);
							ctx.startActivity(intent);
						}
					});
				}
			}
			
		}
	};

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// no list has been loaded yet
		if (adapter == null) {
			return;
		}
		// With 20 goods, itemsLastIndex is 19 and lastIndex is 20, the footer's position. Stopping
		// a scroll with the footer as the last visible row loads the next page.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			getData(1);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// With firstVisibleItem 5 and 6 visible rows, this gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored unless they are RESULT_OK for request 1.
		if(RESULT_OK == resultCode )
		{
			switch(requestCode)
			{
				case 1:
					getData(0);
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_uploadshop:
				showProgressHUD("正在检测……");
				Thread thread=new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs off the main thread; the handler's case 8 compares the reply's text
						// with "success".
						String msg=reqData.checkewm(account.getUserid_aes());
			            Message message = new Message();		
						message.what=8;
						message.obj=msg;					
						handler_adapter.sendMessage(message);
				
					}
				});
				thread.start();
				break;
			case R.id.loadMoreButton:
				// Same path as scrolling to the footer, so it is ignored while a page is loading.
				getData(1);
				break;
		}
	}

}
