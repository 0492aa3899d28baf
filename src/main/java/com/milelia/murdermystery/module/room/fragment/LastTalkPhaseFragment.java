/*
 * Shows the card of the player currently giving a final statement: order number, role name, intro
 * text, avatars with optional frame, and player name. initDataFragment must run after
 * initFindViewById, because it sets the last-talk title, wires a toggle and creates the Handler
 * used by showRolePhaseView. showTimeStart re-reads the presenter's role list, finds the model by
 * roleid and fills the card. It stays inert until the presenter field has been set. Tapping the
 * header swaps the card for a reusable RolePhaseView, whose phase is set to the last-talk constant
 * 100 ms after it is attached.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.RolePhaseView;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

public class LastTalkPhaseFragment extends BasePhaseFragment {
    /**
     * Created on the first show and then kept, so later shows re-add the same instance instead of
     * building a new one.
     */
    private RolePhaseView mRolePhaseView;

    private ImageView iv_script_header, iv_head_frame, iv_header, iv_mic;
    private TextView tv_user_introduce_sort, tv_script_username, tv_user_introduce_content,
            tv_username, tx_role_phase_head_title, tv_big_sort_number;

    private RoleGroupPresenter roleGroupPresenter;
    private List<RoleGroupModel> roleGroupModels;

    private RelativeLayout rl_head_bg, rl_look_role_info, rl_look_role_change_head, rl_container, rl_intoduce_view;
    private ImageView iv_arrow;
    /**
     * Toggled by each tap. It is true while the phase view is attached and rl_intoduce_view is
     * GONE.
     */
    private boolean isShowRoleView = false;

    /**
     * Built in initDataFragment without an explicit looper, so it posts to the looper of that
     * calling thread.
     */
    private Handler mHandler;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_introduce_new, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        rl_look_role_info = view.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = view.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = view.findViewById(R.id.tx_role_phase_head_title);
        rl_container = view.findViewById(R.id.rl_container);
        rl_head_bg = view.findViewById(R.id.rl_head_bg);
        tv_user_introduce_sort = view.findViewById(R.id.tv_user_introduce_sort);
        tv_script_username = view.findViewById(R.id.tv_script_username);
        tv_user_introduce_content = view.findViewById(R.id.tv_user_introduce_content);
        iv_header = view.findViewById(R.id.iv_header);
        iv_head_frame = view.findViewById(R.id.iv_head_frame);
        tv_username = view.findViewById(R.id.tv_username);
        iv_mic = view.findViewById(R.id.iv_mic);
        iv_script_header = view.findViewById(R.id.iv_script_header);
        rl_intoduce_view = view.findViewById(R.id.rl_intoduce_view);

        tv_big_sort_number = view.findViewById(R.id.tv_big_sort_number);
    }

    @Override
    public void initDataFragment() {
        // Setting this field is what enables showTimeStart, which returns early while it is null.
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        tx_role_phase_head_title.setText(R.string.role_phase_head_last_talk);
        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates on every tap: show the view, arrow up, card hidden; then hide the
                // view, arrow down, card visible.
                if (!isShowRoleView) {
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));
                    rl_intoduce_view.setVisibility(View.GONE);
                } else {
                    isShowRoleView = false;
                    hideRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_down);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
                    rl_intoduce_view.setVisibility(View.VISIBLE);
                }
            }
        });
        // Initial read only. showTimeStart fetches the list again each time it runs.
        roleGroupModels = roleGroupPresenter.getRoleGroupModels();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message is sent only after the view has been created. Returning true
                // consumes it.
                if (mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_LAST_TALK_PHASE);
                }
                return true;
            }
        });

    }

    /**
     * index is zero-based and is displayed as index + 1. Nothing is drawn if the list is null or
     * empty or if no entry has the given roleid.
     */
    public void showTimeStart(int index, int roleid) {
        LogUtil.logInfo("Ray", "showTimeEnd");

        if (null == roleGroupPresenter) {
            return;
        }

        roleGroupModels = roleGroupPresenter.getRoleGroupModels();

        if (roleGroupModels != null && roleGroupModels.size() > 0) {
            RoleGroupModel model = getGroupModel(roleid);
            if (model != null) {
                updateRoleGroupModel(model, index);
            }
        }
    }

    private void updateRoleGroupModel(RoleGroupModel mRoleGroupModel, int index) {
        // The leading "0" is constant. For example, index 0 gives "01" here and "1" in the large
        // number.
        tv_user_introduce_sort.setText("0" + String.valueOf(index + 1));
        tv_big_sort_number.setText(String.valueOf(index + 1));
        tv_script_username.setText(mRoleGroupModel.role_name);
        tv_user_introduce_content.setText(mRoleGroupModel.intro);
        // A non-empty frame URL loads the frame and sets the background to tran. Otherwise the
        // frame is set to tran and the mask background is applied, so a frame from a previous
        // player is never left behind.
        if (!TextUtils.isEmpty(mRoleGroupModel.avatar_frame)) {
            ImageLoader.loadUrl(getActivity(), mRoleGroupModel.avatar_frame, iv_head_frame);
            rl_head_bg.setBackgroundResource(R.drawable.tran);
        } else {
            iv_head_frame.setImageResource(R.drawable.tran);
            rl_head_bg.setBackgroundResource(R.drawable.iv_script_header_mask);
        }
        // The corner value is 5 dp converted to pixels. The role avatar below uses ic_default_head
        // as its fallback drawable.
        ImageLoader.loadUrlOrDefault(getActivity(), mRoleGroupModel.headurl, iv_header, CommonUtil.dpToPx(getActivity(), 5.0F), R.drawable.ic_default_head_square);
        tv_username.setText(mRoleGroupModel.name);
        ImageLoader.loadUrlOrDefault(getActivity(), mRoleGroupModel.role_avatar, iv_script_header, CommonUtil.dpToPx(getActivity(), 5.0F), R.drawable.ic_default_head);
    }

    private void showRolePhaseView() {
        // The reused view may still be attached, and addView on a child that already has a parent
        // throws IllegalStateException, so it is removed first.
        if (null != mRolePhaseView) {
            rl_container.removeView(mRolePhaseView);
        }
        if (null == mRolePhaseView) {
            mRolePhaseView = new RolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);

        // The phase is applied through the handler about 100 ms after attachment, not inline.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    /**
     * Removes the view but keeps the instance. The toggle flag, arrow and card visibility are not
     * touched here.
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
    }

    /**
     * Returns the first entry whose roleid matches, or null when none does. It relies on the
     * caller having checked that roleGroupModels is non-null.
     */
    private RoleGroupModel getGroupModel(int roleid) {
        for (int i = 0; i < roleGroupModels.size(); i++) {
            RoleGroupModel mRoleGroupModel = roleGroupModels.get(i);
            if (mRoleGroupModel.roleid == roleid) {
                return mRoleGroupModel;
            }
        }
        return null;
    }
}
