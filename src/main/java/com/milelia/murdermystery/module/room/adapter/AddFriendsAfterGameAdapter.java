/*
 * Lists the other players after a game, one row each, showing an avatar with an optional frame, a
 * shortened nickname, the role they played, a sex-coloured age badge and a friend-request control.
 * Rows are bound from RoomUserModel.DataBean entries held in mRoleList, which updateData swaps
 * wholesale before redrawing every row. Tapping a row's add button hands the user id and row
 * position to the OnClickListener registered through setAdapterClickListener. It then marks the
 * row as waiting locally, so the row changes without a rebind. The listener is optional; with none
 * set the row still flips to the waiting state.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.RoomUserModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddFriendsAfterGameAdapter extends RecyclerView.Adapter<AddFriendsAfterGameAdapter.RoleInfoViewHolder> {

    private Context mContext;
    /**
     * Assigned directly by the constructor and updateData, so callers share the same list; a null
     * list yields zero rows through getItemCount.
     */
    public List<RoomUserModel.DataBean> mRoleList;
    private OnClickListener clickListener;

    public AddFriendsAfterGameAdapter(Context context, List<RoomUserModel.DataBean> list) {
        mContext = context;
        mRoleList = list;
    }

    public List<RoomUserModel.DataBean> getRoleList() {
        return mRoleList;
    }

    public RoomUserModel.DataBean getRole(int index) {
        // Indexes the current list directly with no range check, so index must be below
        // getItemCount.
        return mRoleList.get(index);
    }

    /**
     * Replaces the list reference and redraws all rows, so friend_status values changed by earlier
     * taps carry over only if the new list holds the same DataBean objects.
     */
    public void updateData(List<RoomUserModel.DataBean> list) {
        mRoleList = list;
        notifyDataSetChanged();
    }

    public void setAdapterClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RoleInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_all_friends, parent, false);
        return new RoleInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoleInfoViewHolder holder, int position) {
        final int index = position;

        final RoomUserModel.DataBean roleInfo = mRoleList.get(position);
        // An empty frame URL falls back to the tran drawable, so a recycled holder never keeps a
        // previous user's frame.
        if(!TextUtils.isEmpty(roleInfo.avatar_frame)){
            ImageLoader.loadUrl(mContext, roleInfo.avatar_frame, holder.iv_head_frame);
        } else {
            holder.iv_head_frame.setImageResource(R.drawable.tran);
        }
        ImageLoader.loadRectUrl(mContext, roleInfo.avatar, holder.ivRoleIcon, 5);
        String nickName = roleInfo.nickname;
        // Nicknames longer than four characters keep their first four characters plus "...", so a
        // seven-character name shows as four characters and an ellipsis; nickname must not be null
        // here.
        if (nickName.length() > 4) {
            nickName = nickName.substring(0, 4) + "...";
        }
        holder.tvUserName.setText(nickName);
        // Fills the "%s" placeholder in the view's original layout text with this row's role name.
        String text = holder.roleNameTemplate;
        text = text.replace("%s", roleInfo.role_name);
        holder.tvRoleName.setText(text);
        // Only sex "1" gets the male background and text colour; any other value, including null,
        // falls through to the female styling.
        if ("1".equals(roleInfo.sex)) {
            holder.rlInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_male));
            holder.tvAge.setTextColor(ContextCompat.getColor(mContext, R.color.male));
        } else {
            holder.rlInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_female));
            holder.tvAge.setTextColor(ContextCompat.getColor(mContext, R.color.female));
        }

        // Age is the current year minus the first four characters of birthday read as a number. A
        // null or empty birthday, or any exception from substring or parseInt, shows "18" instead.
        @SuppressLint("SimpleDateFormat") DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = fmt.format(new Date(System.currentTimeMillis()));
        try {
            if (roleInfo.birthday == null || "".equals(roleInfo.birthday)) {
                holder.tvAge.setText("18");
            } else {
                String birthYear = roleInfo.birthday.substring(0, 4);
                int iBirthYear = Integer.parseInt(birthYear);
                String year = strDate.substring(0, 4);
                int iYear = Integer.parseInt(year);
                holder.tvAge.setText(String.valueOf(iYear - iBirthYear));

            }
        } catch (Exception e) {
            holder.tvAge.setText("18");
        }

        // friend_status "0" shows the pending tip and "1" the already-added tip, both hiding the
        // button with INVISIBLE so the row keeps its layout; any other value shows the button.
        if("0".equals(roleInfo.friend_status)){
            holder.btnAddFriend.setVisibility(View.INVISIBLE);
            holder.tvTips.setVisibility(View.VISIBLE);
            holder.tvTips.setText(R.string.wait_for_agree);
        } else if("1".equals(roleInfo.friend_status)){
            holder.btnAddFriend.setVisibility(View.INVISIBLE);
            holder.tvTips.setVisibility(View.VISIBLE);
            holder.tvTips.setText(R.string.already_add);
        } else {
            holder.btnAddFriend.setVisibility(View.VISIBLE);
            holder.tvTips.setVisibility(View.INVISIBLE);
        }

        // The click closes over this bind's roleInfo and index. After notifying the listener it
        // shows the waiting tip and writes "0" into friend_status, so a later rebind of the same
        // object keeps the waiting state.
        holder.btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClickAddFriend(roleInfo.id, index);
                }
                holder.btnAddFriend.setVisibility(View.INVISIBLE);
                holder.tvTips.setVisibility(View.VISIBLE);
                holder.tvTips.setText(R.string.wait_for_agree);
                roleInfo.friend_status = "0";
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mRoleList != null) {
            return mRoleList.size();
        }
        return 0;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position and inflates a new one for each distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    class RoleInfoViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivRoleIcon;
        public ImageView iv_head_frame;
        public TextView tvUserName;
        public TextView tvRoleName;
        /**
         * Read once from the freshly inflated layout before any bind overwrites the text, so each
         * rebind starts from the text still holding the %s placeholder rather than a previous role
         * name.
         */
        public String roleNameTemplate;
        public TextView tvAge;
        public Button btnAddFriend;
        public TextView tvTips;
        public RelativeLayout rlInfo;

        public RoleInfoViewHolder(View itemView) {
            super(itemView);
            iv_head_frame = itemView.findViewById(R.id.iv_head_frame);
            ivRoleIcon = itemView.findViewById(R.id.item_add_all_friends_icon);
            tvUserName = itemView.findViewById(R.id.item_add_all_friends_name);
            tvRoleName = itemView.findViewById(R.id.item_add_all_friends_role_name);
            roleNameTemplate = tvRoleName.getText().toString();
            tvAge = itemView.findViewById(R.id.item_add_all_friends_age);
            btnAddFriend = itemView.findViewById(R.id.item_add_all_friends_add);
            tvTips = itemView.findViewById(R.id.item_add_all_friends_tips);
            rlInfo = itemView.findViewById(R.id.item_add_all_friends_info);
        }
    }

    /**
     * Receives the clicked user's id and the row position captured at bind time; the adapter
     * already switches the row to waiting, so implementations need not refresh it.
     */
    public interface OnClickListener{
        void onClickAddFriend(String userId, int index);
    }
}
