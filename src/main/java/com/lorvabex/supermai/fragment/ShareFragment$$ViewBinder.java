/*
 * Connects the share fragment's three buttons and its code image to their fields. bind looks each
 * one up by resource id and casts it to its field type. unbind nulls all four fields so the
 * fragment keeps no views after its layout is released.
 */
package com.lorvabex.supermai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the lookup fail, with the quoted field name in the error message.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_share = finder.castView(view, R.id.btn_share, "field 'btn_share'");
    view = finder.findRequiredView(source, R.id.iv_wximg, "field 'iv_wximg'");
    target.iv_wximg = finder.castView(view, R.id.iv_wximg, "field 'iv_wximg'");
    view = finder.findRequiredView(source, R.id.btn_saveewm, "field 'btn_saveewm'");
    target.btn_saveewm = finder.castView(view, R.id.btn_saveewm, "field 'btn_saveewm'");
    view = finder.findRequiredView(source, R.id.btn_shareewm, "field 'btn_shareewm'");
    target.btn_shareewm = finder.castView(view, R.id.btn_shareewm, "field 'btn_shareewm'");
  }

  @Override public void unbind(T target) {
    target.btn_share = null;
    target.iv_wximg = null;
    target.btn_saveewm = null;
    target.btn_shareewm = null;
  }
}
