/*
 * Shows the first-desk phase screen: a header titled for that phase and a container that holds a
 * RolePhaseView, which the user toggles open and closed by tapping the role-info row.
 * initDataFragment builds the Handler, wires the toggle and shows the role view straight away.
 * Each show removes and re-adds a single reused RolePhaseView and then posts a message so the
 * view's phase is set 100 ms later. initDataFragment depends on the view fields that
 * initFindViewById fills in.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.RolePhaseView;

/**
 * 第一张桌面阶段
 */
public class FirstDeskPhaseFragment extends BasePhaseFragment{
    private TextView tx_role_phase_head_title;
    private RelativeLayout rl_look_role_info, rl_look_role_change_head, rl_container;
    private ImageView iv_arrow;

    private RolePhaseView mRolePhaseView;
    /**
     * Starts true to match the role view that initDataFragment shows at once; each tap flips it.
     */
    private boolean isShowRoleView = true;
    /**
     * Created in initDataFragment before the first showRolePhaseView call, which posts to it.
     */
    private Handler mHandler;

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
    }

    private void showRolePhaseView(){
        // Removes the view before adding it because a view that already has a parent cannot be
        // added again; addView would throw.
        if(mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if(mRolePhaseView == null) {
            // Only one instance is made and then reused, so its state survives being hidden and
            // shown again.
            mRolePhaseView = new RolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);
        // Posts an empty message; the handler then sets the role view's phase after 100 ms.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    /**
     * Takes the view out of the container but keeps the instance for the next show.
     */
    public void hideRolePhaseView(){
        if(mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
    }

    @Override
    public void initDataFragment() {
        tx_role_phase_head_title.setText(R.string.role_phase_head_first_desk);

        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state, then sets the arrow and the header background to match: ic_up
                // with the round-top shape when open, ic_down with the plain shape when closed.
                if(isShowRoleView == false) {
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_white_stroke_black_up_round));
                }else{
                    isShowRoleView = false;
                    hideRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_down);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_white_stroke_black));
                }
            }
        });

        // Bound to the looper of the thread that runs initDataFragment; every message is handled
        // the same way and reported as handled.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(mRolePhaseView != null) {
                    // 延迟设置当前阶段
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_DESK_FISRST_PHASE);
                }
                return true;
            }
        });

        // Starting state is open: role view shown, arrow up and the round-top header, matching
        // isShowRoleView = true.
        showRolePhaseView();
        iv_arrow.setImageResource(R.drawable.ic_up);
        rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_white_stroke_black_up_round));

    }

}
