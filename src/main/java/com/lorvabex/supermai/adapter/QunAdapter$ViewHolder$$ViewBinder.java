/*
 * Fills the six view fields of a QunAdapter.ViewHolder from a qun_item row, including the adduser
 * button, and clears them again. Each view is found by id and cast to its field's type. The quoted
 * strings name the field in the error raised when an id is missing.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

// Generated code from Butter Knife. Do not modify!
public class QunAdapter$ViewHolder$$ViewBinder<T extends QunAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the row lacks any of these ids, so the layout must hold all six.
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
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
  }

  /**
   * Drops every view reference; bind must run again before the holder is used.
   */
  @Override public void unbind(T target) {
    target.userheadimg = null;
    target.adduser = null;
    target.tv_addtime = null;
    target.nickname = null;
    target.mydesc = null;
    target.tv_area = null;
  }
}
