/*
 * Lists diamond spending records in a RecyclerView, where each row shows what was bought, a goods
 * image, a name, the diamond amount and the record's time. The adapter keeps its own copy of the
 * records, filled by the constructor and replaced by updateData, which redraws all rows. Row taps
 * go to the nested OnItemClickListener's onItemDetailClick with the row position, and only when a
 * listener has been set. Binding reads title, picture and name from item.context, so each record
 * must carry a non-null context.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.shop.model.DiamondCostRecordModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiamondCostListAdapter extends RecyclerView.Adapter<DiamondCostListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-owned copy; later edits to the caller's list show only after updateData.
     */
    private List<DiamondCostRecordModel.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnItemClickListener clickCallBack;

    public class ViewHolder extends BaseViewHolder {
        public TextView tv_buy_what;
        public ImageView iv_goods;
        public TextView tv_name;
        public TextView tv_diamond_num;
        public TextView tv_time;
        public RelativeLayout rl_container;

        public ViewHolder(View view) {
            super(view);
            tv_buy_what = (TextView) view.findViewById(R.id.tv_buy_what);
            iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_diamond_num = (TextView) view.findViewById(R.id.tv_diamond_num);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        }
    }

    /**
     * Copies the records in; a null list makes addAll throw.
     */
    public DiamondCostListAdapter(List<DiamondCostRecordModel.DataBeanX.DataBean> list) {
        mList.addAll(list);
    }

    /**
     * Replaces every record and calls notifyDataSetChanged, so all visible rows are rebound.
     */
    public void updateData(List<DiamondCostRecordModel.DataBeanX.DataBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent when a holder is first made, and bind passes it to
        // ImageLoader.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_diamond_cost_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DiamondCostRecordModel.DataBeanX.DataBean item = mList.get(position);
        // item.context is dereferenced without a check here and in the lines below.
        holder.tv_buy_what.setText(item.context.title);

        // With a picture URL, the image is loaded through ImageLoader.loadUrlOrDefault, passing 2
        // dp converted to pixels and R.drawable.ic_img_default. With an empty URL, R.drawable.tran
        // is set, which also clears an image left over from a recycled row.
        if (!TextUtils.isEmpty(item.context.picture)) {
            ImageLoader.loadUrlOrDefault(mContext, item.context.picture, holder.iv_goods, CommonUtil.dpToPx(2.0F), R.drawable.ic_img_default);
        } else {
            holder.iv_goods.setImageResource(R.drawable.tran);
        }
        holder.tv_name.setText(item.context.name);
        holder.tv_diamond_num.setText(item.num);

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
     * Declared here and separate from com.milelia.murdermystery.view.OnItemClickListener, so
     * callers must implement this one.
     */
    public interface OnItemClickListener {
        /**
         * Receives the position the tapped row had when it was last bound.
         */
        void onItemDetailClick(int position);
    }
}
