/*
 * Connects a GroupListAdapter.ViewHolder to one inflated row. bind finds each of seven required
 * ids, the picture and six texts, and stores each cast view in the matching field. unbind sets all
 * seven fields back to null.
 */
package com.lorvabex.supermai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;

public class GroupListAdapter$ViewHolder$$ViewBinder<T extends GroupListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the quoted field description, so the row layout
   * must hold all seven. castView gives each field its declared view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grouppic, "field 'grouppic'");
    target.grouppic = finder.castView(view, R.id.grouppic, "field 'grouppic'");
    view = finder.findRequiredView(source, R.id.groupname, "field 'groupname'");
    target.groupname = finder.castView(view, R.id.groupname, "field 'groupname'");
    view = finder.findRequiredView(source, R.id.tv_addtime, "field 'tv_addtime'");
    target.tv_addtime = finder.castView(view, R.id.tv_addtime, "field 'tv_addtime'");
    view = finder.findRequiredView(source, R.id.leader_nickname, "field 'leader_nickname'");
    target.leader_nickname = finder.castView(view, R.id.leader_nickname, "field 'leader_nickname'");
    view = finder.findRequiredView(source, R.id.group_wxinid, "field 'group_wxinid'");
    target.group_wxinid = finder.castView(view, R.id.group_wxinid, "field 'group_wxinid'");
    view = finder.findRequiredView(source, R.id.groupusercount, "field 'groupusercount'");
    target.groupusercount = finder.castView(view, R.id.groupusercount, "field 'groupusercount'");
    view = finder.findRequiredView(source, R.id.groupdesc, "field 'groupdesc'");
    target.groupdesc = finder.castView(view, R.id.groupdesc, "field 'groupdesc'");
  }

  /**
   * Clears every bound field so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.grouppic = null;
    target.groupname = null;
    target.tv_addtime = null;
    target.leader_nickname = null;
    target.group_wxinid = null;
    target.groupusercount = null;
    target.groupdesc = null;
  }
}
