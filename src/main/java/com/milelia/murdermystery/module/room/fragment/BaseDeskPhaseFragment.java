/*
 * Shows the first desk phase screen, where tapping the header switches between a desk talk room
 * view and a role phase panel held in the same container. initFindViewById must run before
 * initDataFragment, which sets the title, wires the toggle, builds the handler the panel needs and
 * starts the talk room. isShowRoleView records which view is showing, and the click handler
 * updates the arrow and header background to match. The public methods at the end pass group,
 * leave and speaking events on to the talk room.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelia.murdermystery.GroupSelectNtf;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.DeskTalkRoomView;
import com.milelia.murdermystery.module.room.view.RolePhaseView;
import com.milelia.murdermystery.view.ChangeRoomInterface;

public class BaseDeskPhaseFragment extends BasePhaseFragment {

    private RelativeLayout rl_look_role_info;
    private RelativeLayout rl_look_role_change_head;
    private ImageView iv_arrow;
    private TextView tx_role_phase_head_title;
    private RelativeLayout rl_container;
    private DeskTalkRoomView deskTalkRoomView;
    private boolean isShowRoleView = false;

    private RolePhaseView mRolePhaseView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_first_desk_phase_fagment, container, false);
    }

    @Override
    protected void initFindViewById(View view) {

        rl_look_role_info = view.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = view.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = view.findViewById(R.id.tx_role_phase_head_title);
        rl_container = view.findViewById(R.id.rl_container);
        deskTalkRoomView = view.findViewById(R.id.desk_talk_room_view);

    }

    /**
     * The interface is passed to the talk room only inside initDataFragment, so it must be set
     * before that runs; a later call stores it but never forwards it.
     */
    private ChangeRoomInterface changeRoomInterface;
    public void setChangeRoomInterface(ChangeRoomInterface changeRoomInterface){
        this.changeRoomInterface = changeRoomInterface;
    }


    /**
     * The panel is built once and reused. It is detached before being added again because adding a
     * view that already has a parent throws IllegalStateException, so a second call would crash
     * without the removal.
     */
    private void showRolePhaseView() {
        isShowRoleView = true;

        if(mRolePhaseView != null){
            rl_container.removeView(mRolePhaseView);
        }
        if(mRolePhaseView == null){
            mRolePhaseView = new RolePhaseView(getActivity());
        }

        rl_container.addView(mRolePhaseView);

        if(deskTalkRoomView != null){
            deskTalkRoomView.setVisibility(View.GONE);
        }

        // The phase is set 100 ms later through mHandler, after the panel is attached; mHandler
        // only exists once initDataFragment has run.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    /**
     * The flag is reset only when a panel exists, and the arrow and header background stay as they
     * are, since only the click handler changes them.
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null){
            isShowRoleView = false;
            rl_container.removeView(mRolePhaseView);
        }

        if(deskTalkRoomView != null){
            deskTalkRoomView.setVisibility(View.VISIBLE);
        }
    }

    private Handler mHandler;

    @Override
    public void initDataFragment() {
        tx_role_phase_head_title.setText(R.string.role_phase_head_first_desk);

        rl_look_role_info.setOnClickListener(v -> {
            if (!isShowRoleView) {
                showRolePhaseView();
                iv_arrow.setImageResource(R.drawable.ic_up);
                rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                        .ic_game_role_phase_up_bg));
            } else {
                hideRolePhaseView();
                iv_arrow.setImageResource(R.drawable.ic_down);
                rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                        .ic_game_role_phase_bg));
            }
        });

        // The handler is bound to the looper of the thread running initDataFragment. Any message
        // it receives sets the panel, if built, to the first desk phase, and returning true marks
        // the message as handled.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if(mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_DESK_FISRST_PHASE);
                }

                return true;
            }
        });

        if(changeRoomInterface != null) {
            deskTalkRoomView.setChangeRoomInterface(changeRoomInterface);
        }
        deskTalkRoomView.initData();

    }

    /**
     * This forwarder and the two after it do nothing until initFindViewById has found the talk
     * room view.
     */
    public void updateGroupSelect(GroupSelectNtf mGroupSelectNtf) {
        if(deskTalkRoomView != null) {
            deskTalkRoomView.updateGroupSelect(mGroupSelectNtf);
        }
    }

    public void leaveMember(String leave_id) {
        if(deskTalkRoomView != null) {
            deskTalkRoomView.leaveMember(leave_id);
        }
    }

    public void voiceTurnMember(String id, boolean isSpeaking) {
        if(deskTalkRoomView != null) {
            deskTalkRoomView.voiceTurnMember(id, isSpeaking);
        }
    }
}
