/*
 * Binds views from MineFragment's layout to its package-private fields and later clears them
 * again. bind looks up each id under source through the Finder, which throws when an id is
 * missing, then casts the view to the field's declared type. unbind sets the same fields back to
 * null. Each field marked @Bind in MineFragment has one lookup-and-cast pair in bind and one null
 * assignment in unbind, and all three places must name the same field and id.
 */
package com.lorvabex.supermai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The bound T lets this binder serve MineFragment or any subclass, since it only touches fields
 * that a subclass inherits.
 */
public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view that MineFragment.onCreateView passes to ButterKnife.bind,
   * and the one view local is reused for every lookup. The description string given with each call
   * names the field, so a failed lookup or a failed cast reports which field could not be filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register'");
    target.tv_register = (TextView) finder.castView(view, R.id.tv_register, "field 'tv_register'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tv_login'");
    target.tv_login = (TextView) finder.castView(view, R.id.tv_login, "field 'tv_login'");
    // The id and the field name differ here (ptr_frame and mPtrFrame), so the description carries
    // the field name, not the id.
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.ll_login, "field 'll_login'");
    target.ll_login = (LinearLayout) finder.castView(view, R.id.ll_login, "field 'll_login'");
    view = finder.findRequiredView(source, R.id.rl_publish, "field 'rl_publish'");
    target.rl_publish = (RelativeLayout) finder.castView(view, R.id.rl_publish, "field 'rl_publish'");
    view = finder.findRequiredView(source, R.id.re_group, "field 're_group'");
    target.re_group = (RelativeLayout) finder.castView(view, R.id.re_group, "field 're_group'");
    view = finder.findRequiredView(source, R.id.re_share, "field 're_share'");
    target.re_share = (RelativeLayout) finder.castView(view, R.id.re_share, "field 're_share'");
    view = finder.findRequiredView(source, R.id.re_friend, "field 're_friend'");
    target.re_friend = (RelativeLayout) finder.castView(view, R.id.re_friend, "field 're_friend'");
    view = finder.findRequiredView(source, R.id.iv_usericon, "field 'iv_usericon'");
    target.iv_usericon = (ImageView) finder.castView(view, R.id.iv_usericon, "field 'iv_usericon'");
    view = finder.findRequiredView(source, R.id.tv_sp, "field 'tv_sp'");
    target.tv_sp = (TextView) finder.castView(view, R.id.tv_sp, "field 'tv_sp'");
    view = finder.findRequiredView(source, R.id.tv_jifen, "field 'tv_jifen'");
    target.tv_jifen = (TextView) finder.castView(view, R.id.tv_jifen, "field 'tv_jifen'");
    view = finder.findRequiredView(source, R.id.tv_hit, "field 'tv_hit'");
    target.tv_hit = (TextView) finder.castView(view, R.id.tv_hit, "field 'tv_hit'");
    view = finder.findRequiredView(source, R.id.tv_province, "field 'tv_province'");
    target.tv_province = (TextView) finder.castView(view, R.id.tv_province, "field 'tv_province'");
    view = finder.findRequiredView(source, R.id.rl_sign, "field 'rl_sign'");
    target.rl_sign = (RelativeLayout) finder.castView(view, R.id.rl_sign, "field 'rl_sign'");
    view = finder.findRequiredView(source, R.id.re_help, "field 're_help'");
    target.re_help = (RelativeLayout) finder.castView(view, R.id.re_help, "field 're_help'");
    view = finder.findRequiredView(source, R.id.rl_yongmoney, "field 'rl_yongmoney'");
    target.rl_yongmoney = (RelativeLayout) finder.castView(view, R.id.rl_yongmoney, "field 'rl_yongmoney'");
    view = finder.findRequiredView(source, R.id.rl_mallgroup, "field 'rl_mallgroup'");
    target.rl_mallgroup = (RelativeLayout) finder.castView(view, R.id.rl_mallgroup, "field 'rl_mallgroup'");
    view = finder.findRequiredView(source, R.id.rl_recharge, "field 'rl_recharge'");
    target.rl_recharge = (RelativeLayout) finder.castView(view, R.id.rl_recharge, "field 'rl_recharge'");
    view = finder.findRequiredView(source, R.id.rl_jifenrecharge, "field 'rl_jifenrecharge'");
    target.rl_jifenrecharge = (RelativeLayout) finder.castView(view, R.id.rl_jifenrecharge, "field 'rl_jifenrecharge'");
    view = finder.findRequiredView(source, R.id.re_guite, "field 're_guite'");
    target.re_guite = (RelativeLayout) finder.castView(view, R.id.re_guite, "field 're_guite'");
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tv_level'");
    target.tv_level = (TextView) finder.castView(view, R.id.tv_level, "field 'tv_level'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_vip'");
    target.iv_vip = (ImageView) finder.castView(view, R.id.iv_vip, "field 'iv_vip'");
    // recharge_view is declared as a plain View, so the found view is assigned without going
    // through castView.
    view = finder.findRequiredView(source, R.id.recharge_view, "field 'recharge_view'");
    target.recharge_view = view;
    view = finder.findRequiredView(source, R.id.re_kefu, "field 're_kefu'");
    target.re_kefu = (RelativeLayout) finder.castView(view, R.id.re_kefu, "field 're_kefu'");
    view = finder.findRequiredView(source, R.id.tv_vipendtime, "field 'tv_vipendtime'");
    target.tv_vipendtime = (TextView) finder.castView(view, R.id.tv_vipendtime, "field 'tv_vipendtime'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = (TextView) finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
    view = finder.findRequiredView(source, R.id.btn_yj, "field 'btn_yj'");
    target.btn_yj = (Button) finder.castView(view, R.id.btn_yj, "field 'btn_yj'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the fragment no longer refers to the
   * old views. The listeners set on those views are not removed here.
   */
  @Override public void unbind(T target) {
    target.tv_register = null;
    target.tv_login = null;
    target.mPtrFrame = null;
    target.ll_login = null;
    target.rl_publish = null;
    target.re_group = null;
    target.re_share = null;
    target.re_friend = null;
    target.iv_usericon = null;
    target.tv_sp = null;
    target.tv_jifen = null;
    target.tv_hit = null;
    target.tv_province = null;
    target.rl_sign = null;
    target.re_help = null;
    target.rl_yongmoney = null;
    target.rl_mallgroup = null;
    target.rl_recharge = null;
    target.rl_jifenrecharge = null;
    target.re_guite = null;
    target.tv_level = null;
    target.iv_vip = null;
    target.recharge_view = null;
    target.re_kefu = null;
    target.tv_vipendtime = null;
    target.tv_meth = null;
    target.btn_yj = null;
  }
}
