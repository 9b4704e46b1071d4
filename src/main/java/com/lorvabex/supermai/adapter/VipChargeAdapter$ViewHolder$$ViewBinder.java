/*
 * Fills the four view fields of a VipChargeAdapter.ViewHolder from a vip_charge_item row and
 * clears them again, finding each view by id and casting it to its field's type.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

// Generated code from Butter Knife. Do not modify!
public class VipChargeAdapter$ViewHolder$$ViewBinder<T extends VipChargeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if any id is missing from the row, so the layout must hold all four;
   * the quoted strings name the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_parent, "field 'rl_parent'");
    target.rl_parent = finder.castView(view, R.id.rl_parent, "field 'rl_parent'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_member, "field 'tv_member'");
    target.tv_member = finder.castView(view, R.id.tv_member, "field 'tv_member'");
    view = finder.findRequiredView(source, R.id.tv_tj, "field 'tv_tj'");
    target.tv_tj = finder.castView(view, R.id.tv_tj, "field 'tv_tj'");
  }

  /**
   * Drops every view reference; bind must run again before the holder is used.
   */
  @Override public void unbind(T target) {
    target.rl_parent = null;
    target.tv_price = null;
    target.tv_member = null;
    target.tv_tj = null;
  }
}
