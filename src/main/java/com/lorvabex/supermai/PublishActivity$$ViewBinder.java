/*
 * Wires PublishActivity's eight annotated view fields to the views of its inflated layout for
 * ButterKnife. bind repeats one pattern for each field. findRequiredView locates the view by id
 * under the source and uses the quoted field description if the view is absent. castView then
 * converts the view to the field's declared type before it is assigned. unbind clears all eight
 * fields to null so the activity no longer references its views.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class PublishActivity$$ViewBinder<T extends com.lorvabex.supermai.PublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'iv_qrcode'");
    target.iv_qrcode = (ImageView) finder.castView(view, R.id.iv_qrcode, "field 'iv_qrcode'");
    view = finder.findRequiredView(source, R.id.edit_nickname, "field 'edit_nickname'");
    target.edit_nickname = (EditText) finder.castView(view, R.id.edit_nickname, "field 'edit_nickname'");
    view = finder.findRequiredView(source, R.id.edit_wx, "field 'edit_wx'");
    target.edit_wx = (EditText) finder.castView(view, R.id.edit_wx, "field 'edit_wx'");
    view = finder.findRequiredView(source, R.id.edit_selectcity, "field 'edit_selectcity'");
    target.edit_selectcity = (EditText) finder.castView(view, R.id.edit_selectcity, "field 'edit_selectcity'");
    view = finder.findRequiredView(source, R.id.edit_desc, "field 'edit_desc'");
    target.edit_desc = (EditText) finder.castView(view, R.id.edit_desc, "field 'edit_desc'");
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btn_publish'");
    target.btn_publish = (Button) finder.castView(view, R.id.btn_publish, "field 'btn_publish'");
    view = finder.findRequiredView(source, R.id.iv_usericon, "field 'iv_usericon'");
    target.iv_usericon = (ImageView) finder.castView(view, R.id.iv_usericon, "field 'iv_usericon'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field added to bind but left out here would
   * keep its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_qrcode = null;
    target.edit_nickname = null;
    target.edit_wx = null;
    target.edit_selectcity = null;
    target.edit_desc = null;
    target.btn_publish = null;
    target.iv_usericon = null;
  }
}
