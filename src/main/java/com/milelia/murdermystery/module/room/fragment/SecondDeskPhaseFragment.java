/*
 * Shows the second-desk stage screen, whose header expands or collapses a RolePhaseView inside a
 * container. initFindViewById must bind the views before initDataFragment sets the title and the
 * toggle and then opens the view by default. mHandler is created before that first
 * showRolePhaseView call, because showing posts a delayed message to it. That message sets the
 * second-desk phase on the view 100 ms after it has been added.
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

public class SecondDeskPhaseFragment extends BasePhaseFragment {
    private ImageView iv_arrow;
    private RelativeLayout rl_look_role_info;
    private RelativeLayout rl_look_role_change_head;
    /**
     * Tracks whether the role view is expanded; the arrow icon and header background are switched
     * along with it.
     */
    private boolean isShowRoleView = false;
    private RelativeLayout rl_container;
    private RolePhaseView mRolePhaseView;
    private Handler mHandler;
    private TextView tx_role_phase_head_title;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_second_desk_phase_fagment,
                container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        rl_look_role_info = (RelativeLayout)view.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = (RelativeLayout)view.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        tx_role_phase_head_title = (TextView) view.findViewById(R.id.tx_role_phase_head_title);
    }

    /**
     * Reuses one RolePhaseView instance, removing it before re-adding so it is never attached
     * twice. The phase is then set through the handler 100 ms later.
     */
    private void showRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if (mRolePhaseView == null) {
            mRolePhaseView = new RolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    /**
     * Detaches the view but keeps the instance for the next show.
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
    }

    @Override
    public void initDataFragment() {
        tx_role_phase_head_title.setText(R.string.role_phase_head_second_desk);
        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between expanded and collapsed, swapping the arrow and the
                // header's rounded background to match.
                if (!isShowRoleView){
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

        // 视图添加后延迟设置当前阶段
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message is treated the same way and its content is ignored; a null view at
                // delivery time is skipped.
                if (mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_DESK_SECOND_PHASE);
                }
                return true;
            }
        });
        // Opens expanded by default, matching the up arrow and rounded header set next.
        isShowRoleView = true;
        showRolePhaseView();
        iv_arrow.setImageResource(R.drawable.ic_up);
        rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_white_stroke_black_up_round));
    }


}
