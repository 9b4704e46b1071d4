/*
 * Copies the activity's ten view references out of a layout and later clears them. bind looks each
 * id up through the ButterKnife Finder, which fails if the view is missing, then casts it to the
 * field's declared widget type and stores it on the target. unbind nulls the same fields so the
 * target stops holding views. The quoted field-name strings only label error messages. Target
 * fields must stay non-private and keep these exact types, or this class and the target's @Bind
 * declarations no longer match.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.view.MyListView;

public class JifenRechargeActivity$$ViewBinder<T extends com.lorvabex.supermai.JifenRechargeActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These are required lookups: a layout lacking any of these ids makes bind throw instead of
    // leaving a null field. That is why every listener set in onCreate can assume its view exists.
    view = finder.findRequiredView(source, R.id.main_radiogroup, "field 'main_radiogroup'");
    target.main_radiogroup = (RadioGroup) finder.castView(view, R.id.main_radiogroup, "field 'main_radiogroup'");
    view = finder.findRequiredView(source, R.id.rl_alipay, "field 'rl_alipay'");
    target.rl_alipay = (RelativeLayout) finder.castView(view, R.id.rl_alipay, "field 'rl_alipay'");
    view = finder.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin'");
    target.rl_weixin = (RelativeLayout) finder.castView(view, R.id.rl_weixin, "field 'rl_weixin'");
    view = finder.findRequiredView(source, R.id.lv_charge, "field 'lv_charge'");
    target.lv_charge = (MyListView) finder.castView(view, R.id.lv_charge, "field 'lv_charge'");
    view = finder.findRequiredView(source, R.id.radio_weixin, "field 'radio_weixin'");
    target.radio_weixin = (RadioButton) finder.castView(view, R.id.radio_weixin, "field 'radio_weixin'");
    view = finder.findRequiredView(source, R.id.radio_alipay, "field 'radio_alipay'");
    target.radio_alipay = (RadioButton) finder.castView(view, R.id.radio_alipay, "field 'radio_alipay'");
    view = finder.findRequiredView(source, R.id.tv_totalmoney, "field 'tv_totalmoney'");
    target.tv_totalmoney = (TextView) finder.castView(view, R.id.tv_totalmoney, "field 'tv_totalmoney'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.btn_charge, "field 'btn_charge'");
    target.btn_charge = (Button) finder.castView(view, R.id.btn_charge, "field 'btn_charge'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = (TextView) finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
  }

  /**
   * Must clear exactly the fields bind sets; a field added to bind but not here stays referenced
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.main_radiogroup = null;
    target.rl_alipay = null;
    target.rl_weixin = null;
    target.lv_charge = null;
    target.radio_weixin = null;
    target.radio_alipay = null;
    target.tv_totalmoney = null;
    target.iv_back = null;
    target.btn_charge = null;
    target.tv_meth = null;
  }
}
