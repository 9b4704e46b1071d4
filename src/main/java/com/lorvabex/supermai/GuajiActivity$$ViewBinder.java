/*
 * Wires GuajiActivity's four view fields for ButterKnife. bind finds each required view by id in
 * the source and casts it to its field's type: the back icon, the package list, the points label
 * and the buy button. unbind sets all four to null so the activity no longer holds the views.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.view.MyListView;

public class GuajiActivity$$ViewBinder<T extends GuajiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.lv_charge, "field 'lv_charge'");
    target.lv_charge = finder.castView(view, R.id.lv_charge, "field 'lv_charge'");
    view = finder.findRequiredView(source, R.id.tv_jifen, "field 'tv_jifen'");
    target.tv_jifen = finder.castView(view, R.id.tv_jifen, "field 'tv_jifen'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btn_buy'");
    target.btn_buy = finder.castView(view, R.id.btn_buy, "field 'btn_buy'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.lv_charge = null;
    target.tv_jifen = null;
    target.btn_buy = null;
  }
}
