/*
 * Shows a paged list of goods with pull-to-refresh and a load-more footer, and gates a second
 * screen behind login and account level. getData fetches one page on a background thread and posts
 * it to handler_adapter, which on the main thread either replaces items with a new adapter or
 * appends to them. currentPage and loading are shared by these two steps: getData advances the
 * page and sets loading, and the handler clears loading and steps the page back when a later page
 * fails.
 */
package com.lorvabex.supermai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.GoodsListAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsModel;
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

@SuppressLint("HandlerLeak")
public class NewMallActivity extends BaseActivity implements
		View.OnClickListener, OnScrollListener {

	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.tv_meth)
	TextView tv_meth;

	@Bind(R.id.store_house_ptr_frame)
	PtrClassicFrameLayout mPtrFrame;
	@Bind(R.id.lv_oranList)
	ListView lv_oranList;

	private View loadMoreView;

	private Button loadMoreButton;
	/**
	 * Index of the last visible list row, footer included, as last reported by onScroll; it is
	 * compared with the footer's position to detect the bottom of the list.
	 */
	private int visibleLastIndex;
	private int visibleItemCount;

	List<GoodsModel> items = new ArrayList<>();

	private GoodsListAdapter adapter;
	Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmall);
		ButterKnife.bind(this);

		 // The footer is added before any adapter is set on the list, which older Android versions
		 // require; it then sits just after the last goods row.
		 loadMoreView = getLayoutInflater().inflate(
				R.layout.load_more, null);
		loadMoreButton = loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(this);
		 lv_oranList.addFooterView(loadMoreView);

		// header
		final MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setBackgroundResource(R.color.transparent);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0,
				PtrLocalDisplay.dp2px(10));
		header.setPtrFrameLayout(mPtrFrame);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setPinContent(true);
		// A pull starts only when the list is scrolled to its top, and it reloads from page 1;
		// refreshComplete in handler_adapter closes the header.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData(0);
			}
		});

		lv_oranList.setOnScrollListener(this);
		iv_back.setOnClickListener(this);
		tv_meth.setOnClickListener(this);
		getData(0);
		// The first stored Account row, if any, is taken as the logged-in user; otherwise account
		// stays null, which the tv_meth click treats as not logged in.
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
		}
	}

	/**
	 * Message codes: 0 replaces the list with page 1, 1 appends a later page (the page in obj), 2
	 * carries a string that is either "success" or text to show, 999 a page that did not come
	 * (the state in arg1).
	 */
	private Handler handler_adapter = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPtrFrame.refreshComplete();
			closeProgressHUD();
			loading = false;
			if (msg.what == 0) {
				// Page 1 replaces everything: the list is cleared and refilled and gets a fresh
				// adapter, and the click listener passes the tapped GoodsModel under the "seqid"
				// extra.
				items.removeAll(items);
				items.addAll((List<GoodsModel>) msg.obj);
				adapter = new GoodsListAdapter(NewMallActivity.this, items);
				lv_oranList.setAdapter(adapter);
				lv_oranList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
							                        long id) {
								Intent intent = new Intent(ctx,
										NewGoodsActivity.class);
								intent.putExtra("seqid", items
										.get(position));
								ctx.startActivity(intent);
							}
						});
			} else if (msg.what == 1) {
				items.addAll((List<GoodsModel>) msg.obj);
				adapter.notifyDataSetChanged();
				// Scrolls back to the row that was first visible before the append; for example,
				// visibleLastIndex 10 with visibleItemCount 8 gives row 3.
				lv_oranList.setSelection(visibleLastIndex
						- visibleItemCount + 1);
				loadMoreButton.setText("加载更多...");
			}else if (msg.what==2){
				if (msg.obj.toString().equals("success")) {
					Intent intent = new Intent(NewMallActivity.this, NewGoodsUploadFilesActivity.class);
					startActivity(intent);
				}else {
					new AlertDialog.Builder(NewMallActivity.this).setTitle("提示").setMessage(msg.obj.toString())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                     Intent intent = new Intent(NewMallActivity.this, PublishActivity.class);
                                     startActivity(intent);
								}
							}).show();
				}
			} else if (msg.what == 999 && msg.arg1 != 0) {
				// A later page that came back empty or failed is asked for again next time.
				currentPage--;
			}
		}
	};

	int currentPage = 1;
	/** True while a page is on its way; no further page is asked for until it has come. */
	boolean loading;

	private void getData(final int state) {
		// A refresh (state 0) always goes ahead, but a later page is dropped while another request
		// is in flight, so repeated scroll events cannot advance currentPage twice.
		if (state != 0 && loading) {
			return;
		}
		loading = true;
		loadMoreButton.setText("加载更多");
		// State 0 resets to page 1 and shows a progress HUD; any other state moves to the next
		// page before the request, and the handler steps it back if that page does not come.
		if (state == 0) {
			showProgressHUD("正在加载列表....");
			currentPage=1;
		}else {
			currentPage++;
		}
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<GoodsModel> goods = reqData.getGoodsInfoList("", "", "", "", currentPage);
				// The page goes to the handler, which changes items on the main thread; a null
				// result sends 999 with the state, which closes the refresh header and the HUD.
				if (goods != null) {
					Message message = new Message();
					if (state == 0) {
						message.what = 0;
					} else {
						message.what = 1;
					}
					message.obj = goods;
					handler_adapter.sendMessage(message);
				} else {
					handler_adapter.sendMessage(handler_adapter.obtainMessage(999, state, 0));
				}
			}
		});
		thread.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// the list has no adapter until the first page has loaded
		if (adapter == null) {
			return;
		}
		// The adapter counts only goods, so the footer's index equals that count: with 10 goods,
		// rows 0 to 9 are goods and row 10 is the footer, and reaching it while idle loads the
		// next page.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 滚动到底部时加载下一页
			getData(1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, firstVisibleItem 3 with 8 rows visible gives index 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.tv_meth:
				// With no account a login prompt is shown; an account at any level other than 2
				// gets a prompt leading to RechargeActivity; level 2 opens NewMallMyGoodsActivity.
				// Both prompts use request code 1, so onActivityResult can reload the account.
				if (account==null){
					DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
						}
					});
				}else {
					if (account.getLevel()!=2){
						DialogUtils.ShowDialog(ctx,true,"该功能仅VIP会员可以使用，是否开通VIP会员？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivityForResult(new Intent(ctx, RechargeActivity.class), 1);
							}
						});
					}else {
						Intent intent = new Intent(this, NewMallMyGoodsActivity.class);
						startActivity(intent);
					}
				}

				break;
			case R.id.loadMoreButton:
				getData(1);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a screen started with request code 1 returns OK, the account is read again so the
		// next tv_meth tap sees its new state; if no row exists, the previous account is kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode){
				case 1:
					if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
						account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
					}
					break;
				default:
					break;
			}
		}
	}
}
