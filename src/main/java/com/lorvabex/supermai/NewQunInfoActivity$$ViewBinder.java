/*
 * Connects NewQunInfoActivity's thirteen view fields to the views in the inflated layout, and
 * releases them again. bind looks up each id with findRequiredView, so a layout that lacks any of
 * these ids fails at bind time rather than leaving a field null. castView then converts each view
 * to the field's declared type: ImageView, LinearLayout or TextView. unbind sets the same thirteen
 * fields to null, so the target keeps no view references afterwards.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NewQunInfoActivity$$ViewBinder<T extends NewQunInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root that is searched for every id. The quoted text after each id names the
   * field in the error raised when that view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.ll_savepic, "field 'll_savepic'");
    target.ll_savepic = finder.castView(view, R.id.ll_savepic, "field 'll_savepic'");
    view = finder.findRequiredView(source, R.id.iv_usericon, "field 'iv_usericon'");
    target.iv_usericon = finder.castView(view, R.id.iv_usericon, "field 'iv_usericon'");
    view = finder.findRequiredView(source, R.id.tv_wxname, "field 'tv_wxname'");
    target.tv_wxname = finder.castView(view, R.id.tv_wxname, "field 'tv_wxname'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.tv_wx, "field 'tv_wx'");
    target.tv_wx = finder.castView(view, R.id.tv_wx, "field 'tv_wx'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_hit, "field 'tv_hit'");
    target.tv_hit = finder.castView(view, R.id.tv_hit, "field 'tv_hit'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.tv_copywx, "field 'tv_copywx'");
    target.tv_copywx = finder.castView(view, R.id.tv_copywx, "field 'tv_copywx'");
    view = finder.findRequiredView(source, R.id.iv_wximg, "field 'iv_wximg'");
    target.iv_wximg = finder.castView(view, R.id.iv_wximg, "field 'iv_wximg'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_vip'");
    target.iv_vip = finder.castView(view, R.id.iv_vip, "field 'iv_vip'");
    view = finder.findRequiredView(source, R.id.tv_qunintro, "field 'tv_qunintro'");
    target.tv_qunintro = finder.castView(view, R.id.tv_qunintro, "field 'tv_qunintro'");
  }

  /**
   * Clears exactly the fields that bind fills. A field added to bind but not here would keep its
   * view after unbind.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.ll_savepic = null;
    target.iv_usericon = null;
    target.tv_wxname = null;
    target.tv_desc = null;
    target.tv_wx = null;
    target.tv_sex = null;
    target.tv_hit = null;
    target.tv_city = null;
    target.tv_copywx = null;
    target.iv_wximg = null;
    target.iv_vip = null;
    target.tv_qunintro = null;
  }
}
