/*
 * Shows one row per desk of a room, each row with a nested horizontal list of role avatars, and
 * reports taps on desks other than the current one. A row whose desk_id equals the presenter's
 * room_id is drawn as the whole-room desk without an index badge. Other rows are small desks whose
 * badge image comes from one of two typed arrays, read at the row position minus one. updateData
 * sets both the desk list and cur_desk_id, and the current desk gets the big badge, the selected
 * background and the position marker. Each row reuses one DestHorListAdapter across rebinds, and
 * the nested list's width grows with the member count.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.DeskTalkModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

public class DeskTalkRecycleAdapter extends RecyclerView.Adapter<DeskTalkRecycleAdapter.DeskViewHolder> {

    private List<DeskTalkModel> mDatas;
    private Context mContext;

    /**
     * Badge drawables for small desks, read at the row position minus one; the big array supplies
     * the badge shown on the current desk.
     */
    private TypedArray mTypedIndexArray;
    private TypedArray mTypedBigIndexArray;

    /**
     * Shared presenter whose room_id identifies the whole-room desk in the list.
     */
    private RoomPlayDataPresenter roomPlayDataPresenter;

    public DeskTalkRecycleAdapter(Context context, List<DeskTalkModel> datas) {
        this.mDatas = datas;
        mContext = context;
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();

        mTypedIndexArray = mContext.getResources().obtainTypedArray(R.array.room_index_icon);
        mTypedBigIndexArray = mContext.getResources().obtainTypedArray(R.array.room_big_index_icon);
    }

    /**
     * Desk the user currently sits at; it starts empty, which disables taps and the big-badge
     * highlight until updateData supplies an id.
     */
    private String cur_desk_id = "";
    /**
     * Replaces the list reference without copying and redraws every row, since both the data and
     * the highlighted desk may change together.
     */
    public void updateData(List<DeskTalkModel> datas, String desk_id) {
        this.mDatas = datas;
        cur_desk_id = desk_id;
        notifyDataSetChanged();
    }

    private DeskItemListener mListener;

    public void setListener(DeskItemListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public DeskTalkRecycleAdapter.DeskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which the bind step then uses for
        // strings and for the nested layout manager.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.desk_talk_room_item, parent, false);
        DeskTalkRecycleAdapter.DeskViewHolder deskViewHolder = new DeskTalkRecycleAdapter.DeskViewHolder(view);
        return deskViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DeskTalkRecycleAdapter.DeskViewHolder holder, int position) {

        DeskTalkModel deskTalkModel = mDatas.get(position);

        // The whole-room desk is recognised by its desk_id matching the room id as text, for
        // example room_id 1024 matches desk_id "1024"; desk_id must be non-null here.
        if (deskTalkModel.desk_id.equals(String.valueOf(roomPlayDataPresenter.room_id))) {
            holder.tv_title.setText(mContext.getResources().getString(R.string.desk_talk));
            holder.tv_detail.setText(mContext.getResources().getString(R.string.all_room_role));

            holder.iv_index.setVisibility(View.INVISIBLE);
            holder.iv_big_index.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_title.setText(mContext.getResources().getString(R.string.small_desk_talk));
            holder.tv_detail.setText(mContext.getResources().getString(R.string.small_room_role));

            // Until a current desk is known, no small-desk row counts as the current one, so each
            // shows its small index badge and the rest of the row is still bound below.
            if (!TextUtils.isEmpty(cur_desk_id) && cur_desk_id.equals(deskTalkModel.desk_id)) {

                holder.iv_index.setVisibility(View.INVISIBLE);
                holder.iv_big_index.setVisibility(View.VISIBLE);
                // Position 2 reads entry 1 of the big array; if that entry holds no resource, the
                // first big badge drawable is used instead.
                holder.iv_big_index.setImageResource(mTypedBigIndexArray.getResourceId(position - 1, R.drawable.ic_big_index_1));
            } else {
                holder.iv_index.setVisibility(View.VISIBLE);
                holder.iv_big_index.setVisibility(View.INVISIBLE);
                holder.iv_index.setImageResource(mTypedIndexArray.getResourceId(position - 1, R.drawable.ic_big_index_1));
            }
        }

        // The highlight depends only on the id match, so it can apply to the whole-room desk too;
        // an empty cur_desk_id matches no desk that has a non-empty id.
        if ( cur_desk_id != null && cur_desk_id.equals(deskTalkModel.desk_id)) {
            holder.ll_room_container.setBackgroundResource(R.drawable.tran);
            holder.rl_big_container.setBackgroundResource(R.drawable.bg_desk_talk_room_sel);
            holder.iv_big_bg.setVisibility(View.VISIBLE);
            holder.ll_my_pos.setVisibility(View.VISIBLE);
        } else {
            holder.ll_room_container.setBackgroundResource(R.drawable.bg_desk_talk_room_def);
            holder.rl_big_container.setBackgroundResource(R.drawable.tran);
            holder.iv_big_bg.setVisibility(View.INVISIBLE);
            holder.ll_my_pos.setVisibility(View.GONE);
        }


        // Role groups seated at this desk; a null or empty list shows the empty tip instead of the
        // horizontal list.
        List<RoleGroupModel> horizonData = deskTalkModel.data;

        if (horizonData != null && horizonData.size()>0) {
            holder.tv_empty_tip.setVisibility(View.GONE);
            holder.horizon_list.setVisibility(View.VISIBLE);

            // Recycled holders keep their nested adapter, so only the first bind builds the
            // horizontal layout manager and adapter; later binds just swap in the new data.
            if ( holder.horizon_list.getAdapter() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.horizon_list.setLayoutManager(linearLayoutManager);
                DestHorListAdapter adapter = new DestHorListAdapter(horizonData);
                holder.horizon_list.setAdapter(adapter);
            } else {
                DestHorListAdapter adapter = (DestHorListAdapter)holder.horizon_list.getAdapter();
                adapter.updateData(horizonData);
            }

            // Width is 42dp per member and height is 30dp, so three members give a list 126dp
            // wide.
            holder.horizon_list.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dp2px((float) (horizonData.size() * 42)),
                    CommonUtil.dp2px(30.0F)));
        } else {
            holder.tv_empty_tip.setVisibility(View.VISIBLE);
            holder.horizon_list.setVisibility(View.GONE);
        }

        // The row container, the big container and the nested list share one rule: a tap is
        // reported only when a listener is set, the current desk is known, and the tapped desk is
        // a different one, so tapping your own desk does nothing.
        holder.ll_room_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !TextUtils.isEmpty(cur_desk_id) && !cur_desk_id.equals(deskTalkModel.desk_id)) {
                    mListener.itemClick(deskTalkModel.desk_id);
                }
            }
        });

        holder.rl_big_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !TextUtils.isEmpty(cur_desk_id) && !cur_desk_id.equals(deskTalkModel.desk_id)) {
                    mListener.itemClick(deskTalkModel.desk_id);
                }
            }
        });


        holder.horizon_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !TextUtils.isEmpty(cur_desk_id) && !cur_desk_id.equals(deskTalkModel.desk_id)) {
                    mListener.itemClick(deskTalkModel.desk_id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each child view once when the row layout is inflated, so each bind only changes
     * content and visibility.
     */
    public class DeskViewHolder extends BaseViewHolder {
        public TextView tv_title;
        public RecyclerView horizon_list;
        public TextView tv_empty_tip;
        public TextView tv_detail;
        public LinearLayout ll_my_pos;
        public LinearLayout ll_room_container;
        public ImageView iv_index;
        public ImageView iv_big_index;
        public RelativeLayout rl_big_container;
        public ImageView iv_big_bg;

        public DeskViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            horizon_list = itemView.findViewById(R.id.horizon_list);
            tv_empty_tip = itemView.findViewById(R.id.tv_empty_tip);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            ll_my_pos = itemView.findViewById(R.id.ll_my_pos);
            ll_room_container = itemView.findViewById(R.id.ll_room_container);
            iv_index = itemView.findViewById(R.id.iv_index);
            iv_big_index = itemView.findViewById(R.id.iv_big_index);
            rl_big_container = itemView.findViewById(R.id.rl_big_container);
            iv_big_bg = itemView.findViewById(R.id.iv_big_bg);
        }
    }

    /**
     * Receives the desk_id of a tapped desk that differs from the current one.
     */
    public interface DeskItemListener{
        public void itemClick(String desk_id);
    }
}
