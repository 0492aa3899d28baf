/*
 * Lists the choices of one vote task in a RecyclerView and keeps at most one of them marked.
 * Entries whose type is one of the two murder types get a row with an avatar and a name whose
 * colour changes with selection; other entries get a name-only row. Both row kinds share the click
 * handling in selVoteData. That method moves the sel flag to the tapped entry, redraws the old and
 * new rows and reports the position to the listener, or shows a toast instead once
 * VotePhaseFragment.isVote is set.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.fragment.VotePhaseFragment;
import com.milelia.murdermystery.module.room.model.VoteTaskModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.List;

public class VoteChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Set from the parent in onCreateViewHolder. Binding needs it for image loading, colour lookups
   * and the toast.
   */
  private Context context;
  private OnItemClickListener itemClickListener;
  private boolean isVote = false;
  private List<VoteTaskModel.VoteData> voteDataList;
  
  public VoteChildAdapter(List<VoteTaskModel.VoteData> voteDataList) {
    this.voteDataList = voteDataList;
  }
  
  /**
   * Swaps in the given list reference and redraws every row; the sel flags in that list decide
   * which row is marked.
   */
  public void updateVoteData(List<VoteTaskModel.VoteData> voteDataList) {
    this.voteDataList = voteDataList;
    notifyDataSetChanged();
  }
  
  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
  
  public void setIsVote(boolean isVote) {
    this.isVote = isVote;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType comes from getItemViewType: 0 for the two murder types inflates the avatar layout,
    // 1 for everything else inflates the name-only layout.
    context = parent.getContext();
    RecyclerView.ViewHolder holder = null;
    View view = null;
    switch (viewType) {
      case 0:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_main_child_view, null);
        holder = new VoteMainViewHolder(view);
        break;
      case 1:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_other_child_view, null);
        holder = new VoteInfoViewHolder(view);
        break;
    }
    return holder;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final VoteTaskModel.VoteData voteData = voteDataList.get(position);
    // The cast relies on getItemViewType having given this entry view type 1, the name-only
    // layout.
    if (voteData.type == VotePhaseFragment.TYPE_VOTE_TASK) {
      VoteInfoViewHolder viewHolder = (VoteInfoViewHolder) holder;
      viewHolder.tv_name.setText(voteData.vote_name);
      // Selected rows swap the background and show the check mark. Unselected rows restore both,
      // which a recycled view needs because it may have shown a selected entry before.
      if (voteData.sel) {
        viewHolder.rl_container.setBackgroundResource(R.drawable.ic_vote_child_sel_bg);
        viewHolder.iv_vote_child_sel.setVisibility(View.VISIBLE);
      } else {
        viewHolder.rl_container.setBackgroundResource(R.drawable.bg_rect_half_black);
        viewHolder.iv_vote_child_sel.setVisibility(View.GONE);
      }
      viewHolder.rl_container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selVoteData(voteData, position);
        }
      });
    } else {
      // Entries reaching this branch are expected to have been inflated as view type 0, the layout
      // with an icon.
      VoteMainViewHolder viewHolder = (VoteMainViewHolder) holder;
      if (voteData.type == VotePhaseFragment.TYPE_OTHER_MURDER) {
        ImageLoader.loadRectUrl(context, voteData.role_avatar, viewHolder.iv_icon, 5);
      } else if (voteData.type == VotePhaseFragment.TYPE_SELF_MURDER) {
        // A self-murder entry with no avatar URL shows a built-in drawable instead.
        if (TextUtils.isEmpty(voteData.role_avatar)) {
          viewHolder.iv_icon.setImageResource(R.drawable.ic_murder_self);
        } else {
          ImageLoader.loadRectUrl(context, voteData.role_avatar, viewHolder.iv_icon, 5);
        }
      }
      viewHolder.tv_name.setText(voteData.vote_name);
      // In this layout the name colour also flips with selection, unlike in the name-only row.
      if (voteData.sel) {
        viewHolder.rl_container.setBackgroundResource(R.drawable.ic_vote_child_sel_bg);
        viewHolder.iv_vote_child_sel.setVisibility(View.VISIBLE);
        viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.vote_def_cor));
      } else {
        viewHolder.rl_container.setBackgroundResource(R.drawable.bg_rect_half_black);
        viewHolder.iv_vote_child_sel.setVisibility(View.GONE);
        viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.btn_create_dialog_default));
      }
      viewHolder.rl_container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selVoteData(voteData, position);
        }
      });
    }
  }
  
  /**
   * Clicks on both row kinds end here. For example, with entry 0 marked and entry 2 tapped, entry
   * 0 is cleared, rows 0 and 2 are redrawn, entry 2 is marked, and the listener receives 2.
   */
  private void selVoteData(VoteTaskModel.VoteData voteData, int pos) {
    // The voted flag on VotePhaseFragment blocks any change once the vote has been cast.
    if (VotePhaseFragment.isVote) {
      ToastUtil.show(context, R.string.is_voted_not_again, Toast.LENGTH_SHORT);
      return;
    }
    // Tapping the entry that is already marked changes nothing and fires no callback.
    if (voteData.sel) {
      return;
    }
    int selIndex = -1;
    // Stops at the first marked entry, which keeps the list single-choice as long as only one
    // entry is marked at a time.
    for (int i = 0; i < voteDataList.size(); i++) {
      VoteTaskModel.VoteData data = voteDataList.get(i);
      if (data.sel) {
        selIndex = i;
        data.sel = false;
        break;
      }
    }
    if (selIndex != -1) {
      notifyItemChanged(selIndex);
    }
    voteData.sel = true;
    notifyItemChanged(pos);
    if (itemClickListener != null) {
      itemClickListener.onItemClick(pos);
    }
  }
  
  /**
   * The layout is chosen by entry type rather than position, so holders of one layout are recycled
   * across all entries of that kind.
   */
  @Override
  public int getItemViewType(int position) {
    VoteTaskModel.VoteData voteData = voteDataList.get(position);
    if (voteData.type == VotePhaseFragment.TYPE_OTHER_MURDER || voteData.type == VotePhaseFragment.TYPE_SELF_MURDER) {
      return 0;
    } else {
      return 1;
    }
  }
  
  @Override
  public int getItemCount() {
    // A null list yields zero rows instead of failing.
    return voteDataList == null ? 0 : voteDataList.size();
  }
  
  class VoteMainViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public ImageView iv_icon;
    public ImageView iv_vote_child_sel;
    public RelativeLayout rl_container;
    
    public VoteMainViewHolder(View itemView) {
      super(itemView);
      tv_name = itemView.findViewById(R.id.tv_name);
      iv_icon = itemView.findViewById(R.id.iv_icon);
      rl_container = itemView.findViewById(R.id.rl_container);
      iv_vote_child_sel = itemView.findViewById(R.id.iv_vote_child_sel);
    }
  }
  
  class VoteInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public ImageView iv_vote_child_sel;
    public RelativeLayout rl_container;
    
    public VoteInfoViewHolder(View itemView) {
      super(itemView);
      tv_name = itemView.findViewById(R.id.tv_name);
      rl_container = itemView.findViewById(R.id.rl_container);
      iv_vote_child_sel = itemView.findViewById(R.id.iv_vote_child_sel);
    }
  }
}
