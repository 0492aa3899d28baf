/*
 * Shows clue rows with an image, title, source name and content text. The adapter keeps its own
 * copy of the clue list, and updateData replaces that copy and redraws every row. Binding reads
 * the shared RoomPlayDataPresenter singleton for the current phase, the player count and the
 * player's own role, so a row only reflects that state when it is rebound. Tapping a row's image
 * opens a large-image dialog, unless CommonUtil.isDoubleClick reports the tap as a double click.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.ShowBigImgDialog;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OpenClueAdapter extends RecyclerView.Adapter<OpenClueAdapter.ClueMyDetailsHolder> {

    public List<ClueNewModel> mClueList;
    private Context mContext;

    private RoomPlayDataPresenter roomPlayDataPresenter;

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the rows until updateData is called. ArrayList.addAll throws NullPointerException on a
     * null list, so dataList must not be null.
     */
    public OpenClueAdapter(List<ClueNewModel> dataList) {
        mClueList = new ArrayList<>();
        mClueList.addAll(dataList);
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
    }

    /**
     * Clears and refills the same internal list rather than swapping references, then
     * notifyDataSetChanged rebinds every visible row.
     */
    public void updateData(List<ClueNewModel> dataList) {
        mClueList.clear();
        mClueList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ClueMyDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is captured here and used by onBindViewHolder and by the click dialog, so
        // binding relies on at least one holder having been created first.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_manager_clue_recycler_linear_item, parent, false);
        return new ClueMyDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(ClueMyDetailsHolder holder, int position) {

        final ClueNewModel model = mClueList.get(position);
        // A level-2 clue stays hidden until mCurPhase reaches GAME_SECODN_SEARCH_PHASE, while
        // other levels always show. The else branch must reset VISIBLE because holders are
        // recycled. For example, a level-2 row that was hidden in an early phase is shown again on
        // rebind once the phase reaches that constant.
        if (model.level == 2 && roomPlayDataPresenter.mCurPhase < RoomUtils.GAME_SECODN_SEARCH_PHASE) {
            holder.rl_root.setVisibility(View.GONE);
        } else {
            holder.rl_root.setVisibility(View.VISIBLE);
        }
        Resources res = mContext.getResources();

        // 头像
        ImageLoader.loadRectUrlWithRadius(mContext, model.image, holder.leftIv, CommonUtil.dp2px(5.0F), false);

        String from = res.getString(R.string.manager_clue_tab_clue_item_from);
        holder.titleTv.setText(model.name);
        // INVISIBLE hides the button but keeps its layout space, so the row's layout does not
        // shift.
        holder.openBt.setVisibility(View.INVISIBLE);

        showContent(model, holder);

        // Every '%' in the resource text is replaced by related_name. A template of "From %" with
        // related_name "Ann" becomes "From Ann". String.replace throws NullPointerException if
        // related_name is null.
        String fromName = from.replace("%", model.related_name);
        holder.tv_mine_tip.setVisibility(View.GONE);
        holder.nameTV.setText(fromName);
        holder.rightIv.setImageResource(R.drawable.ic_opened);

        // The listener captures this bind's model, and each rebind installs a new one, so a
        // recycled row always opens the image of the clue it currently shows.
        holder.leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isDoubleClick()) {
                    ShowBigImgDialog showBigImgDialog = ShowBigImgDialog.getInstance(mContext);
                    showBigImgDialog.create(model.image);
                    showBigImgDialog.show();
                }
            }
        });
    }

    /**
     * With two players, the text comes from the content_two_role entry whose id equals the
     * player's roleid. If several match, the last one wins. If none match or the list is null or
     * empty, contentTv is left empty.
     */
    private void showContent(ClueNewModel model, ClueMyDetailsHolder holder) {
        if (roomPlayDataPresenter.player_num == 2) {
            // Clearing first matters because the holder may be recycled and would otherwise keep
            // the previous clue's text when no role matches.
            holder.contentTv.setText("");
            if (model.content_two_role != null && model.content_two_role.size() > 0) {
                for (int i = 0; i < model.content_two_role.size(); i++) {
                    if (roomPlayDataPresenter.mSelfModel.roleid == model.content_two_role.get(i).id) {
                        holder.contentTv.setText(model.content_two_role.get(i).text);
                    }
                }
            }
        } else {
            holder.contentTv.setText(model.content);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows. The constructor always sets the list, so this only
        // matters if the public field is reassigned to null.
        if (mClueList == null)
            return 0;
        return mClueList.size();
    }


    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById for every
     * row.
     */
    public class ClueMyDetailsHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_root;
        public ImageView leftIv;

        public TextView nameTV;
        public TextView titleTv;
        public TextView contentTv;
        public ImageView rightIv;
        public ImageView openBt;
        public TextView tv_mine_tip;

        public ClueMyDetailsHolder(View view) {
            super(view);
            rl_root = view.findViewById(R.id.rl_root);
            leftIv = view.findViewById(R.id.iv_head_icon);

            nameTV = view.findViewById(R.id.tv_from_name);
            titleTv = view.findViewById(R.id.tv_name);
            contentTv = view.findViewById(R.id.tv_detail);

            openBt = view.findViewById(R.id.manager_clue_fragment_right_button);
            rightIv = view.findViewById(R.id.manager_clue_fragment_right_bottom_image);

            tv_mine_tip = view.findViewById(R.id.tv_mine_tip);

        }
    }
}
