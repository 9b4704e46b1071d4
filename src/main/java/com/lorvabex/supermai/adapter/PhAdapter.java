/*
 * Feeds an AdapterView one ph_item row per PhEntity, showing the entry's head image, award,
 * nickname and user id. getView reuses a recycled row when one is passed in, keeping its
 * ViewHolder in the row's tag so the four child views are looked up once per inflated row. The
 * list handed to the constructor is stored as is, not copied, so changes to it show once the
 * adapter is notified.
 */
package com.lorvabex.supermai.adapter;

import android.content.Context;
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
import com.lorvabex.supermai.entity.PhEntity;
import com.lorvabex.supermai.util.GlideCircleTransform;

import java.util.List;

public class PhAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<PhEntity> fusionProInfos;
    /**
     * ctx is kept for Glide requests and also yields the inflater; fusionProInfos must not be
     * null, since getCount and getView call it directly.
     */
    public PhAdapter(Context ctx, List<PhEntity> fusionProInfos) {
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
        // The position doubles as the id, so an id follows the slot rather than the entry if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The entry is read before any view work, so a position outside the list throws here.
        PhEntity fusionProInfo = fusionProInfos.get(position);
        if (convertView == null) {
            // A row is inflated only when none is recycled; its holder goes into the tag so the
            // else branch can fetch it without new lookups.
            convertView = inflater.inflate(R.layout.ph_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null entry, nothing is set and the row keeps whatever a recycled view already
        // showed.
        if (fusionProInfo != null) {
            // Loads the head image through GlideCircleTransform, shows the default icon while
            // loading and on failure, and caches with DiskCacheStrategy.ALL.
            Glide.with(ctx)
                    .load(fusionProInfo.getHeadimgurl())
                    .error(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .transform(new GlideCircleTransform(ctx))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userheadimg);
            // The award is written into tv_addtime and, below, the user id into mydesc.
            holder.tv_addtime.setText(fusionProInfo.getAward());
            holder.nickname.setText(fusionProInfo.getNickname());
            holder.mydesc.setText(fusionProInfo.getUserid());
        }

        return convertView;
    }

    /**
     * Set only by setMyClickListener; listener forwards clicks to it.
     */
    private MyClick mc;

    private interface MyClick {
        void onClick(View v, GoodsModel o);
    }

    private void setMyClickListener(MyClick mc) {
        this.mc = mc;
    }
    /**
     * Casts the clicked view's tag to GoodsModel and hands view and model to mc, doing nothing
     * while mc is null.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoodsModel o = (GoodsModel) v.getTag();
            if(mc != null){
                mc.onClick(v, o);
            }
        }
    };

    /**
     * Holds the four child views of one ph_item row; ButterKnife.bind in the constructor fills
     * them and needs every id present.
     */
    static class ViewHolder {

        @Bind(R.id.userheadimg)
        ImageView userheadimg;
        @Bind(R.id.tv_addtime)
        TextView tv_addtime;
        @Bind(R.id.nickname)
        TextView nickname;
        @Bind(R.id.mydesc)
        TextView mydesc;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
