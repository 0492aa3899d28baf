/*
 * Shows one result row per role: an avatar, the name, the vote count followed by a localized
 * suffix, and a murderer marker when isMurder is true. The list is held by reference, and a null
 * list gives zero rows.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.GameRoleResultModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class ResultRoleVotesAdapter extends RecyclerView.Adapter<ResultRoleVotesAdapter.RoleInfoViewHolder> {
    private Context context;

    private List<GameRoleResultModel> listVoteInfo;

    public ResultRoleVotesAdapter(List<GameRoleResultModel> listVoteInfo) {
        this.listVoteInfo = listVoteInfo;
    }

    @Override
    public RoleInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_result_vote, null);
        return new RoleInfoViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RoleInfoViewHolder holder, int position) {
        final GameRoleResultModel model = listVoteInfo.get(position);

        // An empty or null avtar falls back to a local drawable, so a row never shows a stale
        // image from a recycled holder.
        if (TextUtils.isEmpty(model.avtar)) {
            holder.iv_icon.setImageResource(R.drawable.ic_murder_self);
        } else {
            ImageLoader.loadRectUrl(context, model.avtar, holder.iv_icon, 2);
        }

        holder.name.setText(model.name);
        // The number comes first and the localized suffix is appended. A voteNum of 3 shows as "3"
        // followed by the result_vote string.
        holder.votes.setText(model.voteNum + context.getString(R.string.result_vote));
        if (model.isMurder) {
            holder.murderer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // the role is the murderer.
            holder.murderer.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        if (listVoteInfo == null) {
            return 0;
        } else {
            return listVoteInfo.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView never reuses a
        // holder from one position at another.
        return position;
    }

    class RoleInfoViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView votes;
        public ImageView murderer;
        public ImageView iv_icon;

        public RoleInfoViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.item_result_role_name);
            votes = itemView.findViewById(R.id.item_result_role_votes);
            murderer = itemView.findViewById(R.id.item_result_murderer);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
