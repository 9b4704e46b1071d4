/*
 * Shows a web page in a WebView under a title bar. onCreate binds the views, enables JavaScript
 * and DOM storage, keeps link taps inside this WebView and then calls showPage, the hook
 * subclasses override to pick the title and URL. Both the back arrow and the Back key step back
 * through the WebView's history before closing the screen.
 */
package com.lorvabex.supermai;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.entity.NewsModel;

/**
 * 资讯详情: the article's url in a WebView, titled with its title. Started with the Serializable
 * NewsModel under "newsModel" (NewsActivity, NewsFragment).
 */
public class NewsContentActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.webview)
    WebView mWebView;

    NewsModel newsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through visited pages first; the screen closes only when there is no
                // history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity(NewsContentActivity.this);
                }
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        showPage();
    }

    /**
     * Titles the screen and loads its page: here the article of the "newsModel" extra.
     */
    protected void showPage() {
        // The extra is required in this version: without it newsModel is null and getTitle throws.
        newsModel = (NewsModel) getIntent().getSerializableExtra("newsModel");
        tv_title.setText(newsModel.getTitle());
        mWebView.loadUrl(newsModel.getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released along
        // with the screen.
        mWebView.destroy();
        super.onDestroy();
    }
}
