/*
 * Wires the four views of the group-card publishing screen into the activity's fields and clears
 * them again. bind finds each view by id in the source through the Finder, which names the field
 * if a required view is missing, then casts it to the field's type.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class PublishGroupActivity$$ViewBinder<T extends PublishGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'iv_qrcode'");
    target.iv_qrcode = finder.castView(view, R.id.iv_qrcode, "field 'iv_qrcode'");
    view = finder.findRequiredView(source, R.id.edit_desc, "field 'edit_desc'");
    target.edit_desc = finder.castView(view, R.id.edit_desc, "field 'edit_desc'");
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btn_publish'");
    target.btn_publish = finder.castView(view, R.id.btn_publish, "field 'btn_publish'");
  }

  /**
   * Nulls the same four fields set in bind so the activity stops holding the views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_qrcode = null;
    target.edit_desc = null;
    target.btn_publish = null;
  }
}
