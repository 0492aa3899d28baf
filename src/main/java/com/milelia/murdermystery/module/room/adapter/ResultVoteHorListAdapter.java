/*
 * Shows a horizontal row of role avatars for a list of integer indexes. Each index is turned into
 * a string key and looked up in the RoleGroupPresenter singleton at bind time, so the avatars
 * follow that presenter's state whenever rows are rebound. The list is held by reference, and
 * updateData swaps it and redraws every row.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.List;

public class ResultVoteHorListAdapter extends RecyclerView.Adapter<ResultVoteHorListAdapter.ViewHolder> {
    private Context context;

    private List<Integer> mDatas;

    private LayoutInflater mInflater;

    private RoleGroupPresenter roleGroupPresenter;

    private OnItemClickListener itemClickListener;

    public ResultVoteHorListAdapter(List<Integer> listdata) {
        this.mDatas = listdata;
        this.roleGroupPresenter = RoleGroupPresenter.getInstance();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the reference rather than copying it. A null list is allowed and gives zero rows.
     */
    public void updateData(List<Integer> listdata) {
        mDatas = listdata;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.result_vote_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) { // 只负责绑定view和数据即可。
        int index = mDatas.get(position);
        // The index is turned into a string key. If no model is found, iv_icon is not loaded and
        // is cleared.
        final RoleGroupModel model = roleGroupPresenter.getGroupMemberModel(String.valueOf(index));
        if (model != null){
            ImageLoader.loadRectUrl(context, model.role_avatar, holder.iv_icon, 2);
        } else {
            // Clearing matters because the holder may be recycled and would otherwise show the
            // previous role's avatar.
            holder.iv_icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so updateData(null) empties the row.
        if (mDatas != null)
            return mDatas.size();
        else
            return 0;
    }

    public class ViewHolder extends BaseViewHolder {

        public ImageView iv_icon;

        public ViewHolder(final View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
