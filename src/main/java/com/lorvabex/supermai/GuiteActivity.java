/*
 * Reuses NewsContentActivity's WebView screen but overrides showPage, so no newsModel extra is
 * read; it sets the title and loads the guide page instead.
 */
package com.lorvabex.supermai;

import com.lorvabex.supermai.util.Contast;

/**
 * 新手指南: the guide page from the server (act?id=1) in a WebView, like the other help pages; the
 * screen of NewsContentActivity with another page.
 */
public class GuiteActivity extends NewsContentActivity {

    @Override
    protected void showPage() {
        tv_title.setText("新手指南");
        mWebView.loadUrl(Contast.baseurl + "/act?id=1");
    }
}
