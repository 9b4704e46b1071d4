/*
 * Connects NewsFragment's list_news, mPtrFrame and iv_back fields to their views in the inflated
 * layout, casting each to its field type; unbind sets them back to null.
 */
package com.lorvabex.supermai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_news, "field 'list_news'");
    target.list_news = finder.castView(view, R.id.list_news, "field 'list_news'");
    // The id is ptr_frame but the field is mPtrFrame; the quoted text names the field, so a
    // missing view is reported as field 'mPtrFrame'.
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
  }

  @Override public void unbind(T target) {
    target.list_news = null;
    target.mPtrFrame = null;
    target.iv_back = null;
  }
}
