/*
 * Shows a history of popularity gains, one row per record. Each row has the giver's avatar,
 * optional frame and nickname, the gift's image, the popularity added and the record's date. Gift
 * images are found by looking up the record's gift_id in a gift list that setGiftList supplies on
 * its own. Until that list arrives, every gift image is cleared. setGiftList redraws all rows, so
 * the images appear whichever of the two lists loads first. Taps go to an optional listener with
 * the bind-time position.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.user.model.AuthorHotRecordModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AuthorHotRecordModel.DataBeanX.DataBean> dataList = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Null until setGiftList is called, and read by getGiftUrl on every bind.
     */
    private GiftListModel giftListModel;

    /**
     * Copies the entries into the adapter's own list, so a null list throws.
     */
    public HotRecordAdapter(List<AuthorHotRecordModel.DataBeanX.DataBean> dataList) {
        this.dataList.addAll(dataList);
    }

    public void setData(List<AuthorHotRecordModel.DataBeanX.DataBean> updateList) {
        dataList.clear();
        dataList.addAll(updateList);
        notifyDataSetChanged();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView hotCountView;
        public TextView timeView;
        public ImageView headerView;
        public ImageView giftView;
        public RelativeLayout containerView;
        public ImageView headFrameView;

        public RecordViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            hotCountView = (TextView) view.findViewById(R.id.tv_hot_count);
            containerView = (RelativeLayout) view.findViewById(R.id.rl_container);
            headerView = (ImageView) view.findViewById(R.id.iv_header);
            headFrameView = (ImageView) view.findViewById(R.id.iv_head_frame);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            giftView = (ImageView) view.findViewById(R.id.iv_gift);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecordViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hot_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    public void bindHolder(RecordViewHolder holder, final int position) {

        AuthorHotRecordModel.DataBeanX.DataBean data = dataList.get(position);

        // The name and images are set only when a user object is present. When the frame is empty
        // it is cleared, so a recycled row does not keep the frame of its previous record.
        if(data.user != null){
            holder.nameView.setText(data.user.nickname);
            ImageLoader.loadRectUrl(context,data.user.avatar,holder.headerView, CommonUtil.dpToPx(5.0F));
            if(!TextUtils.isEmpty(data.user.avatar_frame)) {
                ImageLoader.loadUrl(context, data.user.avatar_frame, holder.headFrameView);
            } else {
                holder.headFrameView.setImageDrawable(null);
            }
        }

        // Returns an empty string when no gift list is set or the id is not found, and that leads
        // to the image being cleared below.
        String giftImg = getGiftUrl(data.gift_id);
        if (!TextUtils.isEmpty(giftImg)) {
            // The placeholder is shown while the gift image loads.
            ImageLoader.loadUrlWithPlaceholder(context, giftImg, holder.giftView, R.drawable.ic_rect_img_small_default);
        } else {
            holder.giftView.setImageDrawable(null);
        }
        // add_hot_num is joined to a fixed prefix, so 50 shows as the prefix followed by 50.
        holder.hotCountView.setText("人气+" + String.valueOf(data.add_hot_num));

        // created_at is parsed and shown as year-month-day only. An empty value clears the time
        // view.
        if (!TextUtils.isEmpty(dataList.get(position).created_at)) {
            Date date = DateFormatter.parseDate(dataList.get(position).created_at);
            holder.timeView.setText(DateFormatter.formatDate(date, "yyyy-MM-dd"));
        } else {
            holder.timeView.setText("");
        }

        // Passes the position captured at bind time and ignores taps while no listener is set.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (dataList == null || dataList.size() == 0) return 0;
        return dataList.size();
    }

    /**
     * Scans the gift list in order and returns the url of the first gift whose id matches. It
     * returns an empty string when there is no list, no data or no match. The scan runs once for
     * every row that is bound, so its cost grows with the size of the gift list.
     */
    private String getGiftUrl(int giftId) {
        if (giftListModel != null && giftListModel.data != null) {
            for (int i = 0; i < giftListModel.data.size(); i++) {
                if (giftId == giftListModel.data.get(i).id) {
                    return giftListModel.data.get(i).url;
                }
            }
        }
        return "";
    }

    /**
     * Replaces the lookup table and rebinds every row. Passing null makes every gift image clear
     * on the redraw.
     */
    public void setGiftList(GiftListModel listModel) {
        this.giftListModel = listModel;
        notifyDataSetChanged();
    }

}
