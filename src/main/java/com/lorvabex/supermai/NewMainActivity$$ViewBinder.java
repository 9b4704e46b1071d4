/*
 * Binds the four tab TextViews of NewMainActivity by resource id and clears them again. bind looks
 * each view up in source through the ButterKnife finder, which fails on a missing view rather than
 * yielding null, then casts it and assigns it to the matching field of the target.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NewMainActivity$$ViewBinder<T extends NewMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_home, "field 'txt_home'");
    target.txt_home = finder.castView(view, R.id.txt_home, "field 'txt_home'");
    view = finder.findRequiredView(source, R.id.txt_qinghuo, "field 'txt_qinghuo'");
    target.txt_qinghuo = finder.castView(view, R.id.txt_qinghuo, "field 'txt_qinghuo'");
    view = finder.findRequiredView(source, R.id.txt_vip, "field 'txt_vip'");
    target.txt_vip = finder.castView(view, R.id.txt_vip, "field 'txt_vip'");
    view = finder.findRequiredView(source, R.id.txt_me, "field 'txt_me'");
    target.txt_me = finder.castView(view, R.id.txt_me, "field 'txt_me'");
  }

  /**
   * Nulls the same four fields so the target stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.txt_home = null;
    target.txt_qinghuo = null;
    target.txt_vip = null;
    target.txt_me = null;
  }
}
