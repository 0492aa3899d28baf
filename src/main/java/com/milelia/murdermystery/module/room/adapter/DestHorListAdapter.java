/*
 * Binds a list of role groups to small avatar icons in a horizontal row, hiding the icon of any
 * role marked as having left. The context used for image loading is taken from the parent in
 * onCreateViewHolder, so binding relies on RecyclerView creating a holder before it binds one.
 * updateData swaps the list and redraws it in place.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.List;

public class DestHorListAdapter extends RecyclerView.Adapter<DestHorListAdapter.ViewHolder> {

    private List<RoleGroupModel> deskTalkDataList;
    private Context context;
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DestHorListAdapter(List<RoleGroupModel> dataList) {
        this.context = context;
        this.deskTalkDataList = dataList;
    }

    /**
     * Keeps the caller's list reference and redraws all items; DeskTalkRecycleAdapter calls this
     * when a desk row with an existing nested adapter is rebound.
     */
    public void updateData(List<RoleGroupModel> dataList) {
        this.deskTalkDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dest_talk_member_view, parent, false);
        DestHorListAdapter.ViewHolder viewHolder = new DestHorListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        RoleGroupModel model = deskTalkDataList.get(position);

        setData(position, model, holder);

    }

    /**
     * A null list gives zero items.
     */
    @Override
    public int getItemCount() {
        if (deskTalkDataList != null) {
            return deskTalkDataList.size();
        } else {
            return 0;
        }
    }

    private void setData(int position, RoleGroupModel model, ViewHolder holder) {

        // GONE also removes the icon's space in the row; the other branch restores visibility
        // because holders are reused between roles.
        if (model.isLeave) {
            holder.iv_icon.setVisibility(View.GONE);
        } else {
            holder.iv_icon.setVisibility(View.VISIBLE);
        }

        // The avatar is loaded even when the icon is hidden, with the default square head drawable
        // passed as the fallback image.
        ImageLoader.loadUrlOrDefault(context, model.role_avatar, holder.iv_icon, 2,
                R.drawable.ic_default_head_square);

    }

    public class ViewHolder extends BaseViewHolder {

        public ImageView iv_icon;
        public LinearLayout ll_container;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            ll_container = itemView.findViewById(R.id.ll_container);
        }
    }
}
