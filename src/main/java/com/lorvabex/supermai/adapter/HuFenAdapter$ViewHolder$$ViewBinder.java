/*
 * Looks up the eight views a HuFenAdapter row holder needs by resource id: avatar, add button,
 * time, nickname, description, city, status text and VIP badge. It casts each one to the holder
 * field's type and assigns it. unbind later sets all eight fields back to null. bind has to run
 * against a view inflated from a layout that contains every one of these ids.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class HuFenAdapter$ViewHolder$$ViewBinder<T extends HuFenAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one and fails with an error naming the field when the id is
    // absent. Each cast fails if the view's class does not match the field's declared type, such
    // as Button for adduser.
    view = finder.findRequiredView(source, R.id.userheadimg, "field 'userheadimg'");
    target.userheadimg = finder.castView(view, R.id.userheadimg, "field 'userheadimg'");
    view = finder.findRequiredView(source, R.id.adduser, "field 'adduser'");
    target.adduser = finder.castView(view, R.id.adduser, "field 'adduser'");
    view = finder.findRequiredView(source, R.id.tv_addtime, "field 'tv_addtime'");
    target.tv_addtime = finder.castView(view, R.id.tv_addtime, "field 'tv_addtime'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.mydesc, "field 'mydesc'");
    target.mydesc = finder.castView(view, R.id.mydesc, "field 'mydesc'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.tv_guaji, "field 'tv_guaji'");
    target.tv_guaji = finder.castView(view, R.id.tv_guaji, "field 'tv_guaji'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_vip'");
    target.iv_vip = finder.castView(view, R.id.iv_vip, "field 'iv_vip'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field releases the holder's hold on the row's views once the row is no longer
    // bound.
    target.userheadimg = null;
    target.adduser = null;
    target.tv_addtime = null;
    target.nickname = null;
    target.mydesc = null;
    target.tv_city = null;
    target.tv_guaji = null;
    target.iv_vip = null;
  }
}
