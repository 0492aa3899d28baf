/*
 * Displays authors the user does not yet follow, one row each with avatar, optional avatar frame,
 * nickname and a follow button. The adapter keeps the caller's list by reference. setData swaps
 * that list and redraws every row, while markAlreadyFocus sets one entry's flag and redraws only
 * that row. A tap on the follow button of an author not yet followed passes the row position to
 * the OnFocusClickListener, and the button's style changes only after markAlreadyFocus is called.
 * A tap on the avatar starts AuthorPageActivity for that author.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.model.NotFocusAuthorModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.List;

public class NotFocusAuthorAdapter extends RecyclerView.Adapter<NotFocusAuthorAdapter.ViewHolder> {

    /**
     * Set from the parent in createItemView and read by binding, image loading and the click
     * handlers; RecyclerView creates a holder before binding it, so it is assigned before bindItem
     * first runs.
     */
    private Context mContext;
    /**
     * Kept by reference, so edits made through the caller's list appear on screen only after a
     * notify call such as setData or markAlreadyFocus.
     */
    private List<NotFocusAuthorModel.DataBeanX.DataBean> data;

    /**
     * Optional; while it is null, the follow button does nothing at all, not even the
     * already-followed toast.
     */
    private OnFocusClickListener listener;

    public NotFocusAuthorAdapter(List<NotFocusAuthorModel.DataBeanX.DataBean> data) {
        this.data = data;
    }

    public void setData(List<NotFocusAuthorModel.DataBeanX.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnFocusClickListener(OnFocusClickListener l) {
        listener = l;
    }

    /**
     * Called only from onCreateViewHolder; besides building the holder it records the parent's
     * context in mContext.
     */
    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        mContext = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_not_focus_item, parent, false);
        NotFocusAuthorAdapter.ViewHolder holder = new NotFocusAuthorAdapter.ViewHolder(itemView);
        return holder;
    }

    /**
     * Every view is written on each bind, in the null-user branch too, because holders are
     * recycled and would otherwise keep an earlier row's image, text or click handler.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        final NotFocusAuthorModel.DataBeanX.DataBean item = data.get(position);
        // Entries without a user are shown blank and get no click listeners.
        if (item.user == null) {
            holder.nameView.setText(null);
            holder.headFrameView.setImageResource(R.drawable.tran);
            holder.headerView.setImageDrawable(null);
            updateFocusButton(item.isAlreadyFocus, holder);
            holder.focusButton.setOnClickListener(null);
            holder.headerView.setOnClickListener(null);
            return;
        }

        // An empty or null frame URL shows a transparent drawable, so a recycled row does not keep
        // another author's frame.
        if (!TextUtils.isEmpty(item.user.avatar_frame)) {
            ImageLoader.loadUrl(mContext, item.user.avatar_frame, holder.headFrameView);
        } else {
            holder.headFrameView.setImageResource(R.drawable.tran);
        }

        holder.nameView.setText(item.user.nickname);
        ImageLoader.loadRectUrl(mContext, item.user.avatar, holder.headerView, CommonUtil.dpToPx(mContext, 5.0F));

        updateFocusButton(item.isAlreadyFocus, holder);

        // The flag is read at tap time, not at bind time, so once markAlreadyFocus has run the
        // same handler shows the toast instead of calling back; the position passed is the one
        // captured at this bind.
        holder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (item.isAlreadyFocus) {
                        ToastUtil.show(mContext, R.string.already_focus_author, Toast.LENGTH_SHORT);
                    } else {
                        listener.onFocusClick(position);
                    }
                }
            }
        });

        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorPage(item.user.id, item.user.nickname);
            }
        });
    }

    /**
     * Two fixed styles: followed uses the already-focus background, text and color, otherwise the
     * add-focus background with white text; both branches of bindItem call it so a recycled button
     * never keeps the other style.
     */
    private void updateFocusButton(boolean isAlreadyFocus, final ViewHolder holder) {
        if (isAlreadyFocus) {
            holder.focusButton.setBackgroundResource(R.drawable.auth_already_focus_bg);
            holder.focusButton.setText(R.string.already_focus);
            holder.focusButton.setTextColor(mContext.getResources().getColor(R.color.text_already_focus_color));
        } else {
            holder.focusButton.setBackgroundResource(R.drawable.author_rect_add_focus);
            holder.focusButton.setText(R.string.add_focus);
            holder.focusButton.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Changes the shared item in place and rebinds only that row; position must be a valid index
     * into data, or List.get throws.
     */
    public void markAlreadyFocus(int position) {
        NotFocusAuthorModel.DataBeanX.DataBean item = data.get(position);
        item.isAlreadyFocus = true;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bindItem is never reached with null data.
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        return count;
    }

    @Override
    public NotFocusAuthorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotFocusAuthorAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView tagView;
        public ImageView headFrameView;
        public ImageView headerView;
        public Button focusButton;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.iv_author_tag);
            headFrameView = itemView.findViewById(R.id.iv_head_frame);
            headerView = itemView.findViewById(R.id.iv_header);
            focusButton = itemView.findViewById(R.id.btn_focus_status);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The extras "user_id" and "user_name" carry the author's id and nickname; the activity starts
     * from the context of the parent that created the holders.
     */
    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(mContext, AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        mContext.startActivity(intent);
    }

    /**
     * Receives the position of a row whose author is not yet followed.
     */
    public interface OnFocusClickListener {
        void onFocusClick(int position);
    }
}
