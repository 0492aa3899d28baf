/*
 * Binds a list of ClueNewModel clues into rows with an icon, a name and a check mark. It tracks
 * selections through each model's isSelected flag and the running counter select_count. Row taps
 * toggle the flag, adjust the counter and report it to the optional ChatClueInterface, and the
 * third selection switches on capped mode through isSelectionFull. Binding reads that mode to
 * choose between check icons and the grey overlay. updateData resets both the counter and the mode
 * for a new list, while getSelectCount recounts from the flags rather than reading the counter.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Clue picker that allows at most three selections. Once three are selected, isSelectionFull is
 * true, and rows that are not selected are greyed and refuse taps.
 */
public class ChatClueListAdapter extends RecyclerView.Adapter<ChatClueListAdapter.ViewHolder> {

    /**
     * Replaced by the constructor and updateData; getItemCount treats null as empty.
     */
    private List<ClueNewModel> mData = new ArrayList<>();
    private Context mContext;
    private boolean isSelectionFull = false;
    private ChatClueInterface itemClickListener;
    /**
     * Changed only by row taps and reset by updateData; it is the value the listener receives and
     * the one that decides capped mode.
     */
    private int select_count = 0;

    public ChatClueListAdapter(List<ClueNewModel> clueModels) {
        mData = clueModels;
    }

    public void updateData(List<ClueNewModel> clueModels) {
        isSelectionFull = false;
        select_count = 0;
        mData = clueModels;
        notifyDataSetChanged();
    }

    public void setClickCallBack(ChatClueInterface listener) {
        itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here rather than in the constructor, so it is null until the
        // first holder is created; binding, image loading and toasts all depend on it.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_clue_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ClueNewModel model = mData.get(position);
        // Empty image URLs show the default rectangle directly; otherwise the loader gets the same
        // default plus a 5dp corner value converted to pixels.
        if (!TextUtils.isEmpty(model.image)) {
            ImageLoader.loadUrlOrDefault(mContext, model.image, holder.item_iv_clue_icon, CommonUtil.dpToPx(mContext, 5.0F),
                    R.drawable.ic_rect_img_default);
        } else {
            holder.item_iv_clue_icon.setImageResource(R.drawable.ic_rect_img_default);
        }
        holder.item_tv_clue_desc.setText(model.name);

        // In capped mode, selected rows show the selected check with no overlay, and unselected
        // rows hide the check and show the grey overlay. Outside capped mode, every row shows a
        // check in its selected or default form and no overlay.
        if (isSelectionFull) {
            if (model.isSelected) {
                holder.iv_grey_bg.setVisibility(View.GONE);
                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setBackgroundResource(R.drawable.ic_check_sel);
            } else {
                holder.iv_grey_bg.setVisibility(View.VISIBLE);
                holder.iv_check.setVisibility(View.GONE);
            }
        } else {
            if (model.isSelected) {
                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setBackgroundResource(R.drawable.ic_check_sel);
            } else {
                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setBackgroundResource(R.drawable.ic_check_def);
            }
            holder.iv_grey_bg.setVisibility(View.GONE);
        }

        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the model up again at click time using the position captured at bind time,
                // not the holder's current adapter position.
                ClueNewModel model = mData.get(position);
                if (!model.isSelected) {
                    // Tapping an unselected row in capped mode only shows a toast and changes
                    // nothing.
                    if (isSelectionFull) {
                        ToastUtil.showToast(mContext, R.string.atmost_select_three_clue, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only this row's icon is changed here. Other rows show capped mode's overlay
                    // the next time they are bound.
                    holder.iv_check.setBackgroundResource(R.drawable.ic_check_sel);
                    model.isSelected = true;
                    select_count++;

                    if (itemClickListener != null) {
                        itemClickListener.setClueNum(select_count);
                    }
                    // Reaching three, for example after taps on rows 0, 2 and 5, switches on
                    // capped mode.
                    if (select_count >= 3) {
                        isSelectionFull = true;
                    }
                } else {
                    // Deselecting is allowed even in capped mode, and the listener hears the
                    // reduced count before the mode check below.
                    holder.iv_check.setBackgroundResource(R.drawable.ic_check_def);
                    model.isSelected = false;
                    select_count--;
                    if (itemClickListener != null) {
                        itemClickListener.setClueNum(select_count);
                    }
                    // Dropping below three selections leaves capped mode and rebinds the rows.
                    if (select_count < 3 && isSelectionFull) {
                        isSelectionFull = false;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Counts isSelected flags across the whole current list, so it also sees selections already
     * set in a list passed to updateData, where select_count starts again at zero.
     */
    public int getSelectCount() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView item_tv_clue_desc;
        public ImageView item_iv_clue_icon;
        public ImageView iv_check;
        public LinearLayout ll_container;
        public ImageView iv_grey_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            item_tv_clue_desc = itemView.findViewById(R.id.item_tv_clue_desc);
            item_iv_clue_icon = itemView.findViewById(R.id.item_iv_clue_icon);
            iv_check = itemView.findViewById(R.id.iv_check);
            ll_container = itemView.findViewById(R.id.ll_container);
            iv_grey_bg = itemView.findViewById(R.id.iv_grey_bg);
        }
    }

    /**
     * Called after every tap that changes a selection, with the new value of select_count.
     */
    public interface ChatClueInterface {
        void setClueNum(int num);
    }
}
