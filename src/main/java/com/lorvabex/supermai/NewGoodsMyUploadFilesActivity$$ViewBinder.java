/*
 * Connects the ten view fields of NewGoodsMyUploadFilesActivity to views from its inflated layout
 * and clears them again; it is the binder ButterKnife uses for that activity's @Bind fields, with
 * bind run when ButterKnife.bind is called and unbind clearing the same fields.
 */
package com.lorvabex.supermai;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Generic in T, so the same binder serves this activity or any subclass of it, and the fields it
 * writes must stay visible to this package.
 */
public class NewGoodsMyUploadFilesActivity$$ViewBinder<T extends com.lorvabex.supermai.NewGoodsMyUploadFilesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which throws with the quoted field name in its
   * message if the layout lacks that view, and castView then casts it to the field's declared
   * type; source is what the finder searches, here the activity passed to ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_typelist, "field 'gv_typelist'");
    target.gv_typelist = finder.castView(view, R.id.gv_typelist, "field 'gv_typelist'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.txt_goodsname, "field 'txt_goodsname'");
    target.txt_goodsname = finder.castView(view, R.id.txt_goodsname, "field 'txt_goodsname'");
    view = finder.findRequiredView(source, R.id.txt_scprice, "field 'txt_scprice'");
    target.txt_scprice = finder.castView(view, R.id.txt_scprice, "field 'txt_scprice'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'txt_price'");
    target.txt_price = finder.castView(view, R.id.txt_price, "field 'txt_price'");
    view = finder.findRequiredView(source, R.id.goodsimageView, "field 'goodsimageView'");
    target.goodsimageView = finder.castView(view, R.id.goodsimageView, "field 'goodsimageView'");
    view = finder.findRequiredView(source, R.id.txt_basicinfo, "field 'txt_basicinfo'");
    target.txt_basicinfo = finder.castView(view, R.id.txt_basicinfo, "field 'txt_basicinfo'");
    view = finder.findRequiredView(source, R.id.uploadImage, "field 'uploadImage'");
    target.uploadImage = finder.castView(view, R.id.uploadImage, "field 'uploadImage'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  /**
   * Sets every field that bind filled back to null so the target no longer holds the views; they
   * must be bound again before any further use.
   */
  @Override public void unbind(T target) {
    target.gv_typelist = null;
    target.iv_back = null;
    target.txt_goodsname = null;
    target.txt_scprice = null;
    target.txt_price = null;
    target.goodsimageView = null;
    target.txt_basicinfo = null;
    target.uploadImage = null;
    target.back = null;
    target.tv_title = null;
  }
}
