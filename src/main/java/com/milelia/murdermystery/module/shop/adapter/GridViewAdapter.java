/*
 * Backs one page of a gift grid: from the full gift list it exposes only the slice for page
 * curIndex, at pageSize items per page. getCount, getItem and getItemId each turn a position
 * inside the page into an index in the full list by adding curIndex * pageSize. getView reuses
 * convertView through a tagged holder and draws each gift's name, popularity bonus, image and a
 * background that shows whether isSelected is set. The list is kept by reference, so the caller's
 * edits are read the next time the grid asks for items.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context mContext;
    private List<GiftListModel.DataBean> mDatas;
    /**
     * Items per page; every index mapping below depends on this value.
     */
    private int pageSize = 6;
    private int curIndex;

    /**
     * mDatas is a raw List stored as given, not copied. Its entries must be
     * GiftListModel.DataBean, or getItem fails with a cast error.
     */
    public GridViewAdapter(Context mContext, List mDatas, int curIndex) {
        this.inflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Example with 14 gifts: pages 0 and 1 hold 6 each, because 14 is more than 6 and more
        // than 12. Page 2 holds 14 - 12 = 2, because 14 is at most 18.
        return ((mDatas.size() <= (curIndex + 1) * pageSize) ? (mDatas.size() - curIndex * pageSize) : pageSize);
    }

    @Override
    public GiftListModel.DataBean getItem(int position) {
        // Example: page 1, position 2 reads index 2 + 1 * 6 = 8 of the full list.
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full list, so ids differ across pages.
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view and holder are built only when nothing is recycled; the holder is kept in the
        // view's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_reward_goods_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_hot_num = (TextView) convertView.findViewById(R.id.tv_hot_num);
            holder.iv = (ImageView) convertView.findViewById(R.id.imageView);
            holder.ll_item_layout = (LinearLayout) convertView.findViewById(R.id.ll_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftListModel.DataBean itemData = getItem(position);
        holder.tv_name.setText(itemData.name);
        holder.tv_hot_num.setText("人气+" + itemData.add_hot_num);
        ImageLoader.loadUrlWithPlaceholder(mContext, itemData.url, holder.iv, R.drawable.ic_rect_img_small_default);

        // Both backgrounds are set explicitly because reused views would otherwise keep the
        // previous gift's state.
        if (itemData.isSelected) {
            holder.ll_item_layout.setBackgroundResource(R.drawable.ic_reward_goods_bg);
        } else {
            holder.ll_item_layout.setBackgroundResource(R.drawable.ic_reward_goods_normal_bg);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tv_name;
        public TextView tv_hot_num;
        public ImageView iv;
        public LinearLayout ll_item_layout;
    }
}
