/*
 * Connects a GoodsMyListAdapter.ViewHolder to one inflated row. bind looks up eight ids: the
 * picture, the name, two price texts, the contact text and three buttons. It casts each view to
 * its field's type and stores it, while unbind sets those fields back to null.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class GoodsMyListAdapter$ViewHolder$$ViewBinder<T extends GoodsMyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the row layout must contain all eight ids or binding fails with
   * that field's description. The order of the lookups does not matter, because each one writes a
   * separate field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goodspic1, "field 'goodspic1'");
    target.goodspic1 = finder.castView(view, R.id.goodspic1, "field 'goodspic1'");
    view = finder.findRequiredView(source, R.id.goodsname1, "field 'goodsname1'");
    target.goodsname1 = finder.castView(view, R.id.goodsname1, "field 'goodsname1'");
    view = finder.findRequiredView(source, R.id.scprice1, "field 'scprice1'");
    target.scprice1 = finder.castView(view, R.id.scprice1, "field 'scprice1'");
    view = finder.findRequiredView(source, R.id.price1, "field 'price1'");
    target.price1 = finder.castView(view, R.id.price1, "field 'price1'");
    view = finder.findRequiredView(source, R.id.contact1, "field 'contact1'");
    target.contact1 = finder.castView(view, R.id.contact1, "field 'contact1'");
    view = finder.findRequiredView(source, R.id.btn_modify, "field 'btn_modify'");
    target.btn_modify = finder.castView(view, R.id.btn_modify, "field 'btn_modify'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btn_del'");
    target.btn_del = finder.castView(view, R.id.btn_del, "field 'btn_del'");
    view = finder.findRequiredView(source, R.id.btn_updategoods, "field 'btn_updategoods'");
    target.btn_updategoods = finder.castView(view, R.id.btn_updategoods, "field 'btn_updategoods'");
  }

  /**
   * Drops the holder's references to the row's views. bind must run again before the holder is
   * used.
   */
  @Override public void unbind(T target) {
    target.goodspic1 = null;
    target.goodsname1 = null;
    target.scprice1 = null;
    target.price1 = null;
    target.contact1 = null;
    target.btn_modify = null;
    target.btn_del = null;
    target.btn_updategoods = null;
  }
}
