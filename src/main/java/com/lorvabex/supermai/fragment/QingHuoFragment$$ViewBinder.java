/*
 * Wires four views from a QingHuoFragment layout into the fragment's fields, and clears them
 * again. bind looks up each view by resource id and casts it to its field's type. unbind sets the
 * same four fields to null.
 */
package com.lorvabex.supermai.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.lorvabex.supermai.R;

public class QingHuoFragment$$ViewBinder<T extends QingHuoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup must find its view. If the id is absent from source, the quoted field name
    // appears in the error.
    view = finder.findRequiredView(source, R.id.main_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.main_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.main_pager_tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.main_pager_tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabs = null;
    target.iv_back = null;
    target.tv_meth = null;
  }
}
