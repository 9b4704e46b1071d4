/*
 * Feeds a list view with groups, each row built from newgroup_item. A row shows the leader's
 * picture passed through GlideRoundTransform, the group name, the applicant and approved counts,
 * the description, the add time, the leader nickname and the wxinid value. getView reuses rows
 * through a ViewHolder kept in the row tag and fills them from the GroupModel at that position.
 * Each call also stores, in the single mc field, a callback that opens GroupActivity with that
 * group's seqid.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.GroupActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.util.DateUtils;
import com.lorvabex.supermai.util.GlideRoundTransform;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Kept by reference, so getCount, getItem and getView read the caller's list as it is at call
     * time.
     */
    private List<GroupModel> fusionProInfos;
    private LayoutInflater inflater;
    public GroupListAdapter(Context ctx,
                            List<GroupModel> fusionProInfos) {
        this.ctx = ctx;
        this.fusionProInfos = fusionProInfos;
        this.inflater =  LayoutInflater.from(this.ctx);
    }


    @Override
    public int getCount() {
        return fusionProInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return fusionProInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get throws for a position outside the list, so the list must not shrink without
        // notifying the list view.
        final GroupModel fusionProInfo = fusionProInfos.get(position);

        GroupListAdapter.ViewHolder holder;
        // A newly inflated row is bound once and tagged with its holder; a recycled row returns
        // that holder from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.newgroup_item, null);
            holder = new GroupListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupListAdapter.ViewHolder) convertView.getTag();
        }


        // A null entry leaves a recycled row showing the previous group's data.
        if(fusionProInfo!=null){
            String headimgurl = fusionProInfo.getGroup_leader_headimgurl();

            // user_pic shows while loading and when the load fails. The loaded image is passed
            // through GlideRoundTransform before it is displayed.
            Glide.with(ctx)
                    .load(headimgurl)
                    .error(R.mipmap.user_pic)
                    .placeholder(R.mipmap.user_pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideRoundTransform(ctx,10))
                    .into(holder.grouppic);

            holder.groupname.setText(fusionProInfo.getGroup_name());
            // Example: 12 applicants and 5 approved give 申请加入12人|已通过5人.
            holder.groupusercount.setText("申请加入"+fusionProInfo.getGroup_user_count_all()+"人|已通过"+fusionProInfo.getGroup_user_count()+"人");
            holder.groupdesc.setText(fusionProInfo.getGroup_desc());
            holder.tv_addtime.setText(DateUtils.gettimeStampFromDate2(fusionProInfo.getAddtime()));
            holder.leader_nickname.setText("团长："+fusionProInfo.getGroup_leader_nickname());
            holder.group_wxinid.setText("微信号："+fusionProInfo.getGroup_wxinid());
            // mc is one field, so each call overwrites it and it ends up holding the callback for
            // the most recently bound position; the listener below reads mc at click time.
            setMyClickListener(new MyClick() {
                @Override
                public void onClick(View v, String result) {
                    Intent intent_groupdetail = new Intent(ctx,GroupActivity.class);
                    intent_groupdetail.putExtra("seqid",fusionProInfo.getSeqid()+"");
                    ctx.startActivity(intent_groupdetail);
                }
            });
        }

        return convertView;
    }

    /**
     * Passes the clicked view's tag, as a string, to mc only when mc is set; the tag must not be
     * null.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String event = v.getTag().toString();
            if(mc!=null)
                mc.onClick(v,event);
        }
    };

    private MyClick mc;
    private interface MyClick{
        public void onClick(View v, String result);
    }
    private void setMyClickListener(MyClick mc){
        this.mc = mc;
    }
    static class ViewHolder {
        @Bind(R.id.grouppic)
        ImageView grouppic;
        @Bind(R.id.groupname)
        TextView groupname;
        @Bind(R.id.tv_addtime)
        TextView tv_addtime;
        @Bind(R.id.leader_nickname)
        TextView leader_nickname;
        @Bind(R.id.group_wxinid)
        TextView group_wxinid;
        @Bind(R.id.groupusercount)
        TextView groupusercount;
        @Bind(R.id.groupdesc)
        TextView groupdesc;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Appends to the shared list without notifying, so notifyDataSetChanged must follow for the
     * new row to show.
     */
    public void addItem(GroupModel item) {
        fusionProInfos.add(item);
    }
}
