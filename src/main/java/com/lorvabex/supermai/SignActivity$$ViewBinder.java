/*
 * Fills SignActivity's three view fields from its layout through the ButterKnife Finder, which
 * fails on any missing id. unbind sets the same three fields back to null.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SignActivity$$ViewBinder<T extends SignActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.re_sign, "field 're_sign'");
    // re_sign is cast to RelativeLayout to match the field's declared type, and the whole layout
    // takes the sign-in clicks.
    target.re_sign = finder.castView(view, R.id.re_sign, "field 're_sign'");
    view = finder.findRequiredView(source, R.id.tv_howget, "field 'tv_howget'");
    target.tv_howget = finder.castView(view, R.id.tv_howget, "field 'tv_howget'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.re_sign = null;
    target.tv_howget = null;
  }
}
