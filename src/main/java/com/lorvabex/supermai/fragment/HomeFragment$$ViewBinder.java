/*
 * Connects HomeFragment's @Bind fields to views. bind looks up each id in the inflated layout,
 * casts the view and assigns it straight to the matching package-private field, which is why those
 * fields cannot be private. unbind nulls them all. A new @Bind field in HomeFragment needs a
 * matching pair of lines in bind and one line in unbind.
 */
package com.lorvabex.supermai.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception that quotes the description text if the id is missing,
    // so a layout without tv_usercenter fails in onCreateView instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_usercenter, "field 'tv_usercenter'");
    // castView casts to the field's type, TextView here; a view of another type under this id also
    // throws, quoting the same description.
    target.tv_usercenter = finder.castView(view, R.id.tv_usercenter, "field 'tv_usercenter'");
    view = finder.findRequiredView(source, R.id.tv_qun, "field 'tv_qun'");
    target.tv_qun = finder.castView(view, R.id.tv_qun, "field 'tv_qun'");
    view = finder.findRequiredView(source, R.id.tv_group, "field 'tv_group'");
    target.tv_group = finder.castView(view, R.id.tv_group, "field 'tv_group'");
    view = finder.findRequiredView(source, R.id.tv_mall, "field 'tv_mall'");
    target.tv_mall = finder.castView(view, R.id.tv_mall, "field 'tv_mall'");
    view = finder.findRequiredView(source, R.id.tv_mall2, "field 'tv_mall2'");
    target.tv_mall2 = finder.castView(view, R.id.tv_mall2, "field 'tv_mall2'");
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tv_news'");
    target.tv_news = finder.castView(view, R.id.tv_news, "field 'tv_news'");
    view = finder.findRequiredView(source, R.id.tv_accurate, "field 'tv_accurate'");
    target.tv_accurate = finder.castView(view, R.id.tv_accurate, "field 'tv_accurate'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
    view = finder.findRequiredView(source, R.id.lv_user, "field 'lv_user'");
    target.lv_user = finder.castView(view, R.id.lv_user, "field 'lv_user'");
  }

  /**
   * Once this runs, any code that touches these fields gets a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tv_usercenter = null;
    target.tv_qun = null;
    target.tv_group = null;
    target.tv_mall = null;
    target.tv_mall2 = null;
    target.tv_news = null;
    target.tv_accurate = null;
    target.tv_area = null;
    target.lv_user = null;
  }
}
