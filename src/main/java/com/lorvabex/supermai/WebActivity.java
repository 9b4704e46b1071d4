/*
 * Shows the page named by the launching Intent's "url" extra in a WebView, with a back arrow, a
 * close button, a title bar and two progress indicators. onCreate binds the views. initView then
 * configures the WebView and its listeners, starts the load and registers a broadcast receiver,
 * and a HUD follows load progress until it reaches 100. Page scripts can call integrationStrategy
 * through the name "baofen" to open app screens, and each of those screens needs a stored Account.
 * The Account is reloaded after login results and after a "sharesuccess" broadcast, and onDestroy
 * unregisters the receiver and destroys the WebView.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.util.DialogUtils;

public class WebActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.webview)
    WebView mWebView;

    @Bind(R.id.title)
    TextView tv_title;

    @Bind(R.id.tv_close)
    TextView tv_close;

    /**
     * Read once in onCreate, before initView uses them; either can be null when the extra is
     * absent.
     */
    private String titleExtra;
    private String urlExtra;

    private String url;
    private Context ctx;
    /**
     * Created and registered in initView, unregistered in onDestroy; the two must stay paired.
     */
    WxPayReceiver wxPayReceiver;

    /**
     * First stored Account row, or null when the table is empty; integrationStrategy treats null
     * as not logged in.
     */
    private Account account;
    /**
     * Its progress follows onProgressChanged and it is dismissed when progress reaches 100.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Binding must happen before initView, which touches every bound view.
        ButterKnife.bind(this);

        titleExtra=getIntent().getStringExtra("title");
        urlExtra=getIntent().getStringExtra("url");
        ctx=this;
        initView();
        // The HUD uses a 0 to 100 scale, matching the progress values the WebView reports.
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setMaxProgress(100)
                .show();
        hud.setProgress(0);
        // Only the first row is used; with no rows, account stays null.
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
    }

    protected void initView(){
        // Walks back through web history first. With no history it leaves, first starting
        // NewMainActivity when AppManager counts one activity or fewer, so that screen opens
        // before this one finishes.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (AppManager.getAppManager().activitysize()<=1) {
                        startActivity(new Intent(WebActivity.this, NewMainActivity.class));
                    }
                    AppManager.getAppManager().finishActivity(WebActivity.this);
                }
            }
        });
        // Placeholder title; the substring check in onProgressChanged matches part of this text to
        // tell whether a real title has arrived.
        setTitle("加载中...");
        if(!TextUtils.isEmpty(titleExtra)){
            this.setTitle(titleExtra);
            tv_title.setText(titleExtra);
        }
        url= urlExtra;

        progressBar.incrementProgressBy(1);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);

        // JavaScript must be on for the page to reach the baofen bridge registered next.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Exposes this activity's @JavascriptInterface methods, here integrationStrategy, to page
        // scripts as window.baofen.
        mWebView.addJavascriptInterface(this, "baofen");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebActivity.this.setTitle(title);
                tv_title.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin,
                    GeolocationPermissions.Callback callback) {
                // Denies location to every origin and, with the last argument false, does not
                // remember the choice, so the prompt can come back.
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // Progress runs from 0 to 100, and the bar is made visible again on every update.
                hud.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);

                // At 100 both indicators go away. If the title view's text still contains the
                // placeholder substring, it takes view.getTitle(); for example, a launch with no
                // title extra where onReceivedTitle never fired gets the page's title here.
                if (progress >= 100)
                {
                    hud.dismiss();

                    progressBar.setVisibility(View.GONE);
                    if(tv_title.getText().toString().contains("加载")){
                        WebActivity.this.setTitle(view.getTitle());
                        tv_title.setText(view.getTitle());
                    }
                }
                super.onProgressChanged(view, progress);
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved in the app; the URL is handed as ACTION_VIEW to another
                // app.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Close skips web history and leaves at once, applying the same NewMainActivity rule as
        // the back arrow.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppManager.getAppManager().activitysize()<=1) {
                    startActivity(new Intent(WebActivity.this, NewMainActivity.class));
                }
                AppManager.getAppManager().finishActivity(WebActivity.this);
            }
        });

        // Registered here and unregistered in onDestroy.
        registerMessageReceiver();
    }

    @JavascriptInterface
    public void integrationStrategy(int val) {
        switch (val){
            case 1:
                if(account==null){
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivityForResult(new Intent(this, PublishActivity.class), 1);
                }
                break;
            case 2:
                if(account==null){
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivityForResult(new Intent(this, NewShareActivity.class), 1);
                }
                break;
            case 3:
                if(account==null){
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivityForResult(new Intent(this, SignActivity.class), 1);
                }
                break;
            case 4:
                if(account==null){
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivityForResult(new Intent(this, JifenRechargeActivity.class), 1);
                }
                break;
            case 5:
                if(account==null){
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), 1);
                        }
                    });
                }else {
                    // account is non-null on this branch, so getPhone is reached only for a stored
                    // account.
                    ShareFriendQ(account.getPhone());
                }
                break;
            case 6:
                if(account==null){
                    DialogUtils.NoLoginDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(WebActivity.this, LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads account when the "sharesuccess" action arrives, so a page action taken after an
     * outside login sees the stored Account.
     */
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("sharesuccess".equals(intent.getAction())){
                if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }

    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        registerReceiver(wxPayReceiver, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling never runs. The history
        // and NewMainActivity steps match the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (AppManager.getAppManager().activitysize()<=1) {
                        startActivity(new Intent(this, NewMainActivity.class));
                    }
                    AppManager.getAppManager().finishActivity(this);
                }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 reloads account. Login and integrationStrategy cases
        // 1 to 4 all use code 1, so any of them returning OK refreshes it, and a cancelled result
        // leaves account unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView. The WebView is then hidden and
        // destroyed before super.onDestroy.
        unregisterReceiver(wxPayReceiver);
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
        super.onDestroy();

    }
}
