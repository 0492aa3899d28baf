/*
 * Binds a list of ranking entries to rows that show each user's rank, avatar, nickname, sex icon,
 * age and score. The list passed to the constructor is used until setData swaps in a new one and
 * redraws every row. The Context saved in onCreateViewHolder is reused in onBindViewHolder for
 * image loading and colours, which works because RecyclerView creates a holder before binding it.
 */
package com.milelia.murdermystery.friend.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.friend.model.RankListModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class AllRankingAdapter extends RecyclerView.Adapter<AllRankingAdapter.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null while the adapter
     * is attached.
     */
    private List<RankListModel.DataBeanX.UsersBean.DataBean> dataList;
    private Context context;

    public AllRankingAdapter(List<RankListModel.DataBeanX.UsersBean.DataBean> mList) {
        dataList = mList;
    }

    public void setData(List<RankListModel.DataBeanX.UsersBean.DataBean> newData) {
        dataList = newData;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder, which loads avatars and resolves colours with it.
        context = parent.getContext();
        // Inflated against parent without attaching, since RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_all_ranking_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        RankListModel.DataBeanX.UsersBean.DataBean data = dataList.get(position);
        viewHolder.nameText.setText(data.nickname);
        ImageLoader.loadImage(context, data.avatar, viewHolder.icon);
        viewHolder.indexText.setText(String.valueOf(data.rank));

        // Sex 1 gets the male icon and age colour, and any other value, including 0, gets the
        // female ones.
        if (data.sex == 1) {
            viewHolder.sexIcon.setImageResource(R.drawable.ic_rank_sex_man);
            viewHolder.ageText.setTextColor(context.getResources().getColor(R.color.sex_color_man));
        } else {
            viewHolder.sexIcon.setImageResource(R.drawable.ic_rank_sex_woman);
            viewHolder.ageText.setTextColor(context.getResources().getColor(R.color.sex_color_woman));
        }
        // Numbers go through String.valueOf so that setText receives text rather than a resource
        // id.
        viewHolder.ageText.setText(String.valueOf(data.age));

        viewHolder.scoreText.setText(String.valueOf(data.score));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the row's views once per inflated row, so binding reuses them without searching again.
     */
    public class ViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView ageText;
        public TextView nameText;
        public ImageView sexIcon;
        public TextView indexText;
        public TextView scoreText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ageText = (TextView) itemView.findViewById(R.id.tv_age);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }

}
