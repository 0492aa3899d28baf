/*
 * Lists roles for selection. Each row shows the role's avatar, name and intro, and, once a player
 * has taken the role, that player's avatar, name and ready status. The adapter keeps its own copy
 * of the list: updateData replaces all entries, while updateSingleData replaces one entry and
 * redraws only that row. Row taps go to the OnItemClickListener with the row's current adapter
 * position.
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
import com.milelia.murdermystery.module.room.model.RoleInfoModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RoleInfoAdapter extends RecyclerView.Adapter<RoleInfoAdapter.ViewHolder> {
    private Context mContext;
    // 数据
    private List<RoleInfoModel> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. singleDetails must not be null.
     */
    public RoleInfoAdapter(List<RoleInfoModel> singleDetails) {
            mData.addAll(singleDetails);
        }

        public void updateData(List<RoleInfoModel> dataList) {
            mData.clear();
            mData.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * An out-of-range position is ignored without an error. With 4 entries, position 4 or -1
         * returns with no change.
         */
        public void updateSingleData(int position, RoleInfoModel roleInfoModel) {
            if (position < 0 || position >= mData.size()) {
                return;
            }
            mData.set(position, roleInfoModel);
            // notifyItemChanged rebinds only this row, instead of every row as updateData does.
            notifyItemChanged(position);
        }

        public void setClickCallBack(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();

            View view = LayoutInflater.from(mContext).inflate(R.layout.room_role_info_adapter_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final RoleInfoModel model = mData.get(position);
            holder.tv_role_name.setText(model.role_name);
            holder.tv_role_desc.setText(model.intro);

            ImageLoader.loadRectUrlWithRadius(mContext, model.role_avatar, holder.iv_role_icon, 5, false);

            // A non-empty headurl means a player has taken the role, so the frame, the player's
            // avatar and the status icon are shown. Otherwise the row shows a transparent
            // background, the ic_selected placeholder and no status icon. Both branches set every
            // field, which keeps recycled rows consistent.
            if (!TextUtils.isEmpty(model.headurl)) {
                // 显示背景
                holder.iv_icon.setBackgroundResource(R.drawable.ic_role_frame);
                // 显示内容
                ImageLoader.loadRectUrl(mContext, model.headurl, holder.iv_icon, 2);
                holder.iv_status.setVisibility(View.VISIBLE);
            } else {
                holder.iv_icon.setBackgroundResource(R.drawable.tran);
                holder.iv_icon.setImageResource(R.drawable.ic_selected);
                holder.iv_status.setVisibility(View.INVISIBLE);
            }

            // An empty name falls back to the click_select string, which prompts the user to pick
            // the role.
            if (!TextUtils.isEmpty(model.name)) {
                holder.tx_name.setText(model.name);
            } else {
                holder.tx_name.setText(R.string.click_select);
            }

            // phaseReady 0 shows the unready icon and any other value shows the ready icon. The
            // icon is set even while it is hidden, so it is already correct when it becomes
            // visible.
            if (model.phaseReady == 0) {
                holder.iv_status.setImageResource(R.drawable.ic_wait_unready);
            } else {
                holder.iv_status.setImageResource(R.drawable.ic_wait_ready);
            }
        }

        @Override
        public int getItemCount() {
            if (mData == null)
                return 0;

            return mData.size();
        }

        public class ViewHolder extends BaseViewHolder {

            public TextView tv_role_name;
            public TextView tv_role_desc;
            public ImageView iv_role_icon;
            public ImageView iv_status;
            public TextView tx_name;
            public ImageView iv_icon;
            public ViewHolder(final View itemView) {
                super(itemView);
                // The listener is attached once per holder and reads getAdapterPosition at tap
                // time, so it reports the row's current position after moves. It reports
                // NO_POSITION (-1) if the row's data was just removed and the layout has not yet
                // updated.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null){
                            itemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
                });

                iv_role_icon = itemView.findViewById(R.id.iv_role_icon);
                tv_role_name = itemView.findViewById(R.id.tv_role_name);
                tv_role_desc = itemView.findViewById(R.id.tv_role_desc);
                iv_status = itemView.findViewById(R.id.iv_status);
                // The status starts hidden until binding decides whether a player has taken the
                // role.
                iv_status.setVisibility(View.INVISIBLE);
                tx_name = itemView.findViewById(R.id.tv_name);
                iv_icon = itemView.findViewById(R.id.iv_icon);
            }
        }
}
