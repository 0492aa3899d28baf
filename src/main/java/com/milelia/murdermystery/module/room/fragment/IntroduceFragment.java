/*
 * Shows the card of the player whose turn it is in the introduction phase: order number, role
 * name, intro text, player avatar with optional frame, player name and role avatar.
 * initFindViewById binds the views, and initDataFragment then fetches the shared presenter, sets
 * the title, wires a toggle and builds a Handler. showTimeStart does nothing until
 * initDataFragment has run, because it returns while the presenter field is null. The toggle swaps
 * the intro card for a lazily created RolePhaseView in rl_container. A message delayed by 100 ms
 * then sets that view's phase to the introduction constant.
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

public class IntroduceFragment extends BasePhaseFragment {
    /**
     * Null until the first tap that shows it. After that it is kept and re-added on later taps, so
     * its state survives hiding.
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
     * Flipped by every tap on rl_look_role_info. It is true while the RolePhaseView is attached
     * and the intro card is GONE.
     */
    private boolean isShowRoleView = false;

    /**
     * Created in initDataFragment, on the looper of the thread running it. showRolePhaseView
     * depends on it, and only the click listener set up in that same method can reach
     * showRolePhaseView.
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
        tv_user_introduce_sort = view.findViewById(R.id.tv_user_introduce_sort);
        tv_script_username = view.findViewById(R.id.tv_script_username);
        tv_user_introduce_content = view.findViewById(R.id.tv_user_introduce_content);
        iv_header = view.findViewById(R.id.iv_header);
        iv_head_frame = view.findViewById(R.id.iv_head_frame);
        rl_head_bg = view.findViewById(R.id.rl_head_bg);
        tv_username = view.findViewById(R.id.tv_username);
        iv_mic = view.findViewById(R.id.iv_mic);
        iv_script_header = view.findViewById(R.id.iv_script_header);
        rl_intoduce_view = view.findViewById(R.id.rl_intoduce_view);
        tv_big_sort_number = view.findViewById(R.id.tv_big_sort_number);
    }

    @Override
    public void initDataFragment() {
        // showTimeStart checks this field to detect calls made before initialization.
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        tx_role_phase_head_title.setText(R.string.role_phase_head_introduce);
        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap shows the phase view, flips the arrow to up and hides the intro
                // card. The next tap reverses all three, and the states keep alternating after
                // that.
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

        // This is only an initial snapshot. showTimeStart reads the list from the presenter again
        // on each call, so later changes to the presenter's list are picked up.
        roleGroupModels = roleGroupPresenter.getRoleGroupModels();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs about 100 ms after showRolePhaseView attached the view. Returning true
                // marks the message as handled.
                if (mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_INTRODUCE_PHASE);
                }
                return true;
            }
        });
    }

    /**
     * index is the zero-based speaking position, and roleid selects the model to display. The call
     * is a no-op if the presenter is unset, the list is null or empty, or no model has that
     * roleid.
     */
    public void showTimeStart(int index, int roleid) {
        LogUtil.logInfo("protocol", "showTimeStart");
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
        LogUtil.logInfo("protocol", "showTimeEnd");
    }

    private void updateRoleGroupModel(RoleGroupModel mRoleGroupModel, int index) {
        // A single "0" is always prefixed. For example, index 2 gives "03" here and "3" in the big
        // number below.
        tv_user_introduce_sort.setText("0" + String.valueOf(index + 1));
        tv_big_sort_number.setText(String.valueOf(index + 1));
        tv_script_username.setText(mRoleGroupModel.role_name);
        tv_user_introduce_content.setText(mRoleGroupModel.intro);
        // With a frame URL, the frame image is loaded and the head background is set to the tran
        // drawable. Without one, the frame image gets tran and the background gets the header
        // mask, so a card reused for another player drops any previous frame.
        if (!TextUtils.isEmpty(mRoleGroupModel.avatar_frame)) {
            ImageLoader.loadUrl(getActivity(), mRoleGroupModel.avatar_frame, iv_head_frame);
            rl_head_bg.setBackgroundResource(R.drawable.tran);
        } else {
            iv_head_frame.setImageResource(R.drawable.tran);
            rl_head_bg.setBackgroundResource(R.drawable.iv_script_header_mask);
        }
        // 5 dp is converted to pixels for the current screen before being passed. The last
        // argument is the drawable shown for this player head image.
        ImageLoader.loadUrlOrDefault(getActivity(), mRoleGroupModel.headurl, iv_header, CommonUtil.dpToPx(getActivity(), 5.0F), R.drawable.ic_default_head_square);
        tv_username.setText(mRoleGroupModel.name);
        ImageLoader.loadUrlOrDefault(getActivity(), mRoleGroupModel.role_avatar, iv_script_header, CommonUtil.dpToPx(getActivity(), 5.0F), R.drawable.ic_rect_img_small_default);
    }

    private void showRolePhaseView() {
        // Detaching first is required because addView throws IllegalStateException for a child
        // that already has a parent, which is what happens to the reused instance.
        if (null != mRolePhaseView) {
            rl_container.removeView(mRolePhaseView);
        }
        if (null == mRolePhaseView) {
            mRolePhaseView = new RolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);

        // Deferring setCurPhase lets the view be attached before its phase is set.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }


    /**
     * Only detaches the view. isShowRoleView, the arrow and the intro card visibility are left
     * unchanged, so a caller outside the toggle changes only the container.
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
    }

    /**
     * Linear search that returns the first model whose roleid matches, or null. The caller must
     * have checked that roleGroupModels is non-null.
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
