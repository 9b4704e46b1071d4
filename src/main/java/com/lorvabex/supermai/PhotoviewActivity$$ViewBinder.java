/*
 * Connects PhotoviewActivity's two view fields to its inflated layout for ButterKnife. bind finds
 * each required view by id, casts it to the field's type and assigns it. unbind sets both fields
 * back to null so the activity stops holding those views.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.view.PhotoViewPager;

public class PhotoviewActivity$$ViewBinder<T extends com.lorvabex.supermai.PhotoviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (PhotoViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_postion, "field 'tv_postion'");
    target.tv_postion = (TextView) finder.castView(view, R.id.tv_postion, "field 'tv_postion'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.tv_postion = null;
  }
}
