/*
 * Feeds a list view with goods rows built from newmallmygoods_item. Each row holds a picture, the
 * name, two prices, a nickname and three buttons. getView reuses rows through a tagged ViewHolder
 * and, on every call, attaches fresh click listeners that capture that position's GoodsModel, so a
 * recycled row's buttons act on the item it now shows. btn_modify starts
 * NewGoodsMyUploadFilesActivity for a result with request code 1. btn_del and btn_updategoods hand
 * the item to the mc and zhiding callbacks that the caller sets.
 */
package com.lorvabex.supermai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lorvabex.supermai.NewGoodsMyUploadFilesActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.GoodsModel;

import java.util.List;

public class GoodsMyListAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Kept by reference; the count, the items and addItem all use the caller's list directly.
     */
    private List<GoodsModel> fusionProInfos;
    private LayoutInflater inflater;
    public GoodsMyListAdapter(Context ctx,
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GoodsModel fusionProInfo = fusionProInfos.get(position);

        GoodsMyListAdapter.ViewHolder holder;
        // A newly inflated row gets its holder as the tag, and a recycled row returns it from
        // there, so the views are looked up once per row.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.newmallmygoods_item, null);
            holder = new GoodsMyListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GoodsMyListAdapter.ViewHolder) convertView.getTag();
        }
        // With a null entry the row is returned unchanged, and its buttons keep the listeners of
        // the item the recycled row showed before.
        if(fusionProInfo!=null){
            String picurl = fusionProInfo.getMall_goods_details();

            // user_default_icon is shown while loading and when the load fails; every cache form
            // is kept on disk.
            Glide.with(ctx)
                    .load(picurl)
                    .error(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.goodspic1);

            holder.goodsname1.setText(fusionProInfo.getMall_goods_name());
            holder.scprice1.setText("市场价:"+fusionProInfo.getMall_goods_scprice());
            holder.price1.setText("惊喜价:"+fusionProInfo.getMall_goods_price());
            holder.contact1.setText("掌　柜:"+fusionProInfo.getNickname());
            // The context is cast to Activity for startActivityForResult, so the adapter must be
            // built with an Activity context. The result returns to that activity under request
            // code 1.
            holder.btn_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, NewGoodsMyUploadFilesActivity.class);
                    // The seqid is sent as a string, made by appending it to an empty string.
                    intent.putExtra("seqid", fusionProInfo.getSeqid()+"");
                    ((Activity)ctx).startActivityForResult(intent, 1);
                }
            });

            // Delete is only forwarded to mc; when no callback is set, the click does nothing.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mc!=null)
                        mc.onClick(v,fusionProInfo);
                }
            });

            // Forwards to the callback set through setZhiDingClickListener; when none is set, the
            // click is ignored.
            holder.btn_updategoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhiding!=null)
                        zhiding.onClick(v,fusionProInfo);
                }
            });

        }

        return convertView;
    }

    /**
     * Both callbacks share MyClick and receive the clicked button and the row's GoodsModel. Either
     * may be null until its setter runs.
     */
    private MyClick mc;
    private MyClick zhiding;
    public interface MyClick{
        public void onClick(View v,GoodsModel entity);
    }

    public void setMyClickListener(MyClick mc){
        this.mc = mc;
    }

    public void setZhiDingClickListener(MyClick mc) {
        this.zhiding = mc;
    }
    static class ViewHolder {
        @Bind(R.id.goodspic1)
        ImageView goodspic1;
        @Bind(R.id.goodsname1)
        TextView goodsname1;
        @Bind(R.id.scprice1)
        TextView scprice1;
        @Bind(R.id.price1)
        TextView price1;
        @Bind(R.id.contact1)
        TextView contact1;
        @Bind(R.id.btn_modify)
        Button btn_modify;
        @Bind(R.id.btn_del)
        Button btn_del;
        @Bind(R.id.btn_updategoods)
        Button  btn_updategoods;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Appends to the shared list without notifying, so notifyDataSetChanged must be called for the
     * row to show.
     */
    public void addItem(GoodsModel item) {
        fusionProInfos.add(item);
    }
}
