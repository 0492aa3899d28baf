/*
 * Lists candidate roles for the murderer vote in a RecyclerView and lets the player mark exactly
 * one of them. Each row shows a role's avatar, name and intro, plus a check mark driven by the
 * model's sel flag. A tap on an unmarked row moves the mark from the previously marked row to the
 * tapped one, redraws both rows and reports the position through the OnItemClickListener. Once
 * VotePhaseFragment.isVote is true, taps only show a toast saying the vote cannot be cast again.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.fragment.VotePhaseFragment;
import com.milelia.murdermystery.module.room.model.VoteRoleModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.List;

public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.VoteInfoViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used later for image loading and the toast,
     * so it is null until the first holder is created.
     */
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<VoteRoleModel> listRoleInfo;

    public VoteAdapter(List<VoteRoleModel> roleInfoList) {
        listRoleInfo = roleInfoList;
    }

    /**
     * The sel flags on the given models decide which row shows the check mark after the redraw.
     */
    public void updateVoteData(List<VoteRoleModel> roleInfoList) {
        listRoleInfo = roleInfoList;
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public VoteInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_murderer, null);
        VoteInfoViewHolder vh = new VoteInfoViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VoteInfoViewHolder holder, final int pos) {
        final VoteRoleModel roleInfo = listRoleInfo.get(pos);
        if (roleInfo.type == VotePhaseFragment.TYPE_OTHER_MURDER) {
            ImageLoader.loadRectUrl(context, roleInfo.role_avatar, holder.icon, 5);
        } else if (roleInfo.type == VotePhaseFragment.TYPE_SELF_MURDER) {
            // A self-murder row with no avatar URL falls back to a built-in drawable.
            if (TextUtils.isEmpty(roleInfo.role_avatar)) {
                holder.icon.setImageResource(R.drawable.ic_murder_self);
            } else {
                ImageLoader.loadRectUrl(context, roleInfo.role_avatar, holder.icon, 5);
            }
        }
        holder.name.setText(roleInfo.role_name);
        holder.introduction.setText(roleInfo.role_intro);

        if (roleInfo.sel) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // The listener is attached on every bind so that it closes over this row's model and
        // position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VotePhaseFragment.isVote) {
                    // Tapping the row that is already marked does nothing and does not notify the
                    // listener.
                    if (roleInfo.sel) {
                        return;
                    }
                    // Only the first marked row found is cleared, which is enough while at most
                    // one row holds sel. For example, with row 1 marked and row 3 tapped, the loop
                    // clears row 1, rows 1 and 3 are redrawn, and the listener receives 3.
                    int selIndex = -1;
                    for (int i = 0; i < listRoleInfo.size(); i++) {
                        VoteRoleModel roleInfo = listRoleInfo.get(i);
                        if (roleInfo.sel) {
                            selIndex = i;
                            roleInfo.sel = false;
                            break;
                        }
                    }
                    if (selIndex != -1) {
                        notifyItemChanged(selIndex);
                    }
                    // Here roleInfo is again the tapped row's model, because the loop's roleInfo
                    // was scoped to the loop body.
                    roleInfo.sel = true;
                    notifyItemChanged(pos);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                } else {
                    ToastUtil.show(context, R.string.is_voted_not_again, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listRoleInfo == null ? 0 : listRoleInfo.size();
    }

    class VoteInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView introduction;
        public ImageView icon;
        public ImageView select;
        public View rootView;

        public VoteInfoViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_vote_role_name);
            introduction = (TextView) itemView.findViewById(R.id.item_vote_role_introduction);
            icon = (ImageView) itemView.findViewById(R.id.item_vote_role_icon);
            select = (ImageView) itemView.findViewById(R.id.item_vote_select);
            // Starts hidden; onBindViewHolder then switches it to VISIBLE or GONE from the sel
            // flag.
            select.setVisibility(View.INVISIBLE);
            rootView = itemView.findViewById(R.id.item_vote);
        }
    }
}
