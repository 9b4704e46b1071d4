/*
 * Shows a paged, pull-to-refresh list of user records for the chosen city, with export actions and
 * a pin-to-top action for the logged-in account. Network calls run on plain background threads and
 * pass results to two Handlers, which update the shared items list, the adapter and the header
 * button on the UI thread. A timer thread, started once, ticks every row's countdown each second
 * and asks the adapter to redraw until onDestroy sets endThread. Login, city choice and publishing
 * are other activities started with request code 1, and their results reload the list and the
 * upload status.
 */
package com.lorvabex.supermai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.lorvabex.supermai.adapter.HuFenAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.task.SaveContactsTask;
import com.lorvabex.supermai.task.SaveImagesTask;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DateUtils;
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

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity implements
		android.view.View.OnClickListener, android.widget.AbsListView.OnScrollListener {

	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.tv_meth)
	TextView tv_meth;
	@Bind(R.id.ll_savepic)
	LinearLayout ll_savepic;
	@Bind(R.id.ll_import)
	LinearLayout ll_import;

	@Bind(R.id.store_house_ptr_frame)
	PtrClassicFrameLayout mPtrFrame;
	@Bind(R.id.lv_oranList)
	ListView lv_oranList;
	@Bind(R.id.headview)
	View headerView;

	private LinearLayout ll_area;
	private LinearLayout ll_guaji;
	private LinearLayout ll_zhiding;
	private TextView tv_zhiding;
	private TextView tv_city;
	private View loadMoreView;
	private Button loadMoreButton;
	private HuFenAdapter adapter;
	/**
	 * Last visible list position, counting the footer; onScroll keeps it and visibleItemCount
	 * current for the bottom check and for the scroll restore after an append.
	 */
	private int visibleLastIndex;
	private int visibleItemCount;
	/**
	 * First stored Account row, or null when none is stored; null means logged out, and
	 * onActivityResult may fill it later.
	 */
	Account account;
	/**
	 * Record for the account's phone from the last upload-status check; ZhidingMeth reads its
	 * wxinewm to tell whether a card was uploaded.
	 */
	UserInfo userInfo;

	/**
	 * Set in onDestroy; MyThread checks it only after each one-second sleep.
	 */
	boolean endThread;
	MyThread timeThread;

	/**
	 * Rows shown by the adapter; the handlers replace or append them and the timer thread lowers
	 * their times, so all three share this list.
	 */
	List<UserInfo> items = new ArrayList<UserInfo>();

	/**
	 * Last page requested: 1 after a reload, raised by one for each load-more.
	 */
	int currentPage = 1;
	private String province = "";
	/**
	 * The only filter getData passes to the request; empty until a city is picked.
	 */
	private String city = "";
	private String keyword = "";
	private String sex = "";
	private String userid = "";

	/**
	 * Handles getData and LoadIsUploadMp results by what: 0 replaces rows, 1 appends a page, 2
	 * means no rows, 3 carries the account's record, 4 means none was found. Every message first
	 * ends the pull refresh and hides the HUD, so neither stays up on an empty load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_adapter1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			mPtrFrame.refreshComplete();
			closeProgressHUD();

			if (msg.what == 0) {
				// The reload's rows replace the shown ones here, on the UI thread.
				items.removeAll(items);
				items.addAll((List<UserInfo>) msg.obj);
				// A fresh adapter is built on each reload, and the scroll and item-click listeners
				// are attached again with it.
				adapter = new HuFenAdapter(ctx, items);
				lv_oranList.setAdapter(adapter);
				lv_oranList.setOnScrollListener(UserCenterActivity.this);

				lv_oranList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent=new Intent(ctx, NewUserInfoActivity.class);
								intent.putExtra("wxinewm", items.get(position));
								ctx.startActivity(intent);
							}
						});

				if (items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						// Each row's countdown starts from what DateUtils.datadesc derives from
						// its last login time; MyThread then lowers it by one per second.
						long counttime =DateUtils.datadesc(items.get(i).getLastlogintime());
						items.get(i).setTime(counttime);
					}
					// isgo keeps one timer thread for the activity's life; later reloads only
					// reset the rows' times.
					if (!isgo) {
						isgo = true;
						timeThread = new MyThread();
						new Thread(timeThread).start();

					}
				}

			} else if (msg.what == 1) {
				items.addAll((List<UserInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				// Keeps the rows seen before the append in view: with visibleLastIndex 15 and 6
				// visible, selection goes to 15 - 6 + 1 = 10, the first visible position.
				lv_oranList.setSelection(visibleLastIndex - visibleItemCount
						+ 1); // 设置选中项
				loadMoreButton.setText("加载更多...");
			} else if (msg.what == 2) {// 暂无数据
				// arg1 0 is a reload from page 1, which empties the list.
				if (msg.arg1 == 0) {
					items.removeAll(items);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}else if(msg.what==3){
				//判断是否上传过名片
				userInfo=(UserInfo) msg.obj;
				// A non-empty wxinewm counts as an uploaded card and the header button runs
				// ZhidingMeth; otherwise it opens PublishActivity.
				if(userInfo.getWxinewm()!=null&&!userInfo.getWxinewm().equals("")){
					tv_zhiding.setText("刷新置顶");
					ll_zhiding.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ZhidingMeth();
						}
					});
				}else {
					tv_zhiding.setText("上传名片");
					ll_zhiding.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(UserCenterActivity.this,
									PublishActivity.class), 1);
						}
					});
				}
			}else if(msg.what==4){
				// No record for the account's phone gets the same upload action as an empty
				// wxinewm.
				tv_zhiding.setText("上传名片");
				ll_zhiding.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(UserCenterActivity.this,
								PublishActivity.class), 1);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		ButterKnife.bind(this);

		// Only the first stored Account is used; with none, account stays null and the screen runs
		// logged out.
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);

		}
		loadMoreView = getLayoutInflater()
				.inflate(R.layout.load_more, null);
		loadMoreButton = loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(this);
		// The footer is added before any adapter is set; the adapter arrives later with the what 0
		// message.
		lv_oranList.addFooterView(loadMoreView);

		// These views sit inside the bound headerView, so they are looked up there.
		ll_area = headerView.findViewById(R.id.ll_area);
		ll_guaji = headerView.findViewById(R.id.ll_guaji);
		ll_zhiding = headerView.findViewById(R.id.ll_zhiding);
		tv_zhiding=headerView.findViewById(R.id.tv_zhiding);
		tv_city = headerView.findViewById(R.id.tv_city);
		ll_area.setOnClickListener(this);
		ll_guaji.setOnClickListener(this);
		ll_zhiding.setOnClickListener(this);

		// header
		final MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setBackgroundResource(R.color.transparent);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0,
				PtrLocalDisplay.dp2px(10));

		header.setPtrFrameLayout(mPtrFrame);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);

		// Content stays in place while the header is pulled.
		mPtrFrame.setPinContent(true);

		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull may start a refresh only when the content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull reloads page 1 and re-checks the upload status, as at startup.
				getData(0);
				LoadIsUploadMp();
			}
		});

		iv_back.setOnClickListener(this);
		tv_meth.setOnClickListener(this);
		ll_savepic.setOnClickListener(this);
		ll_import.setOnClickListener(this);

		// Logged out, this listener replaces the one set above, and clicks come here until a what
		// 3 or 4 message sets another.
		if (account == null) {
			tv_zhiding.setText("上传名片");
			ll_zhiding.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// account is checked again at click time because onActivityResult can set it
					// after login while this listener stays attached.
					if (account == null) {
						DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivityForResult(new Intent(ctx,
										LoginActivity.class), 1);
							}
						});
					} else {
						startActivityForResult(new Intent(UserCenterActivity.this,
								PublishActivity.class), 1);
					}
				}
			});
		}

		getData(0);
		LoadIsUploadMp();
	}

	private void LoadIsUploadMp() {
		// Without an account nothing is sent, so the header button keeps its logged-out action.
		if (account !=null ) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Passes only the account's phone and page 1; the first match, if any, is
					// taken as the account's own record.
					List<UserInfo> userlist=reqData.getUserInfo2List("", "", "", "",account.getPhone(), 1);
					if (userlist!=null&&userlist.size()>0){
						Message msg=new Message();
						msg.what=3;
						msg.obj=userlist.get(0);
						handler_adapter1.sendMessage(msg);
					}else {
						handler_adapter1.sendEmptyMessage(4);
					}
				}
			}).start();
		}
	}

	/**
	 * state 0 reloads from page 1 and shows the HUD. Any other state moves to the next page. The
	 * page number is advanced before the request, even if that page comes back empty, and the
	 * request takes the number as it is then. Only the chosen city filters the request. The rows
	 * go to the handler with the message, which changes the shown list.
	 */
	private void getData(final int state) {
		loadMoreButton.setText("加载更多");
		if (state == 0) {
			showProgressHUD("正在加载列表....");
			currentPage = 1;
		} else {
			currentPage++;
		}
		final int page = currentPage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<UserInfo> pageItems=reqData.getUserInfoList("",city,"","","",page);

				// A null and an empty result both go to what 2, with state in arg1 so the handler
				// clears rows only on a reload.
				if (pageItems != null && pageItems.size() > 0) {
					Message message = new Message();
					if (state == 0) {
						// A reload replaces the rows instead of appending to them.
						message.what = 0;
					} else {
						message.what = 1;
					}
					message.obj = pageItems;
					handler_adapter1.sendMessage(message);
				} else {
					handler_adapter1.sendMessage(handler_adapter1.obtainMessage(2, state, 0));
				}
			}
		}).start();
	}

	boolean isgo = false;

	/**
	 * Each tick sleeps a second, lowers every row's time by 1 and posts what 1 to handler for a
	 * redraw. Any exception, an interrupted sleep included, is caught and the loop goes on.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			while (!endThread) {
				try {
					Thread.sleep(1000);
					if (items.size() > 0) {
						for (int i = 0; i < items.size(); i++) {
							items.get(i).setTime(items.get(i).getTime() - 1);
						}

					}
					Message ms = new Message();
					ms.what = 1;
					handler.sendMessage(ms);
				} catch (Exception e) {
				}
			}
			// 销毁线程
		}

	}

	/**
	 * Gets the timer's ticks on the UI thread; only what 1 acts, and only once an adapter exists.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyData();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		// Stops the timer loop at its next check after the current sleep.
		endThread = true;
		if (adapter != null) {
			adapter.notifyData();
		}
		super.onDestroy();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滚动到底部
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			getData(1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// firstVisibleItem 10 with 6 visible gives visibleLastIndex 10 + 6 - 1 = 15.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_meth:
			startActivity(new Intent(ctx, WebActivity.class).putExtra("url",
					Contast.baseurl + "/act?id=2"));
			break;
		case R.id.ll_import:
			if (account == null) {
				DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(ctx,
								LoginActivity.class), 1);
					}
				});

			} else {
				// Only level 2 may export; other levels are offered RechargeActivity.
				if (account.getLevel() != 2) {
					DialogUtils.ShowDialog(ctx, true, "该功能仅VIP会员可以使用，是否开通VIP会员？",

							new OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivityForResult(new Intent(ctx,
											RechargeActivity.class), 1);
								}
							});
				} else {
					// No adapter means no reload has delivered rows yet.
					List<UserInfo> userInfos = adapter != null ? adapter.getList() : null;
					if (userInfos == null) {
						ToastUtils.show(ctx, "当前没有数据");
						return;
					}
					// Exports are capped at 50 rows: with 80 rows only subList(0, 50), a view of
					// the first 50, goes to the task.
					if (userInfos.size() > 50) {
						DialogUtils.ShowDialog(ctx, true, "您当前要导入的号码超过50条，目前最多只能导出50条，确定导出？",

								new OnClickListener() {
									@Override
									public void onClick(View v) {
										SaveContactsTask task = new SaveContactsTask(
												ctx,adapter.getList().subList(0, 50));
										task.execute();
									}
								});
					} else {
						DialogUtils
								.ShowDialog(ctx, true, "您即将导入号码条数为："
										+ adapter.getList().size() + "条，" + "确定导出？",

										new OnClickListener() {
											@Override
											public void onClick(View v) {
												SaveContactsTask task = new SaveContactsTask(
														ctx,
														adapter.getList());
												task.execute();
											}
										});

					}
				}
			}

			break;
		case R.id.ll_savepic:
			if (account == null) {
				DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(ctx,
								LoginActivity.class), 1);
					}
				});

			} else {
				// Same login, level and 50-row rules as the contact export, but rows go to
				// SaveImagesTask.
				if (account.getLevel() != 2) {
					DialogUtils.ShowDialog(ctx, true, "该功能仅VIP会员可以使用，是否开通VIP会员？",

							new OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivityForResult(new Intent(ctx,
											RechargeActivity.class), 1);
								}
							});
				} else {
					List<UserInfo> userInfos = adapter != null ? adapter.getList() : null;
					if (userInfos == null) {
						ToastUtils.show(ctx, "当前没有数据");
						return;
					}
					if (userInfos.size() > 50) {
						DialogUtils.ShowDialog(ctx, true, "您当前下载的二维码超过50条，目前最多只能导出50条，确定导出？",

								new OnClickListener() {
									@Override
									public void onClick(View v) {
										SaveImagesTask task = new SaveImagesTask(
												ctx, adapter.getList()
												.subList(0, 50));
										task.execute();
									}
								});
					} else {
						DialogUtils
								.ShowDialog(ctx, true, "您即将下载的二维码条数为："
										+ adapter.getList().size() + "条，"
										+ "确定导出？",

										new OnClickListener() {
											@Override
											public void onClick(View v) {
												SaveImagesTask task = new SaveImagesTask(
														ctx, adapter.getList());
												task.execute();
											}
										});

					}
				}
			}

			break;
		// Runs while ll_zhiding keeps the listener from onCreate, which is when an account existed
		// at startup and no upload-status reply has replaced it.
		case R.id.ll_zhiding:
			ZhidingMeth();
			break;
		case R.id.loadMoreButton:
			getData(1);
			break;
		case R.id.ll_area:
			if (account == null) {
				DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(ctx,
								LoginActivity.class), 1);
					}
				});

			} else {
				startActivityForResult(new Intent(ctx, SelectCityActivity.class), 1);
			}
			break;
		case R.id.ll_guaji:
			if (account == null) {
				DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(ctx,
								LoginActivity.class), 1);
					}
				});

			} else {
				startActivityForResult(new Intent(ctx, GuajiActivity.class), 1);
			}
			break;
		}
	}

	private void ZhidingMeth() {
		if (account == null) {
			DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ctx,
							LoginActivity.class), 1);
				}
			});

		} else {
			// Pinning needs an uploaded card, read from the last upload-status record; without one
			// the user is offered PublishActivity.
			if (userInfo!=null&&userInfo.getWxinewm()!=null&&!userInfo.getWxinewm().equals("")){
				// Below level 2 pinning needs at least 5 locally stored UserInfo rows: with 3
				// stored the hint asks for 5 - 3 = 2 more; level 1 and lower levels get different
				// labels in the hint.
				if (account.getLevel() < 2) {
					int size=DatabaseManager.getInstance().getQueryAll(UserInfo.class).size();
					if (size<5){
						String hint="你是"+(account.getLevel()==1?"普通会员":"普通用户")+"，请再加"+(5-size)+"个好友即可置顶刷新，成为VIP会员可不加好友置顶刷新。";
						ToastUtils.show(ctx,hint);
						return;
					}
				}
				Zhiding();
			}else {
				DialogUtils.ShowDialog(ctx, true, "您当前未上传名片，是否前往上传？",

						new OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivityForResult(new Intent(ctx,
										PublishActivity.class), 1);
							}
						});
			}

		}
	}

	private void Zhiding() {
		showProgressHUD("正在操作……");

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The server call runs off the UI thread; its reply text goes to handler_adapter
				// as what 2, where null is handled.
				String msg=reqData.zhiding(account.getUserid_aes(),"");
				Message message=new Message();
				message.what=2;
				message.obj=msg;
				handler_adapter.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Handles the pin reply: the HUD opened in Zhiding is closed first, and any reply text is
	 * shown in a dialog.
	 */
	private Handler handler_adapter = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			closeProgressHUD();

			if (msg.what == 2) {
				if (msg.obj != null) {
					// A reply containing 成功 deletes every locally stored UserInfo row, which
					// restarts the 5-row count in ZhidingMeth, and reloads the list.
					if (msg.obj.toString().indexOf("成功") > -1) {
						DatabaseManager.getInstance()
								.deleteList(DatabaseManager.getInstance().getQueryAll(
										UserInfo.class));
						getData(0);
					}

					DialogUtils.ShowDialog(ctx, msg.obj.toString(), null);

				} else {
					DialogUtils.ShowDialog(ctx, "置顶失败", null);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// resultCode 1 is a city pick: its city extra becomes both the label and the request
			// filter before reloading.
			if (resultCode == 1) {
				tv_city.setText(data.getStringExtra("city"));
				city=data.getStringExtra("city");
				getData(0);
				LoadIsUploadMp();
			}
			// RESULT_OK rereads the stored Account, so a login finished in another activity takes
			// effect, then reloads the list and upload status.
			if (resultCode == RESULT_OK) {
				if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
					account = DatabaseManager.getInstance().getQueryAll(
							Account.class).get(0);
				}
				getData(0);
				LoadIsUploadMp();
			}
			break;

		default:
			break;
		}
	};
}
