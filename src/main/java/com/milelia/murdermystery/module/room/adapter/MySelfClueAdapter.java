/*
 * Lists the current player's clues and special task props, each row with an image, source label,
 * title, text and an action button. Normal clues show who they came from and whether they are
 * public, while props show a transfer button whose look depends on tranSendingType. Button taps go
 * back through ClueOpenCallBack after a double-click check, and tapping the image opens it full
 * size. Clue text for normal clues comes from the RoomPlayDataPresenter singleton.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.view.ShowBigImgDialog;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的线索
 */
public class MySelfClueAdapter extends RecyclerView.Adapter<MySelfClueAdapter.ClueItemHolder> {
    private RoomPlayDataPresenter roomPlayDataPresenter;
    /**
     * Holds copies added from the caller's lists, so outside changes appear only through the
     * update methods.
     */
    private List<ClueNewModel> mClueList = new ArrayList<>();
    private Context mContext;
    private ClueOpenCallBack mCallBack;

    public void setCallBack(ClueOpenCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Copies the models and caches the presenter singleton.
     */
    public MySelfClueAdapter(List<ClueNewModel> models, int selfRoleId) {
        mClueList.addAll(models);
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
    }

    public void updateData(List<ClueNewModel> models) {
        mClueList.clear();
        mClueList.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Replaces one entry, throwing IndexOutOfBoundsException for a position outside the list, then
     * refreshes all rows.
     */
    public void updateSingleData(int position, ClueNewModel model) {
        mClueList.set(position, model);
        notifyDataSetChanged();
    }

    public void removeSingleData(int position) {
        // A position out of range is ignored, so removing the same stale index twice cannot throw.
        if (position >= 0 && position < mClueList.size()) {
            mClueList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public ClueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder and showNormalItem, which read resources through it.
        mContext = parent.getContext();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_manager_clue_recycler_linear_item, parent, false);
        return new ClueItemHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ClueItemHolder holder, int position) {
        final ClueNewModel model = mClueList.get(position);
        Resources res = mContext.getResources();
        ImageLoader.loadRectUrlWithRadius(mContext, model.image, holder.leftIv, CommonUtil.dpToPx(4.0F), false);
        holder.titleTv.setText(model.name);
        // task_props 0 marks a normal clue, and any other value is styled as a special prop using
        // its own content_self text.
        if (model.task_props == 0) {
            holder.rl_container.setBackgroundColor(res.getColor(R.color.clue_item_def_bg));
            holder.nameTV.setTextColor(res.getColor(R.color.clue_normal_name_color));
            holder.titleTv.setTextColor(res.getColor(R.color.clue_normal_title));
            holder.contentTv.setTextColor(res.getColor(R.color.clue_normal_detail));
            showNormalItem(model, holder);
        } else {
            holder.rl_container.setBackgroundResource(R.drawable.ic_special_item_bg);
            holder.tv_mine_tip.setVisibility(View.GONE);
            holder.rightIv.setVisibility(View.GONE);
            holder.nameTV.setText(R.string.special_task_tool);
            holder.nameTV.setTextColor(res.getColor(R.color.clue_red_color));
            holder.titleTv.setTextColor(res.getColor(R.color.clue_special_title));
            holder.contentTv.setTextColor(res.getColor(R.color.clue_special_detail));
            holder.openBt.setVisibility(View.VISIBLE);
            // tranSendingType 1 shows a grey button that the click handler ignores, 0 shows the
            // active button, and 2 hides it. Other values keep whatever image the reused holder
            // had.
            if (model.tranSendingType == 1) {
                holder.openBt.setImageResource(R.drawable.ic_tran_send_grey);
            } else {
                if (model.tranSendingType == 0) {
                    holder.openBt.setImageResource(R.drawable.ic_tran_send_bg);
                } else {
                    if (model.tranSendingType == 2) {
                        holder.openBt.setVisibility(View.GONE);
                    }
                }
            }
            holder.contentTv.setText(model.content_self);
        }
        holder.openBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click check runs only after mCallBack is confirmed set, so taps with
                // no callback never reach it.
                if (mCallBack != null && !CommonUtil.isDoubleClick()) {
                    if (model.task_props == 0) {
                        // Sets is_public on the list's own object before reporting, so the next
                        // bind of this row goes through showOtherClue's already-public branch.
                        model.is_public = 1;
                        mCallBack.buttonOpenClick(model);
                    } else {
                        if (model.tranSendingType == 1) {
                            return;
                        }
                        mCallBack.buttonTranSendClick(model);
                    }
                }
            }
        });
        holder.leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isDoubleClick()) {
                    ShowBigImgDialog dialog = ShowBigImgDialog.getInstance(mContext);
                    dialog.create(model.image);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Fills the source label by replacing "%" in the template with "myself" for own clues or with
     * related_name for others.
     */
    private void showNormalItem(ClueNewModel model, ClueItemHolder holder) {
        Resources res = mContext.getResources();
        String related_name = res.getString(R.string.manager_clue_tab_clue_item_from);
        if (model.is_my == 1) {
            holder.rightIv.setVisibility(View.GONE);
            String myself = related_name.replace("%", res.getString(R.string.manager_clue_fragment_my_self));
            holder.nameTV.setText(myself);
            // The "mine" tip appears when the player's own text differs from the shared content. A
            // null content_self would throw here.
            if (model.content_self.equals(model.content)) {
                holder.tv_mine_tip.setVisibility(View.GONE);
            } else {
                holder.tv_mine_tip.setVisibility(View.VISIBLE);
            }
            // Own clues get no open button, and INVISIBLE keeps the row's layout space.
            holder.openBt.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_mine_tip.setVisibility(View.GONE);
            showOtherClue(related_name, model, holder, res);
        }
        showContent(model, holder);
    }

    private void showContent(ClueNewModel model, ClueItemHolder holder) {
        holder.contentTv.setText(roomPlayDataPresenter.getClueContent(model));
    }

    public void showOtherClue(String related_name, ClueNewModel model, ClueItemHolder holder, Resources res) {
        String otherName = related_name.replace("%", model.related_name);
        holder.nameTV.setText(otherName);
        // Either flag counts as public, so a clue opened locally or reported public elsewhere
        // shows the same already-open badge.
        if (model.is_public == 1 || model.publicX == 1) {
            // 公开过了,隐藏掉开放按钮
            holder.openBt.setVisibility(View.INVISIBLE);
            // 右下角显示已公开
            holder.rightIv.setVisibility(View.VISIBLE);
            holder.rightIv.setImageResource(R.drawable.ic_already_open);
        } else {
            // 没有公开过,显示公开按钮
            holder.openBt.setImageResource(R.drawable.ic_open_bg);
            holder.openBt.setVisibility(View.VISIBLE);
            // 右下角隐藏
            holder.rightIv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mClueList == null ? 0 : mClueList.size();
    }


    /**
     * buttonOpenClick is for publishing a normal clue and buttonTranSendClick for transferring a
     * prop, and each is called only from the open button.
     */
    public interface ClueOpenCallBack {
        void buttonOpenClick(ClueNewModel model);

        void buttonTranSendClick(ClueNewModel model);
    }

    public class ClueItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_container;
        public ImageView leftIv;
        public TextView nameTV;
        public TextView titleTv;
        public TextView contentTv;
        public ImageView openBt;
        public ImageView rightIv;
        public TextView tv_mine_tip;

        public ClueItemHolder(View itemView) {
            super(itemView);
            leftIv = itemView.findViewById(R.id.iv_head_icon);
            nameTV = itemView.findViewById(R.id.tv_from_name);
            titleTv = itemView.findViewById(R.id.tv_name);
            contentTv = itemView.findViewById(R.id.tv_detail);
            openBt = itemView.findViewById(R.id.manager_clue_fragment_right_button);
            rightIv = itemView.findViewById(R.id.manager_clue_fragment_right_bottom_image);
            tv_mine_tip = itemView.findViewById(R.id.tv_mine_tip);
            rl_container = itemView.findViewById(R.id.rl_container);
        }
    }
}
