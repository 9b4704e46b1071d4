/*
 * Shows one qun_item row per UserInfo with head image, nickname, description, formatted add time,
 * city and an add button. getView recycles rows through the ViewHolder kept in each row's tag,
 * fills the views, stores the entry on the button and attaches listener. That listener forwards a
 * click to the MyClick held in mc, which opens a ShowMenu for the entry. getList and addItem work
 * on the same list object passed to the constructor.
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

import java.util.List;

public class QunAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<UserInfo> fusionProInfos;

    public QunAdapter(Context ctx, List<UserInfo> fusionProInfos) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read before the holder work, so an out-of-range position throws here.
        UserInfo fusionProInfo = fusionProInfos.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qun_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null entry, nothing is set and a recycled row keeps its earlier content.
        if (fusionProInfo != null) {
            Glide.with(ctx)
                    .load(fusionProInfo.getHeadimgurl())
                    .error(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(ctx))
                    .into(holder.userheadimg);
            // replace removes every occurrence of the text null, so a nickname of "null" shows
            // empty and "nullabc" shows as "abc"; a null return from getNick would throw instead.
            holder.nickname.setText(fusionProInfo.getNick().replace("null", ""));
            holder.mydesc.setText(fusionProInfo.getWxingroupewm_desc().replace("null", ""));
            // The button carries its own entry so listener can read it back on click without
            // knowing the row position.
            holder.adduser.setTag(fusionProInfo);
            // The add time is formatted by DateUtils first and the null text stripped from the
            // result.
            holder.tv_addtime.setText(DateUtils.gettimeStampFromDate2(fusionProInfo.getAddtime()).replace("null", ""));
            // The city is shown only when the province is non-empty after stripping null;
            // otherwise the area is cleared so a recycled row does not keep a previous entry's
            // city.
            if(!fusionProInfo.getProvince().replace("null", "").equals("")){
                holder.tv_area.setText(fusionProInfo.getCity());
            }else{
                holder.tv_area.setText("");
            }
            // Every bind sets the same listener and replaces mc with a fresh MyClick; the handler
            // depends only on the clicked entry, so whichever row set it last does not matter.
            holder.adduser.setOnClickListener(listener);
            setMyClickListener(new MyClick() {
                @Override
                public void onClick(View v, UserInfo o) {
                    new ShowMenu(QunAdapter.this.ctx, o).ShowQunMenuInfo();
                }
            });
        }

        return convertView;
    }

    /**
     * Returns the held list itself, so edits through it change the rows.
     */
    public List<UserInfo> getList(){
        return fusionProInfos;
    }


    private MyClick mc;

    private interface MyClick {
        void onClick(View v, UserInfo o);
    }

    private void setMyClickListener(MyClick mc) {
        this.mc = mc;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the UserInfo stored on adduser; the click is ignored while mc is null.
            UserInfo o = (UserInfo) v.getTag();
            if (mc != null) {
                mc.onClick(v, o);
            }
        }
    };

    /**
     * Appends to the held list without notifying, so the caller must call notifyDataSetChanged
     * before the new row appears.
     */
    public void addItem(UserInfo item) {
        fusionProInfos.add(item);
    }

    /**
     * Caches the six child views of one qun_item row, filled by ButterKnife.bind.
     */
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
        @Bind(R.id.tv_area)
        TextView tv_area;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
