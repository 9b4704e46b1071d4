/*
 * Feeds a list view with goods rows. getView takes the GoodsModel at a position, reuses or
 * inflates a newmall_item row, and fills it through a ViewHolder whose fields ButterKnife binds.
 * Each row shows a Glide-loaded picture, the name, the description, the add time from DateUtils,
 * and a price line with the price coloured red. The adapter reads the caller's list directly, so
 * any change to it, including one made by addItem, shows only after the list view is told the data
 * changed.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.util.DateUtils;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Kept by reference, not copied; getCount, getItem and getView all read this list as it is at
     * call time.
     */
    private List<GoodsModel> fusionProInfos;
    private LayoutInflater inflater;

    public GoodsListAdapter(Context ctx,
                            List<GoodsModel> fusionProInfos) {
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
        // The id is just the position, so it follows the row's place in the list rather than the
        // goods item.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get throws for a position outside the list, so the list must not shrink without the list
        // view being notified.
        final GoodsModel fusionProInfo = fusionProInfos.get(position);

        GoodsListAdapter.ViewHolder holder;
        // A null convertView means no row can be recycled. The new holder is stored as the row's
        // tag so that later calls with that row reuse its looked-up views instead of binding
        // again.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.newmall_item, null);
            holder = new GoodsListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GoodsListAdapter.ViewHolder) convertView.getTag();
        }
        // A null entry still returns the row, but a recycled row then keeps the previous item's
        // text and picture.
        if(fusionProInfo!=null){
            String picurl = fusionProInfo.getMall_goods_details();
            // The picture URL comes from the details field. user_pic shows while loading and when
            // the load fails, and every cache form is kept on disk.
            Glide.with(ctx)
                    .load(picurl)
                    .error(R.mipmap.user_pic)
                    .placeholder(R.mipmap.user_pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.goodspic);

            holder.goodsname.setText(fusionProInfo.getMall_goods_name());
            holder.desc.setText(fusionProInfo.getMall_goods_basicinfo());

            // Price and hit are joined into one string so that a single span can colour only the
            // price part of it.
            String text = "价格："+fusionProInfo.getMall_goods_price() + " 人气："+fusionProInfo.getHit();
            SpannableString msp = new SpannableString(text);

            // Example: price 12.5 and hit 30 give "价格：12.5 人气：30". The prefix has no digits, so
            // start is 3, length is 4, and red covers [3, 7).
            int start = text.indexOf(""+fusionProInfo.getMall_goods_price());
            int length = (""+fusionProInfo.getMall_goods_price()).length();
            // The span is exclusive at both ends, so text later inserted at either edge is not
            // coloured.
            msp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red)), start, (start + length),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_price.setText(msp);
            holder.tv_addtime.setText(DateUtils.gettimeStampFromDate2(fusionProInfo.getAddtime()));

        }

        return convertView;
    }

    /**
     * Reads the GoodsModel from the clicked view's tag and passes it to mc only when mc is set.
     * The cast requires the tag to be a GoodsModel or null.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoodsModel event = (GoodsModel) v.getTag();
            if(mc!=null)
                mc.onClick(v,event);
        }
    };

    private MyClick mc;
    private interface MyClick{
        public void onClick(View v, GoodsModel result);
    }
    private void setMyClickListener(MyClick mc){
        this.mc = mc;
    }
    static class ViewHolder {
        @Bind(R.id.goodspic)
        ImageView goodspic;
        @Bind(R.id.goodsname)
        TextView goodsname;
        @Bind(R.id.tv_addtime)
        TextView tv_addtime;
        @Bind(R.id.tv_price)
        TextView tv_price;
        @Bind(R.id.desc)
        TextView desc;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Appends to the shared list without notifying the list view, so notifyDataSetChanged must
     * follow for the new row to appear.
     */
    public void addItem(GoodsModel item) {
        fusionProInfos.add(item);
    }
}
