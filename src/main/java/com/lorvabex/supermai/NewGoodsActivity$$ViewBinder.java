/*
 * Copies the views of NewGoodsActivity's layout into its annotated fields and later clears them.
 * bind looks up each of the eleven view ids in the source through the Butter Knife finder and
 * casts the result to the field's type. unbind sets the same eleven fields back to null.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class NewGoodsActivity$$ViewBinder<T extends com.lorvabex.supermai.NewGoodsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as a required view, so a layout without one of these ids makes binding
   * fail. The quoted description names the field so that failure points at it. The cast then gives
   * the view the declared type of the target field, such as LinearLayout, ImageView or TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup, and each lookup is cast and stored
    // before the next one replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.ll_savepic, "field 'll_savepic'");
    target.ll_savepic = finder.castView(view, R.id.ll_savepic, "field 'll_savepic'");
    view = finder.findRequiredView(source, R.id.iv_usericon, "field 'iv_usericon'");
    target.iv_usericon = finder.castView(view, R.id.iv_usericon, "field 'iv_usericon'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = finder.castView(view, R.id.tv_nickname, "field 'tv_nickname'");
    view = finder.findRequiredView(source, R.id.tv_addtime, "field 'tv_addtime'");
    target.tv_addtime = finder.castView(view, R.id.tv_addtime, "field 'tv_addtime'");
    view = finder.findRequiredView(source, R.id.tv_wxid, "field 'tv_wxid'");
    target.tv_wxid = finder.castView(view, R.id.tv_wxid, "field 'tv_wxid'");
    view = finder.findRequiredView(source, R.id.tv_goodstitle, "field 'tv_goodstitle'");
    target.tv_goodstitle = finder.castView(view, R.id.tv_goodstitle, "field 'tv_goodstitle'");
    view = finder.findRequiredView(source, R.id.tv_goodsbasicinfo, "field 'tv_goodsbasicinfo'");
    target.tv_goodsbasicinfo = finder.castView(view, R.id.tv_goodsbasicinfo, "field 'tv_goodsbasicinfo'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.iv_wxewm, "field 'iv_wxewm'");
    target.iv_wxewm = finder.castView(view, R.id.iv_wxewm, "field 'iv_wxewm'");
    view = finder.findRequiredView(source, R.id.iv_goodspic, "field 'iv_goodspic'");
    target.iv_goodspic = finder.castView(view, R.id.iv_goodspic, "field 'iv_goodspic'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
  }

  /**
   * Clears every field that bind set, so the activity stops referencing its views. Any field added
   * to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.ll_savepic = null;
    target.iv_usericon = null;
    target.tv_nickname = null;
    target.tv_addtime = null;
    target.tv_wxid = null;
    target.tv_goodstitle = null;
    target.tv_goodsbasicinfo = null;
    target.tv_price = null;
    target.iv_wxewm = null;
    target.iv_goodspic = null;
    target.iv_back = null;
  }
}
