/*
 * List adapter for ad rows. Each row shows an ADItem's title and a thumbnail fetched with Glide,
 * and rows are recycled through a holder stored as the view's tag. Item lookup wraps the position
 * modulo the list size.
 */
package com.jk.shoushua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.model.ADItem;
import com.jk.shoushua.util.Logger;

import java.util.List;

public class AdAdapter extends BaseAdapter {
    private List<ADItem> ads;
    private Context context;

    LayoutInflater inflater;

    public static class AdViewHolder {
        private TextView title;
        private ImageView icon;
    }

    public AdAdapter(Context context, List<ADItem> ads) {
        this.context = context;
        this.ads = ads;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for rows from it.
        return ads == null ? 0 : ads.size();
    }

    @Override
    public Object getItem(int position) {
        return getAd(position);
    }

    public ADItem getAd(int position) {
        if (ads == null) {
            return null;
        } else {
            // Modulo wraps positions past the end: with 3 ads, position 4 gives index 1.
            return ads.get(position % ads.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new AdViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with a null parent, so the layout params on item_ad's root are not applied.
            view = layoutInflater.inflate(R.layout.item_ad, null);
            holder.icon = (ImageView) view.findViewById(R.id.image_ad);
            holder.title = (TextView) view.findViewById(R.id.text_ad);
            view.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored by setTag in the branch above.
            holder = (AdViewHolder) convertView.getTag();
            view = convertView;
        }
        ADItem ad = getAd(position);
        loadThumb(holder.icon, ad.getmAdThumb());
        holder.title.setText(ad.getmAdTitle());
        return view;
    }

    private void loadThumb(ImageView iconImage, String thumbImgUrl) {
        Logger.debug("thumbImgUrl = " + thumbImgUrl);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop()
                .priority(com.bumptech.glide.Priority.HIGH).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        com.bumptech.glide.Glide.with(context).load(thumbImgUrl).apply(options).into(iconImage);
    }
}
