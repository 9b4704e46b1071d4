/*
 * Wires the six views of AccurateUserActivity into its package-visible fields by resource id, and
 * clears them again. bind looks up each id in the source, casts the view to the field's type and
 * assigns it. unbind sets every field back to null. A field and its id must be changed here and in
 * the activity together.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AccurateUserActivity$$ViewBinder<T extends AccurateUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks the id, so a
    // renamed id shows up at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'edit_code'");
    target.edit_code = finder.castView(view, R.id.edit_code, "field 'edit_code'");
    view = finder.findRequiredView(source, R.id.edit_count, "field 'edit_count'");
    target.edit_count = finder.castView(view, R.id.edit_count, "field 'edit_count'");
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'btn_clear'");
    target.btn_clear = finder.castView(view, R.id.btn_clear, "field 'btn_clear'");
    view = finder.findRequiredView(source, R.id.btn_import, "field 'btn_import'");
    target.btn_import = finder.castView(view, R.id.btn_import, "field 'btn_import'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.edit_code = null;
    target.edit_count = null;
    target.btn_clear = null;
    target.btn_import = null;
    target.tv_meth = null;
  }
}
