/*
 * RecyclerView adapter that shows a list of banner images. It keeps its own list of banner entries
 * and inflates one image row for each entry. Each row loads the entry's url into its ImageView
 * through ImageLoader, and a click on the image reports the row position to an optional listener.
 * setBanners replaces the whole list and redraws every row.
 */
package com.milelia.murdermystery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.model.BannerModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list: the constructor and setBanners copy the caller's elements into it,
     * so later changes to the caller's list are not shown until setBanners is called again.
     */
    private ArrayList<BannerModel.DataBean> banners = new ArrayList<>();

    public ActivityListAdapter(ArrayList<BannerModel.DataBean> banners) {
        this.banners.addAll(banners);
    }

    public void setBanners(ArrayList<BannerModel.DataBean> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ActivityListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which passes it to ImageLoader; RecyclerView creates a holder
        // before binding it, so this is set before any bind.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_activity_banner_list, parent, false);
        return new ActivityListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BannerModel.DataBean dataBean = banners.get(position);
        if (dataBean == null) {
            // A null entry leaves the recycled holder with the image and click listener from its
            // previous bind.
            return;
        }

        // 4dp is converted to pixels before it is passed to the loader.
        ImageLoader.loadRectUrl(context, dataBean.url, holder.bannerImage, CommonUtil.dpToPx(4f));

        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners != null ? banners.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView bannerImage;

        public ViewHolder(View view) {
            super(view);
            bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
        }

    }
}
