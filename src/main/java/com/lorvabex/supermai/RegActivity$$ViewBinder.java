/*
 * Connects RegActivity's ten view fields to the views in its layout, and later clears them. bind
 * looks up each id in source through the ButterKnife Finder, which fails on any missing view, and
 * casts the view into the matching field of target. unbind sets the same ten fields back to null.
 * RegActivity's onCreate calls ButterKnife.bind(this) before it touches any of these fields, so
 * every listener it registers depends on bind having run first.
 */
package com.lorvabex.supermai;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RegActivity$$ViewBinder<T extends RegActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder reports a missing view by the quoted field name passed with each id. castView
   * assigns to the field's declared type, such as Button for btn_getcode or CheckBox for
   * cbx_protocol.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_user_agent, "field 'tv_user_agent'");
    target.tv_user_agent = finder.castView(view, R.id.tv_user_agent, "field 'tv_user_agent'");
    view = finder.findRequiredView(source, R.id.btn_getcode, "field 'btn_getcode'");
    target.btn_getcode = finder.castView(view, R.id.btn_getcode, "field 'btn_getcode'");
    view = finder.findRequiredView(source, R.id.edit_username, "field 'edit_username'");
    target.edit_username = finder.castView(view, R.id.edit_username, "field 'edit_username'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'edit_code'");
    target.edit_code = finder.castView(view, R.id.edit_code, "field 'edit_code'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'");
    target.edit_pwd = finder.castView(view, R.id.edit_pwd, "field 'edit_pwd'");
    view = finder.findRequiredView(source, R.id.edit_pwdsure, "field 'edit_pwdsure'");
    target.edit_pwdsure = finder.castView(view, R.id.edit_pwdsure, "field 'edit_pwdsure'");
    view = finder.findRequiredView(source, R.id.cbx_protocol, "field 'cbx_protocol'");
    target.cbx_protocol = finder.castView(view, R.id.cbx_protocol, "field 'cbx_protocol'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btn_register'");
    target.btn_register = finder.castView(view, R.id.btn_register, "field 'btn_register'");
    view = finder.findRequiredView(source, R.id.edit_aoqingcode, "field 'edit_aoqingcode'");
    target.edit_aoqingcode = finder.castView(view, R.id.edit_aoqingcode, "field 'edit_aoqingcode'");
  }

  /**
   * Clears the fields in the same order bind fills them, and after this any of these fields read
   * on target is null.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_user_agent = null;
    target.btn_getcode = null;
    target.edit_username = null;
    target.edit_code = null;
    target.edit_pwd = null;
    target.edit_pwdsure = null;
    target.cbx_protocol = null;
    target.btn_register = null;
    target.edit_aoqingcode = null;
  }
}
