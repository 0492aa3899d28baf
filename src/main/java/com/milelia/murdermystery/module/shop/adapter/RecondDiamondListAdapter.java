/*
 * Lists diamond top-up records in a RecyclerView, where each row shows the record's title, its
 * amount with a leading "+" and its time. The constructor copies the records into the adapter's
 * own list, and updateData replaces them and redraws all rows. A tap on a row's rl_container calls
 * the nested OnItemClickListener's onItemDetailClick with the row position, if a listener was set.
 * Binding reads the title and amount from item.context, so each record needs a non-null context.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.shop.model.RecordDiamondModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecondDiamondListAdapter extends RecyclerView.Adapter<RecondDiamondListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-owned copy; edits to the caller's list show only after updateData.
     */
    private List<RecordDiamondModel.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnItemClickListener clickCallBack;

    public class ViewHolder extends BaseViewHolder {
        public TextView tv_pay_way;
        public TextView tv_add_diamond_num;
        public TextView tv_time;
        public RelativeLayout rl_container;

        public ViewHolder(View view) {
            super(view);
            tv_pay_way = (TextView) view.findViewById(R.id.tv_pay_way);
            rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
            tv_add_diamond_num = (TextView) view.findViewById(R.id.tv_add_diamond_num);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Copies the records in; a null list makes addAll throw.
     */
    public RecondDiamondListAdapter(List<RecordDiamondModel.DataBeanX.DataBean> list) {
        mList.addAll(list);
    }

    /**
     * Replaces every record and calls notifyDataSetChanged, so all visible rows are rebound.
     */
    public void updateData(List<RecordDiamondModel.DataBeanX.DataBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent when a holder is first made; null until then.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_recond_diamond_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RecordDiamondModel.DataBeanX.DataBean item = mList.get(position);
        holder.tv_pay_way.setText(item.context.title);
        // Example: a context.num of 100 shows as "+100". The plus sign is added by concatenation,
        // whatever the value is.
        holder.tv_add_diamond_num.setText("+" + item.context.num);

        // With an empty created_at, tv_time is cleared for this row. The output is 24-hour
        // time to the minute.
        if (!TextUtils.isEmpty(mList.get(position).created_at)) {
            Date auditedDate = DateFormatter.parseDate(mList.get(position).created_at);
            holder.tv_time.setText(DateFormatter.formatDate(auditedDate, "yyyy-MM-dd HH:mm"));
        } else {
            holder.tv_time.setText("");
        }

        // The listener is rebuilt on each bind and keeps the position this row had when it was
        // bound.
        holder.rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemDetailClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList is set at construction and never reassigned, so the size branch is the one taken.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Separate from com.milelia.murdermystery.view.OnItemClickListener and from
     * DiamondCostListAdapter's interface of the same shape, so callers must implement this one.
     */
    public interface OnItemClickListener {
        void onItemDetailClick(int position);
    }
}
