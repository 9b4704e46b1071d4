/*
 * Connects the activity's view fields to the views in its layout. For each of five ids, bind looks
 * the view up in the source, casts it to the field's type and stores it on the target. Unbind sets
 * the same five fields back to null. The quoted field name in each call labels that field in any
 * error the finder reports for a missing view or one of the wrong type.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewMallMyGoodsActivity$$ViewBinder<T extends NewMallMyGoodsActivity> implements ButterKnife.ViewBinder<T> { @Override
public void bind(ButterKnife.Finder finder, final T target, Object source) {
View view;
view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
view = finder.findRequiredView(source, R.id.lv_oranList, "field 'lv_oranList'");
target.lv_oranList = (ListView) finder.castView(view, R.id.lv_oranList, "field 'lv_oranList'");
view = finder.findRequiredView(source, R.id.tv_uploadshop, "field 'tv_uploadshop'");
target.tv_uploadshop = (TextView) finder.castView(view, R.id.tv_uploadshop, "field 'tv_uploadshop'");
view = finder.findRequiredView(source, R.id.ll_nodata, "field 'll_nodata'");
target.ll_nodata = (LinearLayout) finder.castView(view, R.id.ll_nodata, "field 'll_nodata'");
}
/**
 * Clears every field that bind set, so the target holds no view references after unbinding.
 */
@Override
public void unbind(T target) {
target.iv_back = null;
target.mPtrFrame = null;
target.lv_oranList = null;
target.tv_uploadshop = null;
target.ll_nodata = null;
}
}
