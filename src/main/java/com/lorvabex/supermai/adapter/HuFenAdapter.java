/*
 * Lists UserInfo records as rows built from the hufen_item layout. Each row shows a circular
 * avatar, city, nickname, description, last-login hint and a countdown line. Views are reached
 * through a holder that is created on first inflation and recovered from the row's tag on reuse.
 * Every holder ever used is also kept in myViewHolderList. A tap on a row's add button goes to one
 * shared click listener, which reads the row's UserInfo from the button tag. It then passes that
 * user to the current MyClick callback, which opens a ShowMenu for that user.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.DateUtils;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.ShowMenu;

import java.util.ArrayList;
import java.util.List;

public class HuFenAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<UserInfo> fusionProInfos;
    /**
     * Every distinct holder getView has bound, in first-use order. The contains check stops
     * recycled holders from being added twice, so the size equals the number of rows ever
     * inflated.
     */
    public List<HuFenAdapter.ViewHolder> myViewHolderList = new ArrayList<>();

    public HuFenAdapter(Context ctx, List<UserInfo> fusionProInfos) {
        this.ctx = ctx;
        this.fusionProInfos = fusionProInfos;
        inflater = LayoutInflater.from(this.ctx);
    }


    @Override
    public int getCount() {
        return fusionProInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return fusionProInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is fetched before the view is prepared, so an out-of-range position fails
        // before any inflation happens.
        final UserInfo fusionProInfo = fusionProInfos.get(position);
        HuFenAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hufen_item, null);
            holder = new HuFenAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HuFenAdapter.ViewHolder) convertView.getTag();
        }
        if (!myViewHolderList.contains(holder)) {
            myViewHolderList.add(holder);
        }

        if (fusionProInfo != null) {
            Glide.with(ctx).load(fusionProInfo.getHeadimgurl()).error(R.mipmap.user_default_icon).placeholder(R.mipmap.user_default_icon).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(ctx)).into(holder.userheadimg);
            // Any "null" text inside the city is removed, so a city of "null" shows as empty.
            holder.tv_city.setText(fusionProInfo.getCity().replace("null", ""));
            holder.nickname.setText(fusionProInfo.getNick());

            // Level 2 users get the VIP badge and a red nickname. Everyone else has the badge
            // hidden and black text, which undoes the styling a recycled row may still carry.
            if (fusionProInfo.getLevel() == 2) {
                holder.iv_vip.setVisibility(View.VISIBLE);
                holder.nickname.setTextColor(ctx.getResources().getColor(R.color.redcolor));
            } else {
                holder.iv_vip.setVisibility(View.GONE);
                holder.nickname.setTextColor(ctx.getResources().getColor(R.color.black));
            }
            holder.mydesc.setText(fusionProInfo.getMydesc());

            // The tag carries this row's user, so the single shared listener can tell which row's
            // button was tapped.
            holder.adduser.setTag(fusionProInfo);
            holder.tv_addtime.setText(DateUtils.getHintFromDate(fusionProInfo.getLastlogintime()));
            // A positive time shows the countdown, e.g. 30 gives "挂机中 剩余30秒". Zero or a negative
            // value hides the line.
            if (fusionProInfo.getTime() > 0) {
                holder.tv_guaji.setVisibility(View.VISIBLE);
                holder.tv_guaji.setText("挂机中 剩余" + fusionProInfo.getTime()+"秒");

            } else {
                holder.tv_guaji.setVisibility(View.GONE);
            }

            holder.adduser.setOnClickListener(listener);
            // The shared callback is replaced on each getView call, each time with one that opens
            // ShowMenu. Until the first row with a non-null item is bound, mc stays null and taps
            // do nothing.
            setMyClickListener(new MyClick() {
                @Override
                public void onClick(View v, UserInfo user) {
                    new ShowMenu(ctx, user).ShowMenuInfo();
                }
            });

        }
        return convertView;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it show after notifyData.
     */
    public List<UserInfo> getList() {

        return fusionProInfos;
    }

    private interface MyClick {
        void onClick(View v, UserInfo user);
    }

    private MyClick mc;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set during binding is the row's UserInfo. A button that has never been bound
            // carries a null tag.
            UserInfo user = (UserInfo) v.getTag();

            if (mc != null) {
                mc.onClick(v, user);
            }
        }
    };

    private void setMyClickListener(MyClick mc) {
        this.mc = mc;
    }

    static class ViewHolder {
        @Bind(R.id.userheadimg)
        ImageView userheadimg;

        @Bind(R.id.adduser)
        Button adduser;

        @Bind(R.id.tv_addtime)
        TextView tv_addtime;
        @Bind(R.id.nickname)
        TextView nickname;
        @Bind(R.id.mydesc)
        TextView mydesc;
        @Bind(R.id.tv_city)
        TextView tv_city;
        @Bind(R.id.tv_guaji)
        TextView tv_guaji;
        @Bind(R.id.iv_vip)
        ImageView iv_vip;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
