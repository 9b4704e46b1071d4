/*
 * Shows goods types as buttons in a horizontal list and keeps the selection on the GoodsTypeModel
 * items themselves through setIssel. getView paints each button with the selected or unselected
 * background according to issel, then sets its text. A button click marks that position, refreshes
 * the list and then reports the position to the OnItemBtnClickListener. setSel by name also
 * scrolls gv_typelist to the match, clearSel unmarks every item, and getSel returns the first
 * marked one.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.view.XHorizontalListView;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
    private Context ctx;
    private List<GoodsTypeModel> menus;
    private LayoutInflater inflater;
    private OnItemBtnClickListener clickListener;
    /**
     * Used only by setSel(String), to scroll the list to the chosen type.
     */
    private XHorizontalListView gv_typelist;


    public GoodsTypeAdapter(Context ctx, List<GoodsTypeModel> menus, XHorizontalListView gv_typelist){
        this.ctx = ctx;
        this.menus = menus;
        this.inflater =  LayoutInflater.from(this.ctx);
        this.gv_typelist = gv_typelist;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int i) {
        return menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsTypeModel menu = menus.get(position);
        final ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.goodstypp_item,null);
            holder.btn_platemore = (Button)convertView.findViewById(R.id.btn_platemore);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is set in both branches so that a recycled button never keeps the
        // previous row's state.
        if(menu.issel()){
            holder.btn_platemore.setBackgroundResource(R.drawable.plate_more_selected);
        }else{
            holder.btn_platemore.setBackgroundResource(R.drawable.plate_more_unselected);
        }
        // An empty name empties the button, which on a recycled row had another type's text.
        if(!TextUtils.isEmpty(menu.getMall_goods_typename())){
            holder.btn_platemore.setText(menu.getMall_goods_typename());
        }else{
            holder.btn_platemore.setText("");
        }
        // A new listener is set on each bind so that the captured position matches the row now
        // shown.
        holder.btn_platemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setSel runs before the callback, so a listener calling getSel already sees the
                // new choice. clickListener must be set before any click.
                setSel(position);
                clickListener.OnItemClick(position,view);
            }
        });


        return convertView;
    }

    static class ViewHolder{
        Button btn_platemore;
    }

    public void setOnclickListener(OnItemBtnClickListener listener){
        this.clickListener = listener;
    }

    public interface OnItemBtnClickListener{
        void OnItemClick(int index, View v);
    }


    /** 选中 */
    public void setSel(String typename){
        for(int i=0;i<menus.size();i++){

            // Every type with a matching name is marked, and the list scrolls to the last one. A
            // null type name matches only a null typename.
            if (TextUtils.equals(menus.get(i).getMall_goods_typename(), typename)){
                gv_typelist.setSelection(i);
                menus.get(i).setIssel(true);
            }else{
                menus.get(i).setIssel(false);
            }
        }
        // Redraws the buttons so the new backgrounds appear.
        notifyDataSetChanged();
    }

    /** 选中 */
    public void setSel(int index){
        // Marks only the item at index. An index outside 0..size-1 leaves nothing selected.
        // Example: with 3 types, setSel(1) gives false, true, false.
        for(int i=0;i<menus.size();i++){
            if(i==index){
                menus.get(i).setIssel(true);
            }else{
                menus.get(i).setIssel(false);
            }
        }

        notifyDataSetChanged();
    }
    /** 未选中 */
    public void clearSel(){
        for(int i=0;i<menus.size();i++){
            menus.get(i).setIssel(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the item at index, or null when index is negative or not below the size; it finds
     * the item by scanning instead of calling get directly.
     */
    public GoodsTypeModel getSelEntity(int index){
        for(int i=0;i<menus.size();i++){
            if(i==index){
                return menus.get(i);
            }
        }
        return null;
    }

    /** 选中实体 */
    public GoodsTypeModel getSel(){
        // Returns the first item marked selected, or null when none is, for example after clearSel
        // or on an empty list.
        for(int i=0;i<menus.size();i++){
            if(menus.get(i).issel()){
                return menus.get(i);
            }
        }
        return null;

    }
}
