/*
 * Wires NewsContentActivity's bound views once its layout is set. Each id is found with
 * findRequiredView, which fails when the layout lacks it, and is cast to the field type;
 * R.id.webview fills mWebView. unbind sets the three fields back to null, so the screen no longer
 * holds its views.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NewsContentActivity$$ViewBinder<T extends NewsContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.mWebView = null;
  }
}
