/*
 * Binds the activity's view fields from a found layout and clears them again: bind looks up each
 * required id through the finder, casts it to the field's type and stores it on the target, and
 * unbind sets the same seven fields back to null.
 */
package com.lorvabex.supermai;

import android.view.View;

import butterknife.ButterKnife;

public class UserCenterActivity$$ViewBinder<T extends com.lorvabex.supermai.UserCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, so every id here must exist in the layout given as
    // source; the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
    view = finder.findRequiredView(source, R.id.ll_savepic, "field 'll_savepic'");
    target.ll_savepic = finder.castView(view, R.id.ll_savepic, "field 'll_savepic'");
    view = finder.findRequiredView(source, R.id.ll_import, "field 'll_import'");
    target.ll_import = finder.castView(view, R.id.ll_import, "field 'll_import'");
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.lv_oranList, "field 'lv_oranList'");
    target.lv_oranList = finder.castView(view, R.id.lv_oranList, "field 'lv_oranList'");
    // headerView stays a plain View, so no cast is needed; the activity looks up its children
    // itself.
    view = finder.findRequiredView(source, R.id.headview, "field 'headerView'");
    target.headerView = view;
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_meth = null;
    target.ll_savepic = null;
    target.ll_import = null;
    target.mPtrFrame = null;
    target.lv_oranList = null;
    target.headerView = null;
  }
}
