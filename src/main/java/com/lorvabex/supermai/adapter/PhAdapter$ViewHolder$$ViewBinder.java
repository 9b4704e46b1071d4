/*
 * Fills the four view fields of a PhAdapter.ViewHolder from a row view and clears them again,
 * matching the @Bind ids declared on that holder.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

// Generated code from Butter Knife. Do not modify!
public class PhAdapter$ViewHolder$$ViewBinder<T extends PhAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds each view by id inside source and casts it to its field's type; findRequiredView fails
   * when an id is absent, so the row layout must contain all four ids. The quoted strings name the
   * field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userheadimg, "field 'userheadimg'");
    target.userheadimg = finder.castView(view, R.id.userheadimg, "field 'userheadimg'");
    view = finder.findRequiredView(source, R.id.tv_addtime, "field 'tv_addtime'");
    target.tv_addtime = finder.castView(view, R.id.tv_addtime, "field 'tv_addtime'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.mydesc, "field 'mydesc'");
    target.mydesc = finder.castView(view, R.id.mydesc, "field 'mydesc'");
  }

  /**
   * Drops each view reference, so bind must run again before the holder's fields are used.
   */
  @Override public void unbind(T target) {
    target.userheadimg = null;
    target.tv_addtime = null;
    target.nickname = null;
    target.mydesc = null;
  }
}
