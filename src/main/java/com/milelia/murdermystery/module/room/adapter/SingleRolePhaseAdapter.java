/*
 * Lists the stages of the single-player room in the reverse of roomInfo.stage_list order,
 * highlighting the stage whose id matches SingleRoomDataPresenter.curStageBean. Both the stages
 * and the current stage come from the shared presenter singleton. The constructor takes a snapshot
 * of stage_list, and updateCurPhase must be called to take a new snapshot and rebind after the
 * presenter changes. The current stage shows its stage_desc on a light background; the others show
 * only their name on a dark one.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.SingleRoomData;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleRolePhaseAdapter extends RecyclerView.Adapter<SingleRolePhaseAdapter.ViewHolder> {
    private Context mContext;
    private List<SingleRoomData.StageListBean> list = new ArrayList<>();
    private SingleRoomDataPresenter roomDataPresenter;

    public SingleRolePhaseAdapter() {
        // The presenter's roomInfo and stage_list must already be non-null when the adapter is
        // constructed.
        roomDataPresenter = SingleRoomDataPresenter.getInstance();

        list.addAll(roomDataPresenter.roomInfo.stage_list);
        // The order is reversed, so a stage_list of A, B, C displays as C, B, A, with the last
        // stage at the top.
        Collections.reverse(list);
    }

    public void updateCurPhase(){
        list.clear();
        list.addAll(roomDataPresenter.roomInfo.stage_list);
        Collections.reverse(list);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.role_phase_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The current stage is read from the presenter on every bind, so it must be non-null. A
        // rebind picks up a changed current stage even without updateCurPhase.
        SingleRoomData.StageListBean curStageBean = roomDataPresenter.curStageBean;
        SingleRoomData.StageListBean  bean = list.get(position);

        if (bean.id == curStageBean.id) {
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            holder.ll_container.setBackgroundResource(R.drawable.shape_bg_deep_white);
            holder.tv_desc.setText(bean.stage_desc);
        } else {
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.role_phase_content_default));
            holder.ll_container.setBackgroundResource(R.drawable.shape_bg_black);
            holder.tv_desc.setText(bean.name);
        }

        // The down arrow is hidden only on the final row, which after reversal is the first entry
        // of stage_list. With 3 stages, positions 0 and 1 show the arrow and position 2 hides it.
        if(position == list.size() - 1){
            holder.iv_down.setVisibility(View.GONE);
        }else{
            holder.iv_down.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_desc;
        public LinearLayout ll_container;
        public ImageView iv_down;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            iv_down = (ImageView) itemView.findViewById(R.id.iv_down);
        }
    }
}
