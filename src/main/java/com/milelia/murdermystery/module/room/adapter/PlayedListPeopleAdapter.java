/*
 * Shows group members, each as an avatar, a name and an optional avatar frame. The adapter holds
 * the caller's list by reference rather than copying it, and updateData swaps in a new reference
 * and redraws every row.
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
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlayedListPeopleAdapter extends RecyclerView.Adapter<PlayedListPeopleAdapter.ViewHolder> {
        private Context mContext;
        // 数据
        private List<GroupMemberModel> mData = new ArrayList<>();

        public PlayedListPeopleAdapter(List<GroupMemberModel> rolelist) {
            // Stores the reference itself, so changes to the caller's list appear only after a
            // notify call. A null list gives zero rows through getItemCount.
            mData = rolelist;
        }


    public void updateData(List<GroupMemberModel> rolelist) {
        mData = rolelist;
        notifyDataSetChanged();
    }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();

            View view = LayoutInflater.from(mContext).inflate(R.layout.played_script_adapter_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final GroupMemberModel model = mData.get(position);

            // mContext was set in onCreateViewHolder, which RecyclerView always runs before it
            // binds the new holder.
            ImageLoader.loadRectUrl(mContext, model.headurl, holder.iv_avatar, 2);

            holder.tv_role_name.setText(model.name);

            // The frame is loaded only when avatar_frame is non-empty. Otherwise a transparent
            // drawable is set so that a recycled holder does not keep the previous member's frame.
            if (!TextUtils.isEmpty(model.avatar_frame)){
                ImageLoader.loadUrl(mContext, model.avatar_frame, holder.iv_head_frame);
            } else {
                holder.iv_head_frame.setImageResource(R.drawable.tran);
            }
        }

        @Override
        public int getItemCount() {
            // A null list, passed to the constructor or to updateData, gives zero rows instead of
            // a NullPointerException.
            if (mData == null)
                return 0;

            return mData.size();
        }

        public class ViewHolder extends BaseViewHolder {

            public ImageView iv_avatar;
            public TextView tv_role_name;
            // 头像框
            public ImageView iv_head_frame;


            public ViewHolder(final View itemView) {
                super(itemView);

                tv_role_name = itemView.findViewById(R.id.tv_role_name);
                iv_avatar = itemView.findViewById(R.id.iv_avatar);
                iv_head_frame = itemView.findViewById(R.id.iv_head_frame);
            }
        }
    }
