/*
 * Lists ChargeEntity plans as vip_charge_item rows, each showing a price with a 元 suffix and a
 * content or title line. A selected row gets a highlighted background and text colour, and tv_tj
 * is shown when istj is true. Selection lives on the entities themselves: setSel marks one
 * position and redraws, getSel returns the first marked entity, and getView draws from that flag.
 * The list is the caller's own object, so flags set here are visible to the caller.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.ChargeEntity;

import java.util.List;

public class VipChargeAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;

    private List<ChargeEntity> fusionProInfos;

    public VipChargeAdapter(Context ctx, List<ChargeEntity> fusionProInfos) {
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vip_charge_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read after the holder is ready; a position beyond the list throws here.
        ChargeEntity fusionProInfo = fusionProInfos.get(position);

        if (fusionProInfo != null) {
            // Price is joined to the 元 suffix, e.g. a price of 30 shows as "30元".
            holder.tv_price.setText(fusionProInfo.getPrice() + "元");
            // Content wins over title; only a null content falls back, so an empty content shows
            // an empty line.
            if(fusionProInfo.getContent() == null){
                holder.tv_member.setText(fusionProInfo.getTitle());
            }else{
                holder.tv_member.setText(fusionProInfo.getContent());
            }

            // Both branches set the background and the text colour, so a recycled row never keeps
            // the previous row's selection look.
            if (fusionProInfo.issel()) {
                holder.rl_parent.setBackgroundResource(R.drawable.charge_sel_bg);
                holder.tv_member.setTextColor(ctx.getResources().getColor(R.color.appcolor));
            } else {
                holder.rl_parent.setBackgroundResource(R.drawable.allview_selector);
                holder.tv_member.setTextColor(ctx.getResources().getColor(R.color.black));
                // The istj check below decides tv_tj's final visibility whichever branch ran.
                holder.tv_tj.setVisibility(View.GONE);
            }

            if (fusionProInfo.istj()) {
                holder.tv_tj.setVisibility(View.VISIBLE);
            } else {
                holder.tv_tj.setVisibility(View.GONE);
            }

        }

        return convertView;
    }


    /**
     * Marks position as selected and every other entry as not, then redraws; a position outside 0
     * to size-1 clears every entry, e.g. setSel(-1) leaves getSel returning null.
     */
    public void setSel(int position){
        for (int i= 0; i < fusionProInfos.size(); i++){
            if(i == position){
                fusionProInfos.get(i).setIssel(true);
            }else{
                fusionProInfos.get(i).setIssel(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Scans in order and returns the first selected entry, or null when none is set; after setSel
     * at most one is set.
     */
    public ChargeEntity getSel(){
        for(int i = 0; i < fusionProInfos.size(); i++){
            if(fusionProInfos.get(i).issel()){
                return fusionProInfos.get(i);
            }
        }
        return null;
    }


    private OnSelListener onSelListener;
    public interface OnSelListener{
        void OnSel(int position, ChargeEntity entity);
    }
    public void setOnSelListener(OnSelListener selListener){
        onSelListener = selListener;
    }


    /**
     * Caches the four child views of one vip_charge_item row, filled by ButterKnife.bind in the
     * constructor.
     */
    static class ViewHolder {

        @Bind(R.id.rl_parent)
        RelativeLayout rl_parent;
        @Bind(R.id.tv_price)
        TextView tv_price;
        @Bind(R.id.tv_member)
        TextView tv_member;
        @Bind(R.id.tv_tj)
        TextView tv_tj;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
