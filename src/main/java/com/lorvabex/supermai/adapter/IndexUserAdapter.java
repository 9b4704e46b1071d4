/*
 * Shows users two per row from a flat list, built from the userinfo_item layout. Row r holds items
 * 2r and 2r+1. Each cell is sized to half the screen width and shows an avatar, nickname and
 * description. Every cell's tag holds its user, and all cells share one click listener. That
 * listener forwards the tapped user to the current MyClick, which opens NewUserInfoActivity with
 * that user.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.NewUserInfoActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.ScreenUtils;

import java.util.List;

public class IndexUserAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserInfo> items;
    private Context parentContext;


    public IndexUserAdapter(Context context, List<UserInfo> items) {

        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentContext = context;
    }

    // Each row shows two users side by side
    @Override
    public int getCount() {
        // Rounds up so an odd last user still gets a row: 5 users give 5/2+1 = 3 rows, 4 give 2,
        // and an empty list gives 0.
        if (items.size() % 2 == 0) {
            return items.size() / 2;
        } else {
            return items.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // No holder is kept, so every child view is looked up by id again on each call.
        if (vi == null)
            vi = inflater.inflate(R.layout.userinfo_item, null);
        final LinearLayout ll_1 = (LinearLayout) vi.findViewById(R.id.ll_1);
        final LinearLayout ll_2 = (LinearLayout) vi.findViewById(R.id.ll_2);
        // Both cells get a fixed width of half the screen, e.g. 540 px each on a 1080 px screen,
        // whatever their content.
        int twidth = ScreenUtils.getScreenWidth(parentContext);
        ll_1.setLayoutParams(new LinearLayout.LayoutParams(twidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll_2.setLayoutParams(new LinearLayout.LayoutParams(twidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The left user is at index position*2, e.g. row 2 takes item 4. Rounding up the row count
        // keeps this index inside the list.
        final UserInfo leftUser = items.get(position * 2);
        ImageView img=(ImageView) vi.findViewById(R.id.userheadimg);
        String imgs=leftUser.getHeadimgurl();
        Glide.with(parentContext).load(imgs).error(R.drawable.uface).placeholder(R.drawable.uface).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(parentContext)).into(img);

        TextView text = (TextView) vi.findViewById(R.id.nickname);
        // Level 2 users get a red nickname and others the default title colour. The colour is set
        // on both paths so recycled rows do not carry over the previous user's colour.
        if (leftUser.getLevel() == 2) {
            text.setTextColor(parentContext.getResources().getColor(R.color.redcolor));
        } else {
            text.setTextColor(parentContext.getResources().getColor(R.color.userinfotitlecolor));
        }
        text.setText(leftUser.getNick());
        text = (TextView) vi.findViewById(R.id.mydesc);
        text.setText(leftUser.getMydesc());

        // The right cell is filled and shown only when this row has a second user. On a half-filled
        // last row it is hidden, so a recycled row shows and opens no earlier user there.
        if (position * 2 + 1 < items.size()) {
            ll_2.setVisibility(View.VISIBLE);
            // The right user is at index position*2+1, e.g. row 1 takes item 3.
            ImageView img1=(ImageView) vi.findViewById(R.id.userheadimg1);
            Glide.with(parentContext).load(items.get(position * 2+1).getHeadimgurl()).error(R.drawable.uface).placeholder(R.drawable.uface).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(parentContext)).into(img1);
            TextView text1 = (TextView) vi.findViewById(R.id.nickname1);
            if (items.get(position * 2 + 1).getLevel() == 2) {
                text1.setTextColor(parentContext.getResources().getColor(R.color.redcolor));
            } else {
                text1.setTextColor(parentContext.getResources().getColor(R.color.userinfotitlecolor));
            }
            text1.setText(items.get(position * 2 + 1).getNick());
            text1 = (TextView) vi.findViewById(R.id.mydesc1);
            text1.setText(items.get(position * 2 + 1).getMydesc());
            ll_2.setTag(items.get(position * 2 + 1));

            ll_2.setOnClickListener(listener);

        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row.
            ll_2.setVisibility(View.INVISIBLE);
        }
        ll_1.setTag(leftUser);
        ll_1.setOnClickListener(listener);
        // mc is replaced on every getView call with an equivalent callback. It starts
        // NewUserInfoActivity and passes the tapped user under the "wxinewm" extra.
        setMyClickListener(new MyClick() {
            @Override
            public void onClick(View v, UserInfo user) {


                Intent wjinfo = new Intent(parentContext, NewUserInfoActivity.class);
                wjinfo.putExtra("wxinewm", user);
                parentContext.startActivity(wjinfo);
            }
        });

        return vi;
    }

    /**
     * Appends to the backing list but does not redraw. The row count only changes once the adapter
     * is notified.
     */
    public void addItem(UserInfo info){
        items.add(info);
    }
    private interface MyClick{
        void onClick(View v,UserInfo user);
    }
    private MyClick mc;
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user comes from the tapped cell's tag. Taps do nothing while mc is still null.
            UserInfo user=(UserInfo)v.getTag();
            if (mc!=null){
                mc.onClick(v,user);
            }
        }
    };

    private void setMyClickListener(MyClick mc){
        this.mc=mc;
    }
}
