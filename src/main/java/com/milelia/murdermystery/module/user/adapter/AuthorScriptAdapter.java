/*
 * Shows a list of script entries, each row a rounded cover image and a name, and reports taps on a
 * row by position to an optional listener. RecyclerView calls onCreateViewHolder, which inflates
 * the row and captures the parent's context. It then calls onBindViewHolder, which fills the row
 * from the item at that position. The list is held by reference, so setItems swaps it and redraws
 * everything.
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
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.AuthorScriptModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

public class AuthorScriptAdapter extends RecyclerView.Adapter {


    /**
     * Context of the last parent a row was created in. bindHolder uses it for image loading and dp
     * conversion, and RecyclerView always creates a row before binding it, so it is set before any
     * bind.
     */
    private Context context;
    /**
     * Held as passed in, not copied. It may be null, in which case getItemCount reports zero rows.
     */
    private List<AuthorScriptModel.DataBeanX.DataBean> items;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AuthorScriptAdapter(List<AuthorScriptModel.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * Replaces the list reference and redraws every row, since there is no per-item change
     * notification.
     */
    public void setItems(List<AuthorScriptModel.DataBeanX.DataBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_author_script_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        AuthorScriptModel.DataBeanX.DataBean dataBean = items.get(position);
        // An empty cover URL clears the recycled row's image instead of loading one.
        if(!TextUtils.isEmpty(dataBean.cover)) {
            // The corner radius of 5 dp is converted to pixels for the current device.
            ImageLoader.loadRectUrl(context, dataBean.cover, holder.coverImage, CommonUtil.dpToPx(context, 5.0F));
        } else {
            holder.coverImage.setImageDrawable(null);
        }
        holder.nameText.setText(dataBean.name);
        // Each bind sets a new click listener, replacing the one from the row's previous item, and
        // it reports the position passed to this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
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
        return items != null ? items.size() : 0;
    }


    /**
     * Looks up the row's three views once per inflated row, so binds reuse them.
     */
    public class ViewHolder extends BaseViewHolder {

        public ImageView coverImage;
        public TextView nameText;
        public RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_script_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            container = itemView.findViewById(R.id.rl_container);
        }
    }

    /**
     * Receives the adapter position of the tapped row; the caller maps it back to its own list.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
