/*
 * Shows the stored account's commission page. onCreateView inflates fragment_web, binds mWebView,
 * reads the first Account row, and enables JavaScript and DOM storage. It then routes link clicks
 * back into the same WebView and loads Contast.baseurl + "/fee" with the account's userid_aes.
 * With no Account row nothing is loaded and the WebView stays blank.
 */
package com.lorvabex.supermai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.util.Contast;

/**
 * NewShareActivity's second page (佣金明细): the commission page of the stored account in a
 * WebView, the same page MineFragment opens in WebActivity.
 */
public class WebFragment extends Fragment {
    @Bind(R.id.webview)
    WebView mWebView;

    private Account account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        // Binding must come before any use of mWebView, since the field is only assigned by the
        // binder.
        ButterKnife.bind(this, v);
        // getQueryAll runs twice, once for the size check and once to take row 0. The first row is
        // treated as the current account.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL ourselves keeps every navigation in this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        if (account != null) {
            // Only userid_aes varies here. pages=1, the state value (already percent-encoded) and
            // the empty keyword are fixed.
            String url = Contast.baseurl+"/fee?userid="+account.getUserid_aes()+"&pages=1&state=%E4%BA%A4%E6%98%93%E6%88%90%E5%8A%9F&keyword=";
            mWebView.loadUrl(url);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // destroy runs before super tears down the view. The field still points at the destroyed
        // WebView afterwards, so nothing may use it after this point.
        mWebView.destroy();
        super.onDestroyView();
    }
}
