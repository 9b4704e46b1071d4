/*
 * Adapter for the team-member list. It reads the list it was given, so the owner changes that list
 * and calls notifyDataSetChanged to refresh the rows. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, and loads each avatar with Glide.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.GroupUserModel;
import com.lorvabex.supermai.util.GlideCircleTransform;

import java.util.List;

/**
 * 团队成员: one GroupUserModel per row (avatar, nickname, city, WeChat ID, join time).
 */
public class GroupUserAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so rows always reflect its current contents.
     */
    private List<GroupUserModel> items;

    public GroupUserAdapter(Context ctx, List<GroupUserModel> items) {
        this.ctx = ctx;
        this.items = items;
        inflater = LayoutInflater.from(this.ctx);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GroupUserModel user = items.get(position);
        // A fresh row is inflated and its views are looked up once; recycled rows get the same
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.groupuser_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default icon shows while loading and when loading fails; the image is cached on disk
        // and cropped to a circle.
        Glide.with(ctx)
                .load(user.getGroup_user_headimgurl())
                .error(R.mipmap.user_default_icon)
                .placeholder(R.mipmap.user_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(ctx))
                .into(holder.userheadimg);
        // Concatenating with "" turns a null into the text "null", which replace then removes; any
        // "null" inside real text is removed too.
        holder.nickname.setText(("" + user.getGroup_user_nickname()).replace("null", ""));
        holder.tv_area.setText(("" + user.getGroup_user_city()).replace("null", ""));
        holder.mydesc.setText("微信号：" + ("" + user.getGroup_user_wxinid()).replace("null", ""));
        holder.tv_addtime.setText(("" + user.getAddtime()).replace("null", ""));
        return convertView;
    }

    static class ViewHolder {
        ImageView userheadimg;
        TextView nickname;
        TextView tv_area;
        TextView mydesc;
        TextView tv_addtime;

        ViewHolder(View view) {
            userheadimg = (ImageView) view.findViewById(R.id.userheadimg);
            nickname = (TextView) view.findViewById(R.id.nickname);
            tv_area = (TextView) view.findViewById(R.id.tv_area);
            mydesc = (TextView) view.findViewById(R.id.mydesc);
            tv_addtime = (TextView) view.findViewById(R.id.tv_addtime);
        }
    }
}
