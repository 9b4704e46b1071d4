/*
 * Connects a GoodsListAdapter.ViewHolder to the views of one inflated row. bind looks up each of
 * the five view ids under the row, casts each view and stores it in the matching holder field.
 * unbind sets those same fields back to null.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class GoodsListAdapter$ViewHolder$$ViewBinder<T extends GoodsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so the row
   * layout must contain all five ids. castView then gives each field its declared view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goodspic, "field 'goodspic'");
    target.goodspic = finder.castView(view, R.id.goodspic, "field 'goodspic'");
    view = finder.findRequiredView(source, R.id.goodsname, "field 'goodsname'");
    target.goodsname = finder.castView(view, R.id.goodsname, "field 'goodsname'");
    view = finder.findRequiredView(source, R.id.tv_addtime, "field 'tv_addtime'");
    target.tv_addtime = finder.castView(view, R.id.tv_addtime, "field 'tv_addtime'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
  }

  /**
   * Clears only the fields bind set, which drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.goodspic = null;
    target.goodsname = null;
    target.tv_addtime = null;
    target.tv_price = null;
    target.desc = null;
  }
}
