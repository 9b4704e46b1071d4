/*
 * Binds and clears WebFragment's mWebView. bind looks up R.id.webview in source through the
 * Finder, which fails when that view is missing, and casts it into the field; unbind sets the
 * field back to null.
 */
package com.lorvabex.supermai.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
