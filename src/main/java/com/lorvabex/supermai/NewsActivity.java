/*
 * Shows a paged list of news items with pull-to-refresh and load-more on scroll. onCreate first
 * fills the list from stored NewsModel rows so items show before the network answers, then asks
 * for page 1. getData(0) reloads from page 1 and clears the list. getData(1) appends the next page
 * when the list comes to rest with the footer as its last visible row. After each non-empty
 * successful page, all stored NewsModel rows are replaced by the whole in-memory list. currentPage
 * and loading are shared between the scroll listener and the request callbacks, and onAfter resets
 * loading.
 */
package com.lorvabex.supermai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.NewsListAdapter;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.NewsModel;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.NewsService;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements
        AbsListView.OnScrollListener {
    /**
     * Set to this in onCreate, and used as the Context for the adapter, the request callbacks and
     * the intents.
     */
    Context ctx;
    @Bind(R.id.iv_back)ImageView iv_back;
    @Bind(R.id.list_news)ListView list_news;
    @Bind(R.id.ptr_frame)PtrClassicFrameLayout mPtrFrame;
    NewsService newsService;
    /**
     * Button inside the footer view. Its text shows the load-more prompt during a request and
     * nodata after an empty page.
     */
    private Button loadMoreButton;
    private View loadMoreView;
    /**
     * Position of the last visible row, counting the footer. Updated by onScroll and compared with
     * the footer position in onScrollStateChanged.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    /**
     * Page last asked for. A refresh resets it to 1, and each load-more moves it forward by one.
     */
    int currentPage = 1;
    /** True while a page is on its way; no further page is asked for until it has come. */
    boolean loading;
    private NewsListAdapter newsListAdapter;
    private List<NewsModel> newslist;
    private int curIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news);
        AppManager.getAppManager().addActivity(this);
        ButterKnife.bind(this);
        ctx = this;
        newsService = new NewsService();
        // The footer is inflated with no parent and added before setAdapter, the order ListView
        // needed for footers on older Android versions.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = loadMoreView.findViewById(R.id.loadMoreButton);
        list_news.addFooterView(loadMoreView);
        newslist = new ArrayList<NewsModel>();
        // The stored rows become the list object the adapter holds. Later code changes this same
        // object in place and never reassigns it, so notifyDataSetChanged shows the changes.
        if (DatabaseManager.getInstance().getQueryAll(NewsModel.class).size() > 0) {
            newslist = DatabaseManager.getInstance().getQueryAll(NewsModel.class);
        }
        newsListAdapter = new NewsListAdapter(ctx, newslist);
        list_news.setAdapter(newsListAdapter);
        list_news.setOnScrollListener(this);
        list_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ctx, NewsContentActivity.class);
                // No header is added, so position indexes newslist directly. The chosen item is
                // passed to NewsContentActivity as "newsModel".
                intent.putExtra("newsModel", newslist.get(position));
                ctx.startActivity(intent);
            }
        });

        mPtrFrame.autoRefresh(false);
        // header
        final MaterialHeader header = new MaterialHeader(ctx);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding is 15dp above and 10dp below, converted to pixels for this screen.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinning keeps the list still while the header pulls down over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from page 1, in the same way as the first load.
                getData(0);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull is allowed only when the content cannot scroll further up, that is, when
                // the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        getData(0);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(NewsActivity.this);
            }
        });
    }

    private void getData(final int state) {
        // A refresh (state 0) always goes ahead, even while loading is set. Only load-more
        // requests are skipped.
        if (state != 0 && loading) {
            return;
        }
        loading = true;
        loadMoreButton.setText(getResources().getText(R.string.p2refresh_head_load_more));
        if (state == 0) {
            // The progress HUD appears only for a refresh and is closed in onError or onResponse.
            showProgressHUD(getResources().getString(R.string.loadinglist));
            currentPage = 1;
        } else {
            // The page is advanced before the request and stepped back if it fails or is empty.
            currentPage++;
        }
        newsService.getNewsList(currentPage, new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                handleError(e);
                closeProgressHUD();
                if (state != 0) {
                    currentPage--;
                }
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                getData(0);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mPtrFrame.refreshComplete();
                loading = false;
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.e(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Code "0" means success. Any other code shows the server's msg, and a
                    // load-more steps the page back.
                    if ("0".equals(code)) {
                        String list = jsonObject.getString("list");
                        if (state == 0) {
                            // removeAll of the list itself empties it in place, keeping the
                            // adapter's reference.
                            newslist.removeAll(newslist);
                        }
                        JSONArray array = new JSONArray(list);
                        if (array.length() > 0) {
                            mPtrFrame.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                NewsModel newsModel = new NewsModel();
                                newsModel.setId(obj.optInt("id"));
                                // pv and uv are both filled from the same "hit" value.
                                newsModel.setPv(obj.optInt("hit"));
                                newsModel.setUv(obj.optInt("hit"));
                                newsModel.setTitle(obj.optString("title"));
                                newsModel.setSubtitle(obj.optString("subtitle"));
                                newsModel.setIcon(obj.optString("icon"));
                                // add_date and url are read with getString, which throws when the
                                // key is missing. That ends the loop and reaches the dataerr
                                // toast, and items added before that point stay in newslist.
                                newsModel.setAdd_date(obj.getString("add_date"));
                                newsModel.setUrl(obj.getString("url"));
                                newslist.add(newsModel);
                            }
                            // Stored rows are deleted and the whole list is written back. For
                            // example, after pages 1 and 2 the store holds the items of both
                            // pages.
                            if (DatabaseManager.getInstance().getQueryAll(NewsModel.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(NewsModel.class));
                            }
                            DatabaseManager.getInstance().insertAll(newslist);
                        } else {
                            // An empty first page hides the whole frame. An empty later page sets
                            // the footer text to nodata and is asked for again next time.
                            if (currentPage == 1) {
                                mPtrFrame.setVisibility(View.GONE);
                            } else {
                                currentPage--;
                            }
                            loadMoreButton.setText(getResources().getString(R.string.nodata));
                        }
                        // Runs for empty and non-empty pages alike, so the cleared list after an
                        // empty refresh is shown too.
                        newsListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(ctx, jsonObject.optString("msg"));
                        if (state != 0) {
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.show(ctx, ctx.getResources().getString(R.string.dataerr));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 items, itemsLastIndex is 9 and lastIndex is 10, the footer's position. A
        // load-more starts when scrolling stops with row 10 as the last visible row.
        int itemsLastIndex = newsListAdapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        if (scrollState == SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            getData(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, with firstVisibleItem 4 and 7 visible rows, the last visible index is 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

}
