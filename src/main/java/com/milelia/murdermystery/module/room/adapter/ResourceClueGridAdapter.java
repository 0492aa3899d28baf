/*
 * Fills a grid of clue cells using the convertView-tag view-holder pattern. A clue counts as
 * revealed when any of is_explore, is_public or publicX equals 1. A revealed clue shows its number
 * with its name, its loaded image, and a deep-clue marker when deep_clue is non-null. An
 * unrevealed clue shows only its number and a default image, plus an explored marker when is_look
 * equals 1. The list is held by reference, and getCount assumes it is not null.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class ResourceClueGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClueNewModel> itemGridList;

    public ResourceClueGridAdapter(Context context, List<ClueNewModel> gridList) {
        this.mContext = context;
        this.itemGridList = gridList;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public ClueNewModel getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClueNewModel model;
        ViewHolder viewHolder;
        // Inflates and looks up child views only when there is no recycled view. The holder is
        // stored with setTag and read back with getTag on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.clue_resource_gridview_item, null);
            viewHolder.ll_container = convertView.findViewById(R.id.ll_container);
            viewHolder.item_iv_clue_icon = convertView.findViewById(R.id.item_iv_clue_icon);
            viewHolder.item_iv_clue_explored = convertView.findViewById(R.id.item_iv_clue_explored);
            viewHolder.item_tv_clue_desc = convertView.findViewById(R.id.item_tv_clue_desc);
            viewHolder.iv_deep_clue = convertView.findViewById(R.id.iv_deep_clue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        model = itemGridList.get(position);
        // Labels are numbered from 1. A revealed clue named "Key" at position 0 shows "1.Key", and
        // an unrevealed clue at the same position shows just "1".
        if (model.is_explore == 1 || model.is_public == 1 || model.publicX == 1) {
            viewHolder.item_tv_clue_desc.setText((position + 1) + "." + model.name);
        } else {
            viewHolder.item_tv_clue_desc.setText(position + 1 + "");
        }

        // The marker is reset to GONE before branching, so a recycled cell never keeps the marker
        // of another clue.
        viewHolder.iv_deep_clue.setVisibility(View.GONE);
        if (model.is_explore == 1 || model.is_public == 1 || model.publicX == 1) {
            if (model.deep_clue != null) {
                viewHolder.iv_deep_clue.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_deep_clue.setVisibility(View.GONE);
            }

            viewHolder.item_iv_clue_icon.setBackgroundResource(R.drawable.ic_clue_avtar_frame);
            // The URL gets an image-processing query that asks for a 100-pixel-wide resize. This
            // assumes model.image has no query string of its own.
            ImageLoader.loadRectUrl(mContext, model.image + "?x-oss-process=image/resize,w_100", viewHolder.item_iv_clue_icon, 5);
            viewHolder.item_iv_clue_explored.setVisibility(View.GONE);
        } else {
            // Both branches set the transparent background and the default image, because a
            // recycled cell may still hold a loaded clue image. Only the explored marker differs
            // between them.
            if (model.is_look == 1) {
                viewHolder.item_iv_clue_icon.setBackgroundResource(R.drawable.tran);
                // 显示背景
                viewHolder.item_iv_clue_icon.setImageResource(R.drawable.ic_clue_default_bg);
                viewHolder.item_iv_clue_explored.setVisibility(View.VISIBLE);
            } else {
                viewHolder.item_iv_clue_icon.setBackgroundResource(R.drawable.tran);
                // 显示背景
                viewHolder.item_iv_clue_icon.setImageResource(R.drawable.ic_clue_default_bg);
                viewHolder.item_iv_clue_explored.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public LinearLayout ll_container;
        public ImageView item_iv_clue_icon;
        public ImageView item_iv_clue_explored;
        public TextView item_tv_clue_desc;
        public ImageView iv_deep_clue;
    }
}
