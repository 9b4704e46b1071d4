/*
 * Shows a list of ChargeEntity items as selectable rows, one item per row, built from the
 * vip_charge_item layout. The selection lives on the entities themselves as their issel flag.
 * getView reads that flag to choose each row's background and title colour. setSel rewrites the
 * flags so that at most one item is selected and then redraws the list. getSel reads the flags
 * back to find the chosen item.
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

public class GuajiAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Backing list, held by reference, so setSel's flag changes land on the caller's own entity
     * objects.
     */
    private List<ChargeEntity> fusionProInfos;

    public GuajiAdapter(Context ctx, List<ChargeEntity> fusionProInfos) {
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
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and later calls reuse the
        // holder kept in its tag. Because of that, every branch below sets the background, colour
        // and badge visibility explicitly, so a recycled row keeps nothing from its previous item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vip_charge_item, null);
            holder = new GuajiAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GuajiAdapter.ViewHolder) convertView.getTag();
        }
        ChargeEntity fusionProInfo = fusionProInfos.get(position);
        if (fusionProInfo != null) {
            // The price is shown with the 积分 suffix appended, e.g. a price of 100 shows as
            // "100积分".
            holder.tv_price.setText(fusionProInfo.getPrice()+"积分");
            holder.tv_member.setText(fusionProInfo.getTitle());

            // A selected item gets the charge_sel_bg background and the app colour on its title.
            // Any other item goes back to the normal selector and black text.
            if (fusionProInfo.issel()){
                holder.rl_parent.setBackgroundResource(R.drawable.charge_sel_bg);
                holder.tv_member.setTextColor(ctx.getResources().getColor(R.color.appcolor));
            }else{
                holder.rl_parent.setBackgroundResource(R.drawable.allview_selector);
                holder.tv_member.setTextColor(ctx.getResources().getColor(R.color.black));
            }
            // The tv_tj badge is shown only for items whose istj flag is set. GONE removes it from
            // the layout for all other items.
            if (fusionProInfo.istj()){
                holder.tv_tj.setVisibility(View.VISIBLE);
            }else{
                holder.tv_tj.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Sets the flag on position p and clears it on every other item, then redraws. For example,
     * p=2 over four items leaves the flags false, false, true, false. A p outside 0..size-1 clears
     * them all.
     */
    public void setSel(int p){
        for (int i=0;i<fusionProInfos.size();i++){
            if (i==p){
                fusionProInfos.get(i).setIssel(true);
            }else{
                fusionProInfos.get(i).setIssel(false);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Scans in list order and returns the first selected item, or null when none is selected or
     * the list is empty.
     */
    public ChargeEntity getSel(){
       ChargeEntity fusionProInfo=null;

        for (int i=0;i<fusionProInfos.size();i++){
            if (fusionProInfos.get(i).issel()){
               fusionProInfo=fusionProInfos.get(i);
                break;
            }
        }
        return fusionProInfo;
    }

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


    public interface OnSelListener {
        void OnSel(int position, ChargeEntity chargeEntity);
    }

    private OnSelListener onSelListener;

    public void setOnSelListener(OnSelListener onSelListeners) {
        this.onSelListener = onSelListeners;
    }
}
