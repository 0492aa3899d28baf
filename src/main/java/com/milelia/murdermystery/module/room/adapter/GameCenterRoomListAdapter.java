/*
 * Lists game rooms, one card per room showing its cover, name, tag icon, role count, difficulty,
 * score, hot score, subject, time limit, room number and occupancy. The adapter keeps its own
 * list, filled by the constructor and refilled by updateData. Each card tap passes the room number
 * and its data item to the registered listener after a repeated-tap check. Several fields are
 * numeric codes mapped to drawables or strings during bind.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GameCenterRoomListAdapter extends RecyclerView.Adapter<GameCenterRoomListAdapter.ScriptHolder> {
    /**
     * Items are copied into this list, so later changes to the caller's list do not show until
     * updateData; the dataList passed in must be non-null.
     */
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public GameCenterRoomListAdapter(List<GameCenterRoomModel.DataBeanX.DataBean> dataList) {
        mList.addAll(dataList);
    }

    /**
     * Clears before adding so the list holds only the new items, then redraws every card.
     */
    public void updateData(List<GameCenterRoomModel.DataBeanX.DataBean> dataList) {
        mList.clear();
        mList.addAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public ScriptHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_game_center_room_item, parent, false);
        ScriptHolder scriptHolder = new ScriptHolder(view);
        return scriptHolder;
    }

    private GameCenterRoomItemListener mItemListener;

    public void setListener(GameCenterRoomItemListener listener) {
        this.mItemListener = listener;
    }

    @Override
    public void onBindViewHolder(ScriptHolder holder, final int position) {
        // The position is captured at bind time and looked up in mList when the card is tapped,
        // and a null entry is not reported.
        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CommonUtil.isDoubleClick flags as a repeat is dropped, so quick
                // successive taps reach the listener once.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (mItemListener != null) {
                    GameCenterRoomModel.DataBeanX.DataBean bean = mList.get(position);
                    if (bean != null) {
                        mItemListener.itemClick(bean.room_no, bean);
                    }
                }
            }
        });

        GameCenterRoomModel.DataBeanX.DataBean model = mList.get(position);

        holder.tv_script_name.setText(model.name);

        // Only has_password equal to 1 draws the locked background; any other value draws the
        // normal one.
        if(model.has_password == 1) {
            holder.parentLL.setBackgroundResource(R.drawable.bg_room_list_item_lock);
        } else {
            holder.parentLL.setBackgroundResource(R.drawable.bg_room_list_item);
        }

        // A resize query is appended to the cover URL, and the fourth argument is 5dp converted to
        // pixels for the current screen.
        ImageLoader.loadUrlOrDefault(mContext,model.cover+"?x-oss-process=image/resize,w_300", holder.iv_script_icon, CommonUtil.dpToPx(mContext,5.0F),
                R.drawable.ic_img_default);

        // Codes 0, 1 and 3 share the first tag; a code outside 0 to 4 sets no image, so a recycled
        // card keeps whatever tag it showed before.
        if (model.get_condition == 0 || model.get_condition == 1 || model.get_condition == 3) {
            holder.iv_tag.setImageResource(R.drawable.ic_free_tag);
        } else if (model.get_condition == 2) {
            holder.iv_tag.setImageResource(R.drawable.ic_m_tag);
        } else if (model.get_condition == 4){
            holder.iv_tag.setImageResource(R.drawable.ic_zuan_tag);
        }

        // The role count is followed by the localised person unit, for example 6 becomes "6" plus
        // that string.
        holder.tv_script_role_num.setText(model.role_num + mContext.getString(R.string.person));
        holder.tv_script_diffculty.setText(CommonUtil.getDifficultyText(mContext, model.difficulty));

        // A new script shows the new-script label in place of its score and hides the score
        // caption; the other branch shows the caption again for recycled cards.
        if (model.is_new == 1) {
            holder.tv_score_def.setVisibility(View.GONE);
            holder.tv_score.setText(R.string.new_script_add);
        } else {
            holder.tv_score.setText(model.rate);
            holder.tv_score_def.setVisibility(View.VISIBLE);
        }

        holder.tv_huo.setText(model.hot_score);

        // A null or empty subject writes an empty string so a recycled card does not keep a
        // previous subject.
        if (!TextUtils.isEmpty(model.subject_name)) {
            holder.tv_script_subject.setText(model.subject_name);
        } else {
            holder.tv_script_subject.setText("");
        }

        // A no_time_limit of 0 shows the time-limit label; any other value shows the no-limit
        // label.
        if (model.no_time_limit == 0) {
            holder.tv_limit_time.setText(mContext.getString(R.string.time_limit));
        } else {
            holder.tv_limit_time.setText(mContext.getString(R.string.no_time_limit));
        }

        holder.tv_room_number.setText(String.valueOf(model.room_no));

        // Occupancy as members over roles, for example 3 members in a 6-role room shows "3/6".
        holder.tv_room_member.setText(model.member_num+"/"+model.role_num);
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }


    /**
     * Views of one room card, looked up once when the card is inflated.
     */
    public class ScriptHolder extends BaseViewHolder {

        public LinearLayout parentLL;
        public ImageView iv_script_icon;
        public ImageView iv_tag;
        public TextView tv_script_name;
        public TextView tv_script_role_num;
        public TextView tv_script_subject;
        public TextView tv_script_diffculty;
        public TextView tv_huo;
        public TextView tv_score;
        private TextView tv_room_number;
        private TextView tv_room_member;
        private TextView tv_limit_time;
        private TextView tv_score_def;

        public ScriptHolder(View itemView) {
            super(itemView);
            parentLL = itemView.findViewById(R.id.script_position_item_ll);
            iv_script_icon = itemView.findViewById(R.id.iv_script_icon);
            iv_tag = itemView.findViewById(R.id.iv_tag);
            tv_script_name = itemView.findViewById(R.id.tv_script_name);
            iv_tag = itemView.findViewById(R.id.iv_tag);
            tv_script_name = itemView.findViewById(R.id.tv_script_name);
            tv_script_role_num = itemView.findViewById(R.id.tv_script_role_num);
            tv_script_subject = itemView.findViewById(R.id.tv_script_subject);
            tv_script_role_num = itemView.findViewById(R.id.tv_script_role_num);
            tv_script_diffculty = itemView.findViewById(R.id.tv_script_diffculty);
            tv_huo = itemView.findViewById(R.id.tv_huo);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_room_number = itemView.findViewById(R.id.tv_room_number);
            tv_room_member = itemView.findViewById(R.id.tv_room_member);
            tv_limit_time = itemView.findViewById(R.id.tv_limit_time);
            tv_score_def = itemView.findViewById(R.id.tv_score_def);
        }
    }

    /**
     * Receives the room number and the full data item of a tapped card.
     */
    public interface GameCenterRoomItemListener {
        public void itemClick(int roomNo, GameCenterRoomModel.DataBeanX.DataBean bean);
    }
}
