/*
 * Binds AreaUserActivity's six views, including the city field and the quantity field, to its
 * fields by id, and nulls them again on unbind. Each lookup fails with the quoted field name when
 * the layout lacks that id. The ids here must therefore stay in step with the activity's @Bind
 * annotations and its layout.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AreaUserActivity$$ViewBinder<T extends AreaUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.edit_city, "field 'edit_city'");
    target.edit_city = finder.castView(view, R.id.edit_city, "field 'edit_city'");
    view = finder.findRequiredView(source, R.id.edit_num, "field 'edit_num'");
    target.edit_num = finder.castView(view, R.id.edit_num, "field 'edit_num'");
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'btn_clear'");
    target.btn_clear = finder.castView(view, R.id.btn_clear, "field 'btn_clear'");
    view = finder.findRequiredView(source, R.id.btn_import, "field 'btn_import'");
    target.btn_import = finder.castView(view, R.id.btn_import, "field 'btn_import'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
  }

  /**
   * Sets every bound field to null; code that runs after this must not touch these views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.edit_city = null;
    target.edit_num = null;
    target.btn_clear = null;
    target.btn_import = null;
    target.tv_meth = null;
  }
}
