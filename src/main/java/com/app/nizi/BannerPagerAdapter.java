/*
 * Supplies the pages of the rolling popup's ViewPager2. Each BannerItem becomes a full-size
 * ImageView that Glide fills from the item's image URL, with a placeholder shown while it loads. A
 * tap passes that item to the listener given at construction. The list is held rather than copied,
 * so after the caller changes it, the adapter must be notified.
 */
package com.app.nizi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.ui.DrawableIds;
import common.BannerItem;

/**
 * The rolling popup's pages for its ViewPager2: one image a banner; a tap hands the banner on.
 */
public class BannerPagerAdapter extends RecyclerView.Adapter<BannerPagerAdapter.BannerHolder> {
    public interface OnItemClickListener {
        void onItemClick(BannerItem item);
    }

    private final Context context;
    private final List<BannerItem> items;
    private final OnItemClickListener listener;

    public BannerPagerAdapter(Context context, List<BannerItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // ViewPager2 requires its pages to fill the pager, so MATCH_PARENT on both sides is needed
        // or it throws.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new BannerHolder(image);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        final BannerItem item = items.get(position);
        // Bound views are reused, so each bind sets the image and the click target again for the
        // new position.
        Glide.with(context).load(item.getImageUrl()).placeholder(DrawableIds.bannerPlaceholder).into(holder.image);
        // The listener is called without a null check, so one must be given.
        holder.image.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        BannerHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
