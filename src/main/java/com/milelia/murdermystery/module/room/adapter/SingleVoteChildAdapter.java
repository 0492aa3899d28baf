/*
 * A single-choice list of vote options, in which each SingleVoteChildModel's sel flag decides
 * whether its row shows the selected background and check mark. Tapping an unselected row clears
 * the first previously selected model, sets the tapped one, rebinds both rows and then reports the
 * tapped index to the listener. Tapping the row that is already selected does nothing. The
 * selection lives in the caller's models, because the list is held by reference.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.SingleVoteChildModel;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.List;

public class SingleVoteChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SingleVoteChildModel> voteDataList;
    private Context context;
    private OnItemClickListener itemClickListener;

    public SingleVoteChildAdapter(List<SingleVoteChildModel> voteDataList) {
        // Held by reference, so sel changes are written into the caller's models.
        this.voteDataList = voteDataList;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_other_child_view, null);
        return new VoteInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SingleVoteChildModel voteData = voteDataList.get(position);
        // The click uses the position from bind time, so rows must be rebound whenever items are
        // inserted or removed, or the wrong index is reported.
        final int index = position;

        VoteInfoViewHolder vHolder = (VoteInfoViewHolder) holder;

        vHolder.tv_name.setText(voteData.name);

        // Both branches set background and visibility, because recycled rows keep the previous
        // state.
        if (voteData.sel) {
            vHolder.rl_container.setBackgroundResource(R.drawable.ic_vote_child_sel_bg);
            vHolder.iv_vote_child_sel.setVisibility(View.VISIBLE);
        } else {
            vHolder.rl_container.setBackgroundResource(R.drawable.bg_rect_half_black);
            vHolder.iv_vote_child_sel.setVisibility(View.GONE);
        }

        vHolder.rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selVoteData(voteData, index);
            }
        });
    }

    private void selVoteData(SingleVoteChildModel voteData, int index) {
        // Reselecting the current choice returns early, so neither the rows nor the listener are
        // touched.
        if (voteData.sel) {
            return;
        }

        // -1 marks that no earlier selection was found.
        int preSelIndex = -1;

        // Stops at the first selected model. For example, with option 1 selected and option 3
        // tapped, preSelIndex becomes 1 and is cleared and notified, then option 3 is set and
        // notified, and the listener gets 3.
        for (int i = 0; i < voteDataList.size(); i++) {
            SingleVoteChildModel model = voteDataList.get(i);
            if (model.sel) {
                preSelIndex = i;
                model.sel = false;
                break;
            }
        }

        if (preSelIndex != -1) {
            notifyItemChanged(preSelIndex);
        }

        voteData.sel = true;
        notifyItemChanged(index);

        // The listener is called only after both flags are updated, so it sees the new selection.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index);
        }
    }

    @Override
    public int getItemCount() {
        return voteDataList == null ? 0 : voteDataList.size();
    }

    class VoteInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public RelativeLayout rl_container;
        public ImageView iv_vote_child_sel;

        public VoteInfoViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
            iv_vote_child_sel = (ImageView) view.findViewById(R.id.iv_vote_child_sel);
        }
    }
}
