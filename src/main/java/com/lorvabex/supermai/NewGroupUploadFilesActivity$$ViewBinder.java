/*
 * Binds the ten annotated view fields of NewGroupUploadFilesActivity to their layout views through
 * ButterKnife's finder, and sets them back to null on unbind.
 */
package com.lorvabex.supermai;

import android.view.View;

import butterknife.ButterKnife;

public class NewGroupUploadFilesActivity$$ViewBinder<T extends com.lorvabex.supermai.NewGroupUploadFilesActivity> implements ButterKnife.ViewBinder<T>
{
  /**
   * Each field takes two steps: findRequiredView looks up the id in source and raises an error
   * naming the quoted field if it is absent, then castView casts the view to the field's declared
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.txt_groupname, "field 'txt_groupname'");
    target.txt_groupname = finder.castView(view, R.id.txt_groupname, "field 'txt_groupname'");
    view = finder.findRequiredView(source, R.id.txt_city, "field 'txt_city'");
    target.txt_city = finder.castView(view, R.id.txt_city, "field 'txt_city'");
    view = finder.findRequiredView(source, R.id.groupimageView, "field 'groupimageView'");
    target.groupimageView = finder.castView(view, R.id.groupimageView, "field 'groupimageView'");
    view = finder.findRequiredView(source, R.id.txt_groupdesc, "field 'txt_groupdesc'");
    target.txt_groupdesc = finder.castView(view, R.id.txt_groupdesc, "field 'txt_groupdesc'");
    view = finder.findRequiredView(source, R.id.uploadImage, "field 'uploadImage'");
    target.uploadImage = finder.castView(view, R.id.uploadImage, "field 'uploadImage'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
    target.tv_meth = finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
    view = finder.findRequiredView(source, R.id.tv_other, "field 'tv_other'");
    target.tv_other = finder.castView(view, R.id.tv_other, "field 'tv_other'");
  }

  /**
   * Clears all ten fields that bind set, so the activity no longer holds views after its layout is
   * released.
   */
  @Override public void unbind(T target)
  {
    target.iv_back = null;
    target.txt_groupname = null;
    target.txt_city = null;
    target.groupimageView = null;
    target.txt_groupdesc = null;
    target.uploadImage = null;
    target.back = null;
    target.tv_title = null;
    target.tv_meth = null;
    target.tv_other = null;
  }
}
