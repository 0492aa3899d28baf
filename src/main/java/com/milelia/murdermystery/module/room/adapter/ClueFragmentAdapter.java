/*
 * Shows rows that each hold up to two clue-source buttons, the left one from firstBean and the
 * right one from secondBean, each a role or a place. A button is hidden when its bean is null, and
 * both are hidden when the row model is null; type 1 shows the role icon and type 2 the place
 * icon. Clicking a visible button passes that bean's role_id, type and role_name to the listener
 * given to setItemListener. The context used for resources is taken in onCreateViewHolder, so
 * binding relies on holder creation having run first.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueTitleModel;

import java.util.ArrayList;
import java.util.List;

public class ClueFragmentAdapter extends RecyclerView.Adapter<ClueFragmentAdapter.ClubViewHolder> {

    /**
     * One model per row; the caller's list is kept by reference, not copied.
     */
    private List<ClueTitleModel> mModelList;
    /**
     * Set in onCreateViewHolder and read during binding to reach resources.
     */
    private Context mContext;
    /**
     * Each new holder appends its left and right layouts, so the list grows by two for every
     * holder created.
     */
    private List<LinearLayout> mListRl;
    /**
     * Called from the click listeners, so it must be set before any row is clicked.
     */
    private ClueFragmentItemListener mItemListener;

    public ClueFragmentAdapter(List<ClueTitleModel> modelList) {
        mModelList = modelList;
        mListRl = new ArrayList<>();
    }

    /**
     * roleType follows the bean's type: 1 for a role, 2 for a place, matching the icons shown.
     */
    public interface ClueFragmentItemListener{
        void itemClickCallBack(String roleId, int roleType, String roleName);
    }

    public void setItemListener(ClueFragmentItemListener itemListener){
        mItemListener = itemListener;
    }

    @Override
    public ClueFragmentAdapter.ClubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_game_playing_first_search_action_point,parent,false);
        return new ClueFragmentAdapter.ClubViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ClueFragmentAdapter.ClubViewHolder holder, final int position) {
        ClueTitleModel model = mModelList.get(position);
        Resources res = mContext.getResources();
        // A null row model hides both halves, handled in the else branch below.
        if (model != null){
            if (model.firstBean == null){
                holder.clue_left_rl.setVisibility(View.GONE);
            } else {
                holder.clue_left_rl.setVisibility(View.VISIBLE);
                // Types other than 1 or 2 leave the icon background unchanged.
                if (model.firstBean.type == 1){
                    holder.clue_left_im.setBackground(res.getDrawable(R.drawable.ic_role));
                } else if (model.firstBean.type == 2){
                    holder.clue_left_im.setBackground(res.getDrawable(R.drawable.ic_address));
                }
                holder.clue_left_tv.setText(mModelList.get(position).firstBean.role_name);
            }

            if (mModelList.get(position).secondBean == null){
                holder.clue_right_rl.setVisibility(View.GONE);
            } else {
                holder.clue_right_rl.setVisibility(View.VISIBLE);
                if (model.secondBean.type == 1){
                    holder.clue_right_im.setBackground(res.getDrawable(R.drawable.ic_role));
                } else if (model.secondBean.type == 2){
                    holder.clue_right_im.setBackground(res.getDrawable(R.drawable.ic_address));
                }
                holder.clue_right_tv.setText(mModelList.get(position).secondBean.role_name);
            }
        } else {
            holder.clue_left_rl.setVisibility(View.GONE);
            holder.clue_right_rl.setVisibility(View.GONE);
        }

        // Listeners are attached only to visible halves, so a hidden half never reports a bean
        // that is null.
        if (holder.clue_left_rl.getVisibility() == View.VISIBLE){
            holder.clue_left_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is read again at click time from the position captured during
                    // binding, so it reflects the list contents at the moment of the click.
                    ClueTitleModel.ClueBaseBean bean = mModelList.get(position).firstBean;
                    mItemListener.itemClickCallBack(bean.role_id,bean.type,bean.role_name);
                }
            });
        }

        if (holder.clue_right_rl.getVisibility() == View.VISIBLE){
            holder.clue_right_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClueTitleModel.ClueBaseBean bean = mModelList.get(position).secondBean;
                    mItemListener.itemClickCallBack(bean.role_id,bean.type,bean.role_name);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    public class ClubViewHolder extends RecyclerView.ViewHolder {
        // 左边菜单文字
        public TextView clue_left_tv;
        // 左边图像
        public ImageView clue_left_im;
        // 左边菜单条布局
        public LinearLayout clue_left_rl;
        // 右边菜单文字
        public TextView  clue_right_tv;
        // 右边图像
        public ImageView clue_right_im;
        // 右边菜单条布局
        public LinearLayout clue_right_rl;

        public ClubViewHolder(View view){
            super(view);
            clue_left_tv     = view.findViewById(R.id.game_playing_first_search_action_point_left__tv);
            clue_right_tv     = view.findViewById(R.id.game_playing_first_search_action_point_right_tv_);
            clue_left_rl     = view.findViewById(R.id.game_playing_first_search_action_point_left_rl);
            clue_right_rl    = view.findViewById(R.id.game_playing_first_search_action_point_right_rl);
            clue_left_im     = view.findViewById(R.id.game_playing_first_search_action_point_left_iv);
            clue_right_im    = view.findViewById(R.id.game_playing_first_search_action_point_right_iv);
            // Registers both layouts in the adapter-wide list as each holder is built.
            mListRl.add(clue_left_rl);
            mListRl.add(clue_right_rl);
        }

    }
}
