/*
 * Shows a list of game rooms in a RecyclerView, one row per DataBean: script name, seats filled
 * out of total roles, rating, subject, room name and cover image, plus an overlay and a lock icon
 * chosen from the bean's flags. The list given to the constructor or to updateData is read
 * directly at bind time. Tapping a row hands that row's room number, as a string, to the listener
 * set with setListener. The context is captured when a view holder is created and is then reused
 * for string resources and image loading during binding.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class GameCenterRoomAdapter extends RecyclerView.Adapter<GameCenterRoomAdapter.GameCenterHolder> {
    /**
     * Backing list, held by reference rather than copied; getItemCount and every bind read it
     * directly, so it must not be null.
     */
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList;
    /**
     * Set in onCreateViewHolder from the parent view; RecyclerView creates a holder before it
     * binds it, so the context is ready when onBindViewHolder runs.
     */
    private Context mContext;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private GameCenterRoomItemListener mListener;

    public interface GameCenterRoomItemListener {
        void itemClick(String roomNo);
    }

    public GameCenterRoomAdapter(List<GameCenterRoomModel.DataBeanX.DataBean> list) {
        this.mList = list;
    }


    /**
     * Swaps in the whole list reference and redraws every row; no per-item change events are sent.
     */
    public void updateData(List<GameCenterRoomModel.DataBeanX.DataBean> newList) {
        this.mList = newList;
        this.notifyDataSetChanged();
    }

    public void setListener(GameCenterRoomItemListener listener) {
        this.mListener = listener;
    }


    public class GameCenterHolder extends BaseViewHolder {
        public LinearLayout mParentLL;
        public TextView nameText;
        public TextView progressText;
        public TextView scoreText;
        public TextView mMainText;
        public TextView contentText;
        public ImageView houseImage;
        public RelativeLayout rl_gaming_masking;
        public ImageView iv_lock;
        public TextView playingTips;

        /**
         * Looks up every child view once per holder so binding does not search the row's view tree
         * again.
         */
        public GameCenterHolder(View itemView) {
            super(itemView);
            mParentLL = itemView.findViewById(R.id.item_game_center_room_list_item_ll);
            nameText = itemView.findViewById(R.id.item_game_center_room_list_name_tv);
            progressText = itemView.findViewById(R.id.item_game_center_room_list_progress_tv);
            scoreText = itemView.findViewById(R.id.item_game_center_room_score_tv);
            mMainText = itemView.findViewById(R.id.item_game_center_room_list_main_details_tv);
            contentText = itemView.findViewById(R.id.item_game_center_room_details_tv);
            houseImage = itemView.findViewById(R.id.item_game_center_house_image);
            rl_gaming_masking = itemView.findViewById(R.id.rl_gaming_masking);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            playingTips = itemView.findViewById(R.id.game_center_list_playing_tips);
        }
    }

    @Override
    public GameCenterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_game_center_room_list_item, parent, false);
        GameCenterRoomAdapter.GameCenterHolder vh = new GameCenterRoomAdapter.GameCenterHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(GameCenterHolder holder, final int position) {
        holder.nameText.setText(mList.get(position).script_name);
        // Shows seats taken over total roles, e.g. member_num 3 and role_num 6 gives "3/6".
        holder.progressText.setText(mList.get(position).member_num + "/" + mList.get(position).role_num);
        holder.scoreText.setText(mContext.getResources().getString(R.string.game_center_room_rate) +
                mList.get(position).rate);
        holder.mMainText.setText(mContext.getResources().getString(R.string.script_more_main_details) +
                mList.get(position).subject_name);
        holder.contentText.setText(mList.get(position).room_name);
        // The corner radius of 5 dp is converted to pixels for this device, and img_default is
        // passed as the fallback drawable.
        ImageLoader.display(mContext, mList.get(position).cover, holder.houseImage,
                UserManager.dip2px(mContext, 5.0F), R.drawable.img_default);

        // low_level 1 wins over room_status: the overlay shows with the score-status tip.
        // Otherwise room_status 2 shows the overlay and room_status 1 hides it.
        if (mList.get(position).low_level == 1) {
            holder.rl_gaming_masking.setVisibility(View.VISIBLE);
            holder.playingTips.setText(mContext.getResources().getString(R.string.game_center_list_score_status));
        } else if (mList.get(position).room_status == 2) {
            holder.rl_gaming_masking.setVisibility(View.VISIBLE);
        } else if (mList.get(position).room_status == 1) {
            holder.rl_gaming_masking.setVisibility(View.GONE);
        }

        // has_password 1 shows the lock; any other value hides it.
        if (mList.get(position).has_password == 1) {
            holder.iv_lock.setVisibility(View.VISIBLE);
        } else {
            holder.iv_lock.setVisibility(View.GONE);
        }

        // A new click listener replaces the old one on each bind of this recycled row. mListener
        // is read only at click time, so a listener set after binding is still used.
        holder.mParentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // room_no goes through String.valueOf, so a number such as 1024 reaches the
                    // listener as "1024".
                    mListener.itemClick(String.valueOf(mList.get(position).room_no));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count is the current list's size; an empty list shows no rows.
        return mList.size();
    }
}
