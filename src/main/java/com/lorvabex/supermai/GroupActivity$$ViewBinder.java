/*
 * Wires GroupActivity's two view fields for ButterKnife: bind finds each required view by id and
 * casts it into the target, and unbind clears both fields so the activity no longer holds the
 * views.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GroupActivity$$ViewBinder<T extends GroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView1, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView1, "field 'webView'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.tv_meth = null;
  }
}
