/*
 * Connects the activity's view fields to its inflated layout and lets them go again. bind looks up
 * each id in source through the finder, which requires the view to be present, casts it to the
 * field's type and stores it on target. unbind sets the same six fields back to null.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewQunActivity$$ViewBinder<T extends NewQunActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.<ImageView>castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.<TextView>castView(view, R.id.tv_meth, "field 'tv_meth'");
    view = finder.findRequiredView(source, R.id.re_bottom, "field 're_bottom'");
    target.re_bottom = finder.<LinearLayout>castView(view, R.id.re_bottom, "field 're_bottom'");
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.<PtrClassicFrameLayout>castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.lv_oranList, "field 'lv_oranList'");
    target.lv_oranList = finder.<ListView>castView(view, R.id.lv_oranList, "field 'lv_oranList'");
    // The header stays a plain View, so it needs no cast; the activity finds its child views
    // itself.
    view = finder.findRequiredView(source, R.id.headview, "field 'headerView'");
    target.headerView = view;
  }

  /**
   * Drops every view reference so the target no longer holds the layout once unbound.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_meth = null;
    target.re_bottom = null;
    target.mPtrFrame = null;
    target.lv_oranList = null;
    target.headerView = null;
  }
}
