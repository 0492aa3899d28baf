/*
 * Feeds a GridView with numbered clue tiles from a list of ClueNewModel, keeping a ViewHolder in
 * each recycled cell's tag. getView and updateClueModel both funnel into setData. setData uses the
 * reveal flags to show either the clue's name and image or a numbered placeholder with its badge
 * and explored marker. updateClueModel lets a caller swap in a changed clue by id and redraw only
 * that cell when it is on screen, without notifying the whole adapter. Icon taps go to the
 * OnClickListener, which must be registered through setAdapterClickListener before any tap.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.List;

public class ClueDialogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Entries are replaced in place by updateClueModel, so the caller's list sees those
     * replacements too.
     */
    public List<ClueNewModel> mClueList;
    private OnClickListener clickListener;

    public ClueDialogAdapter(Context context, List<ClueNewModel> list) {
        mContext = context;
        mClueList = list;
    }

    /**
     * 自己拿着 GridView 中某一个 item 的引用，更新那一个 item
     */
    public void updateClueModel(GridView gridView, ClueNewModel model) {
        if (gridView == null) {
            return;
        }
        //获取该条 model 的 index
        int position = -1;
        for (int i = 0; i < mClueList.size(); i++) {
            ClueNewModel findModel = mClueList.get(i);
            // Only the first entry with a matching id is replaced; when no id matches, the list
            // and grid stay untouched.
            if (model.id == findModel.id) {
                position = i;
                mClueList.set(position, model);
                break;
            }
        }
        if (position == -1) {
            return;
        }

        LogUtil.debug("protocol", "updateClueModel position = " + position);

        //得到第一个可见的位置
        int visiblePosition = gridView.getFirstVisiblePosition();
        // Converts the list position to an index among on-screen cells: position 7 with first
        // visible position 4 gives child 3, which is redrawn only if the grid currently holds at
        // least four children.
        int childIndex = position - visiblePosition;
        int count = gridView.getChildCount();
        //如果该item不可见，则直接返回，不需要更新
        if (childIndex >= 0 && childIndex < count) {
            //获得单独的item对应的view
            View view = gridView.getChildAt(childIndex);
            // The tag is the ViewHolder that getView stored when it inflated this cell, so setData
            // updates the existing views.
            ViewHolder holder = (ViewHolder) view.getTag();
            setData(model, holder, position);
        }
    }

    public void setAdapterClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public int getCount() {
        return mClueList.size();
    }

    @Override
    public Object getItem(int position) {
        return mClueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell gets its ViewHolder stored as the tag; a recycled cell reuses the one it
        // already carries.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clue, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClueNewModel clueModel = mClueList.get(position);

        setData(clueModel, holder, position);
        return convertView;
    }

    public void setData(ClueNewModel clueModel, ViewHolder holder, int position) {
        // A clue counts as revealed when any of is_explore, is_public or publicX is 1; at position
        // 2 a revealed tile reads "3." followed by its name, and a hidden one reads only "3".
        if (clueModel.is_explore == 1 || clueModel.is_public == 1 || clueModel.publicX == 1) {
            holder.tvClueName.setText((position + 1) + "." + clueModel.name);
        } else {
            holder.tvClueName.setText("" + (position + 1));
        }

        // The badge is hidden when neither owner nor password is set, and an owner takes
        // precedence over a password when both are present. The revealed and is_look branches
        // below can hide it again.
        if (TextUtils.isEmpty(clueModel.clue_owner) && TextUtils.isEmpty(clueModel.password)) {
            holder.iv_clue_spel.setVisibility(View.GONE);
        } else {
            holder.iv_clue_spel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(clueModel.clue_owner)) {
                holder.iv_clue_spel.setImageResource(R.drawable.ic_person_clue);
            } else if (!TextUtils.isEmpty(clueModel.password)) {
                holder.iv_clue_spel.setImageResource(R.drawable.ic_pwd_clue);
            }
        }

        if (clueModel.is_explore == 1 || clueModel.is_public == 1 || clueModel.publicX == 1) {
            holder.iv_clue_spel.setVisibility(View.GONE);
            // Revealed clues load the image with the fixed resize query appended to its URL, and
            // the explored marker is hidden.
            String url = clueModel.image + "?x-oss-process=image/resize,w_100";
            ImageLoader.loadRectUrl(mContext, url, holder.ivClueIcon, 2);
            holder.ivExplored.setVisibility(View.GONE);
        } else {
            // Unrevealed clues always show the default background; is_look of 1 also hides the
            // badge and shows the explored marker.
            if (clueModel.is_look == 1) {
                holder.iv_clue_spel.setVisibility(View.GONE);
                holder.ivClueIcon.setImageResource(R.drawable.ic_clue_default_bg);

                holder.ivExplored.setVisibility(View.VISIBLE);
            } else {
                holder.ivClueIcon.setImageResource(R.drawable.ic_clue_default_bg);
                holder.ivExplored.setVisibility(View.GONE);
            }
        }

        holder.ivClueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time, so this range check ignores taps whose index
                // no longer exists after the list shrank.
                if (position < 0 || position >= mClueList.size()) {
                    return;
                }
                ClueNewModel model = mClueList.get(position);
                clickListener.onClickItem(model, position);
            }
        });
    }

    class ViewHolder {
        public ImageView ivClueIcon;
        public ImageView ivExplored;
        public TextView tvClueName;
        public ImageView iv_clue_spel;

        public ViewHolder(View itemView) {
            ivClueIcon = itemView.findViewById(R.id.item_iv_clue_icon);
            ivExplored = itemView.findViewById(R.id.item_iv_clue_explored);
            tvClueName = itemView.findViewById(R.id.item_tv_clue_desc);
            iv_clue_spel = itemView.findViewById(R.id.iv_clue_spel);
        }
    }

    /**
     * Receives the clue currently at the tapped position together with that position.
     */
    public interface OnClickListener {
        void onClickItem(ClueNewModel model, int index);
    }
}
