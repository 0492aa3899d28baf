/*
 * Hosts the group chat view for the desk phase and forwards the room screen's calls to it. The
 * chat interface must be supplied through setGroupChatInterface before initDataFragment runs,
 * because that is when it is handed to the view and the first-desk guide is triggered. Most
 * forwarding methods do nothing while the view is not found yet, but chatWithUser expects it to
 * exist.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.view.GroupChatView;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.List;

public class TextRoomDeskPhaseFragment extends BasePhaseFragment {
    private GroupChatView groupChatView;
    private GroupChatView.GroupChatInterface groupChatInterface;
    /**
     * Current private-chat target; stays 0 until chatWithUser sets one.
     */
    private int target_user_id = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_text_room_desk_phase_fagment, container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        groupChatView = view.findViewById(R.id.groupChatView);
    }

    @Override
    public void initDataFragment() {
        groupChatView.hideCloseView();
        groupChatView.setGroupChatInterface(groupChatInterface);
        // The guide is triggered only if an interface was supplied beforehand.
        if (groupChatInterface != null) {
            groupChatInterface.showNewGuideViewFirstDesk();
        }
    }

    public void updateRecycleList() {
        LogUtil.debug("yunli", "updateRecycleList");
        if (groupChatView != null) {
            groupChatView.updateRecycleList();
        }
    }

    public void updateAddMessage() {
        if (groupChatView != null) {
            groupChatView.updateAddMessage();
        }
    }

    public void setGroupChatInterface(GroupChatView.GroupChatInterface groupChatInterface) {
        this.groupChatInterface = groupChatInterface;
    }

    public GroupChatView getGroupChatView() {
        return groupChatView;
    }

    public void setMyClueList(List<ClueNewModel> mMyClueList) {
        if (groupChatView != null) {
            groupChatView.setMyClueList(mMyClueList);
        }
    }

    public void chatWithUser(String userId, String user_name) {
        // This method has no groupChatView check, so it must run after initFindViewById.
        groupChatView.hideRoleView();
        groupChatView.updateRoleSelView(user_name, userId);
        // userId must be decimal integer text, or Integer.parseInt throws NumberFormatException;
        // the parsed id is kept and passed to the view as the chat target.
        target_user_id = Integer.parseInt(userId);
        groupChatView.setTargetUserId(target_user_id);
    }

    public void showChatView() {
        if (groupChatView != null) {
            groupChatView.showView();
        }
    }

    public void hideChatView() {
        if (groupChatView != null) {
            groupChatView.hideView();
        }
    }
}
