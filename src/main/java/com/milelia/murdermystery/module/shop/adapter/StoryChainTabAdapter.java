/*
 * Shows a row of story part tabs in which numbering runs in reverse: the first tab carries the
 * highest number and is labelled as the current part. A tab shows its choose line when its item's
 * isClickTab is set. Binding also writes the computed part number into the item's currentPart
 * field. The list is held by reference, not copied, and taps are reported through a holder that
 * reads its position only at tap time.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.circle.model.StoryThemeDetailModel;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class StoryChainTabAdapter extends RecyclerView.Adapter<StoryChainTabAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The same list object the caller passed in; if it is null, getItemCount returns 0.
     */
    private ArrayList<StoryThemeDetailModel.DataBean.PartsBean> mListData;
    private OnItemClickListener clickCallBack;

    /**
     * Each holder is its own click listener for the whole item view, attached once when the holder
     * is created.
     */
    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        public TextView tv_tab_name;
        public View view_choose_line;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
            view_choose_line = view.findViewById(R.id.view_choose_line);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time. It is RecyclerView.NO_POSITION (-1) while an
            // update is pending, and such taps are ignored.
            int clickedPosition = getAdapterPosition();
            if (clickCallBack != null && clickedPosition != RecyclerView.NO_POSITION) {
                clickCallBack.onItemClick(clickedPosition);
            }
        }
    }

    public StoryChainTabAdapter(ArrayList<StoryThemeDetailModel.DataBean.PartsBean> list) {
        mListData = list;
    }

    /**
     * Stores the caller's reference instead of copying it, then redraws all tabs.
     */
    public void updateData(ArrayList<StoryThemeDetailModel.DataBean.PartsBean> list) {
        mListData = list;
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.story_chain_tab_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set visibility because holders are recycled.
        if (mListData.get(position).isClickTab) {
            holder.view_choose_line.setVisibility(View.VISIBLE);
        } else {
            holder.view_choose_line.setVisibility(View.GONE);
        }

        // Example with 3 parts: position 0 shows "当前(P4)", position 1 shows "P3" and position 2
        // shows "P2", since the number is size + 1 - position.
        if (position == 0) {
            holder.tv_tab_name.setText("当前(P" + (mListData.size() + 1) + ")");
        } else {
            holder.tv_tab_name.setText("P" + (mListData.size() + 1 - position));
        }

        // currentPart is written only when a row is bound, so items never shown keep their
        // previous value. Example: position 1 of 3 parts gets 3.
        mListData.get(position).currentPart = mListData.size() + 1 - position;
    }

    @Override
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }
}
