/*
 * Shows NewsModel items one per row, built from the newslist_item layout. Each row shows an
 * optional icon, title, subtitle, read count and date. The row's TextViews and icon are looked up
 * once and kept in a holder in the view's tag, and each bind resets every field of that holder.
 * Icon paths without an http prefix are completed with the image host from Contast, and Glide
 * loads the result.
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
import com.lorvabex.supermai.entity.NewsModel;
import com.lorvabex.supermai.util.Contast;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<NewsModel> fusionProInfos;

    public NewsListAdapter(Context ctx, List<NewsModel> fusionProInfos) {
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
        // The item is fetched first and used directly. Unlike the other fields, the icon path is
        // checked for null before use.
        final NewsModel fusionProInfo = fusionProInfos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.newslist_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



            // The icon is shown only when its path is non-null, non-empty and not the literal text
            // "null". Otherwise the image is hidden, so a recycled row does not keep the previous
            // item's picture slot.
            if (fusionProInfo.getIcon()!=null&&!fusionProInfo.getIcon().equals("")&&!fusionProInfo.getIcon().equals("null")) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                // Relative icon paths get the image host prefix
                if (!fusionProInfo.getIcon().startsWith("http")){
                    // The completed URL is written back into the model. Later binds of the same
                    // item then see the http prefix and skip adding the host again.
                    fusionProInfo.setIcon(Contast.gloadImgurl+fusionProInfo.getIcon());
                }
                    // The icon is loaded as a center-cropped bitmap without the fade animation,
                    // with the loading drawable both as placeholder and on error.
                    Glide.with(ctx).load(fusionProInfo.getIcon()).asBitmap().centerCrop().error(R.drawable.loading).placeholder(R.drawable.loading).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_icon);

            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            holder.tv_title.setText(fusionProInfo.getTitle());
            // Fall back to the title when there is no subtitle
            if (fusionProInfo.getSubtitle()!=null&&!fusionProInfo.getSubtitle().equals("")&&!fusionProInfo.getSubtitle().equals("null")) {
                holder.tv_subtitle.setText(fusionProInfo.getSubtitle());
            } else {
                holder.tv_subtitle.setText(fusionProInfo.getTitle());
            }
        // The read count follows the 阅读数： label, e.g. uv 12 shows as "阅读数：12".
        holder.tv_hot.setText("阅读数："+fusionProInfo.getUv());
        holder.tv_time.setText(fusionProInfo.getAdd_date());
        return convertView;
    }

    /**
     * The fields are filled by findViewById when a row is first inflated and are never rebound
     * afterwards.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_subtitle;
        TextView tv_hot;
        TextView tv_time;
        ImageView iv_icon;
    }
}
