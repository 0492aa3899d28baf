/*
 * Lists story chain entries as RecyclerView rows with a cover image, a title and a publish date,
 * using the same row layout and view ids as ReasoningMasterAdapter. RecyclerView's create and bind
 * callbacks cast and delegate to inflateViewHolder and bindItem. inflateViewHolder saves the
 * parent's Context into a field that bindItem reads for image loading and dp conversion, which
 * works because RecyclerView always creates a holder before binding it. Taps on a row are passed
 * to the listener as its adapter position.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.circle.model.StoryChainListModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.Date;

public class StoryChainListAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Kept by reference, so the caller's later edits to the list show up on the next bind; null
     * means zero rows.
     */
    private ArrayList<StoryChainListModel.DataBeanX.DataBean> items;

    public StoryChainListAdapter(ArrayList<StoryChainListModel.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so all visible rows are redrawn from
     * the new items.
     */
    public void setItems(ArrayList<StoryChainListModel.DataBeanX.DataBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Set at inflate time and read later by bindItem, so no bind can happen before the first
        // holder is inflated.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_reasoning_master_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        StoryChainListModel.DataBeanX.DataBean dataBean = items.get(position);

        // A 2dp corner radius is converted to pixels first; the default story collection drawable
        // stands in when picture is missing or fails.
        ImageLoader.loadUrlOrDefault(context, dataBean.picture, viewHolder.cover, CommonUtil.dpToPx(context, 2.0F), R.drawable.ic_default_story_collection);
        viewHolder.title.setText(dataBean.title);

        // An empty published_at writes an empty string because holders are recycled and would
        // otherwise keep an earlier row's date; a present value is parsed and shown as
        // year-month-day.
        if(!TextUtils.isEmpty(dataBean.published_at)){
            Date date = DateFormatter.parseDate(dataBean.published_at);
            viewHolder.date.setText(DateFormatter.formatDate(date,"yyyy-MM-dd"));
        } else {
            viewHolder.date.setText("");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {

        public ImageView cover;   //封面
        public TextView title;    //标题
        public TextView date;     //时间

        public ViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.iv_story_img);
            title = (TextView) itemView.findViewById(R.id.tv_story_name);
            date = (TextView) itemView.findViewById(R.id.tv_story_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // A negative adapter position means the row is no longer at a valid index,
                        // such as mid-removal, so nothing is reported.
                        if (getAdapterPosition() < 0) {
                            return;
                        }
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
