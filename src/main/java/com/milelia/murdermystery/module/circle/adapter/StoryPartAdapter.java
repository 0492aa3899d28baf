/*
 * Lists the parts of a story as rows showing a part label, the author's avatar and name, and the
 * part text. RecyclerView's create and bind callbacks delegate to inflateViewHolder and bindItem.
 * inflateViewHolder stores the parent's Context, which bindItem then uses for avatar loading and
 * dp conversion. Row taps go to the registered listener as adapter positions.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.circle.model.StoryThemeDetailModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class StoryPartAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Kept by reference, not copied; a null list reports zero rows.
     */
    private ArrayList<StoryThemeDetailModel.DataBean.PartsBean> parts;

    public StoryPartAdapter(ArrayList<StoryThemeDetailModel.DataBean.PartsBean> list) {
        parts = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView, so rows that are already
     * bound change only after a notify call or a rebind.
     */
    public void setParts(ArrayList<StoryThemeDetailModel.DataBean.PartsBean> list){
        parts = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Stored for bindItem, which needs it for ImageLoader and dp conversion and so depends on
        // this running first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_story_part_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        StoryThemeDetailModel.DataBean.PartsBean partsBean = parts.get(position);

        // Labels are offset by two from the position, so the first row (position 0) reads "Part 2"
        // and position 3 reads "Part 5".
        viewHolder.partSort.setText("Part " + String.valueOf(position + 2));
        // Both branches set visibility because holders are recycled: a row without a user must
        // hide an avatar and name that an earlier bind made visible, and a row with one must show
        // them again.
        if(partsBean.user != null){
            viewHolder.author.setText(partsBean.user.nickname);
            // The avatar is loaded with corners rounded by 2dp converted to pixels.
            ImageLoader.loadRectUrl(context, partsBean.user.avatar, viewHolder.avatar, CommonUtil.dpToPx(context, 2.0F));
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.author.setVisibility(View.VISIBLE);
        }else {
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.author.setVisibility(View.GONE);
        }

        viewHolder.content.setText(partsBean.content);
    }

    @Override
    public int getItemCount() {
        return parts != null ? parts.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {

        TextView partSort;              //part序列
        ImageView avatar;              //作者头像
        TextView author;                //作者名字
        TextView content;               //内容

        public ViewHolder(View itemView) {
            super(itemView);

            partSort = (TextView) itemView.findViewById(R.id.tv_part_sort);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            author = (TextView) itemView.findViewById(R.id.tv_author);
            content = (TextView) itemView.findViewById(R.id.tv_story);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // A negative adapter position means the row is being removed or not yet
                        // laid out, so the tap is ignored rather than reporting an invalid index.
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
