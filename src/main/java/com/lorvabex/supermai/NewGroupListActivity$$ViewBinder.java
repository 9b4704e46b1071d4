/*
 * Binds and unbinds four view fields of the group list activity through Butter Knife. bind looks
 * up each required view by id in source, casts it to the field's type and stores it in target.
 * unbind sets the same four fields back to null. bind must run before the activity reads any of
 * these fields.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewGroupListActivity$$ViewBinder<T extends com.lorvabex.supermai.NewGroupListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent; the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.<ImageView>castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.<TextView>castView(view, R.id.tv_meth, "field 'tv_meth'");
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.<PtrClassicFrameLayout>castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.lv_oranList, "field 'lv_oranList'");
    target.lv_oranList = finder.<ListView>castView(view, R.id.lv_oranList, "field 'lv_oranList'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_meth = null;
    target.mPtrFrame = null;
    target.lv_oranList = null;
  }
}
