/*
 * Renders an ordered list of game phases, highlighting the row whose phase equals the current
 * phase and dimming the others. The caller passes the phase list and starting phase to the
 * constructor, then calls updateCurPhase as the game moves on. That call stores the new phase and
 * action count and rebinds every row, so the highlight and the substituted count follow the latest
 * update.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.RoleDetailModel;
import com.milelia.murdermystery.module.room.util.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class RolePhaseAdapter extends RecyclerView.Adapter<RolePhaseAdapter.ViewHolder> {
    private Context mContext;
    private List<RoleDetailModel> list = new ArrayList<>();
    private int mCurPhase = RoomUtils.GAME_ROLE_SCRIPT_PHASE;
    /**
     * Number substituted into the search-phase text; it stays 6 until updateCurPhase supplies
     * another value.
     */
    private int mAction = 6;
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

    public RolePhaseAdapter(List<RoleDetailModel> list, int mCurPhase) {
       // Both field initializers are replaced here, and the list is kept by reference rather than
       // copied.
       this.mCurPhase = mCurPhase;
       this.list = list;
    }

    public void updateCurPhase(int curPhase, int action) {
        this.mCurPhase = curPhase;
        this.mAction = action;
        this.notifyDataSetChanged();
    }

    @Override
    public RolePhaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.role_phase_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        RoleDetailModel model = list.get(position);
        if (mCurPhase == model.phase) {
            viewHolder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            viewHolder.ll_container.setBackgroundResource(R.drawable.shape_bg_deep_white);
            // In either search phase every "%" in the detail text is replaced by mAction; e.g.
            // "left: %" with the default 6 reads "left: 6".
            if (mCurPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE || mCurPhase == RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                viewHolder.tv_desc.setText(model.tx_detail.replace("%", String.valueOf(mAction)));
            } else {
                viewHolder.tv_desc.setText(model.tx_detail);
            }
        } else {
            // Both branches set colour, background and text because recycled holders keep the
            // previous row's styling.
            viewHolder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.role_phase_content_default));
            viewHolder.ll_container.setBackgroundResource(R.drawable.shape_bg_black);
            viewHolder.tv_desc.setText(model.tx_default);
        }
        // The down indicator is hidden only on the final row and shown on every other row.
        if (position == list.size() - 1) {
            viewHolder.iv_down.setVisibility(View.GONE);
        } else {
            viewHolder.iv_down.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
