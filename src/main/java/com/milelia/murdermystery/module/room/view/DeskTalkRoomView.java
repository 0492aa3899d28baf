/*
 * Shows the room's discussion tables as a list: one main table keyed by the room id, plus up to
 * three side rooms, each holding the role-group members seated there. initData must run once after
 * construction; it pulls the shared presenters, builds the table list from the player count and
 * sorts the known members into tables. Later changes arrive through updateGroupSelect, leaveMember
 * and voiceTurnMember. These edit deskTalkModels in place under a class-wide lock and push the
 * result to the adapter and to the ChangeRoomInterface top strip. Tapping a table only asks the
 * ChangeRoomInterface to send a group-select request; tables themselves move only in
 * updateGroupSelect.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.GroupSelectNtf;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.DeskTalkRecycleAdapter;
import com.milelia.murdermystery.module.room.model.DeskTalkModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ChangeRoomInterface;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上分组房间的View
 * */
public class DeskTalkRoomView extends LinearLayout {
    /**
     * Index 0 holds the main table and side rooms follow in order. The adapter receives this same
     * list on every update.
     */
    private List<DeskTalkModel> deskTalkModels = new ArrayList<>();
    private RecyclerView recyclerview;
    private DeskTalkRecycleAdapter deskTalkRecycleAdapter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    /**
     * Table id of the current user, or null until the user is found in a table. It is passed along
     * with each update.
     */
    private String cur_desk_id;
    private ChangeRoomInterface changeRoomInterface;
    private int small_room_count;
    private List<RoleGroupModel> roleGroupModels;
    private RoleGroupPresenter roleGroupPresenter;

    public DeskTalkRoomView(Context context) {
        this(context, null);
    }

    public DeskTalkRoomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskTalkRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.desk_talk_room, this);
        recyclerview = v.findViewById(R.id.recyclerview);
    }

    /**
     * Order matters here. The presenters and the member list must be loaded before initDestData
     * reads them, and the adapter built by initRecycler must exist before initDestData pushes data
     * into it. Call setChangeRoomInterface first if the top strip should receive the initial
     * state.
     */
    public void initData() {
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        roleGroupModels = roleGroupPresenter.getRoleGroupModels();
        initRecycler();
        initDestData();
    }

    public void setChangeRoomInterface(ChangeRoomInterface changeRoomInterface) {
        this.changeRoomInterface = changeRoomInterface;
    }

    private void initRecycler() {
        deskTalkRecycleAdapter = new DeskTalkRecycleAdapter(getContext(), deskTalkModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(deskTalkRecycleAdapter);
        deskTalkRecycleAdapter.setListener(new DeskTalkRecycleAdapter.DeskItemListener() {
            @Override
            public void itemClick(String desk_id) {
                if (changeRoomInterface != null) {
                    // Repeat taps that isRapidClick flags with 2000 are dropped, so a table cannot
                    // be requested again in quick succession.
                    boolean isRapidClick = CommonUtil.isRapidClick(2000);
                    if (!isRapidClick) {
                        changeRoomInterface.sendGroupSelectReq(desk_id);
                    }
                }
            }
        });
    }

    private void initDestData() {
        // The player count sets the number of side rooms: under 3 gives none, 3 to 5 gives one, 6
        // to 8 gives two, and above 8 gives three. For example, 7 players in room 42 produce the
        // ids "42", "42_1" and "42_2".
        if (roomPlayDataPresenter.player_num < 3) {
            small_room_count = 0;
        } else if (roomPlayDataPresenter.player_num <= 5) {
            small_room_count = 1;
        } else if (roomPlayDataPresenter.player_num <= 8 && roomPlayDataPresenter.player_num > 5) {
            small_room_count = 2;
        } else if (roomPlayDataPresenter.player_num > 8) {
            small_room_count = 3;
        }

        DeskTalkModel model = new DeskTalkModel();
        model.desk_id = String.valueOf(roomPlayDataPresenter.room_id);
        deskTalkModels.add(model);
        if (small_room_count > 0) {
            for (int i = 0; i < small_room_count; i++) {
                DeskTalkModel model1 = new DeskTalkModel();
                model1.desk_id = roomPlayDataPresenter.room_id + "_" + (i + 1);
                deskTalkModels.add(model1);
            }
        }

        // Each member is placed in the table whose id equals its group_id, so members whose
        // group_id matches no table are not shown. Finding the current user's userid sets
        // cur_desk_id.
        for (int i = 0; i < deskTalkModels.size(); i++) {
            DeskTalkModel deskTalkModel = deskTalkModels.get(i);
            for (int j = 0; j < roleGroupModels.size(); j++) {
                RoleGroupModel roleGroupModel = roleGroupModels.get(j);
                if (roleGroupModel.group_id.equals(deskTalkModel.desk_id)) {
                    if (roleGroupModel.userid != null && roleGroupModel.userid.equals(CommonUtil.getUserId())) {
                        this.cur_desk_id = deskTalkModel.desk_id;
                    }
                    deskTalkModel.data.add(roleGroupModel);
                }
            }
        }
        deskTalkRecycleAdapter.updateData(deskTalkModels, cur_desk_id);
        if (changeRoomInterface != null) {
            LogUtil.log( "tobin","updateTopMemberHoristal");
            changeRoomInterface.updateTopMemberHoristal(deskTalkModels, cur_desk_id);
        }
    }


    /**
     * Handles one user moving to a table. It adds them to the target table if absent and removes
     * them from every other table. Toasts cover the current user's own move and other users
     * joining or leaving the current user's table.
     */
    public void updateGroupSelect(GroupSelectNtf groupSelectNtf) {
        // The lock is on the class, so the three update handlers run one at a time across all
        // instances.
        synchronized (DeskTalkRoomView.class) {
            String groupId = groupSelectNtf.getGroupId();
            // The user id is compared as a string against CommonUtil.getUserId throughout.
            String userId = String.valueOf(groupSelectNtf.getUserId());
            String nickName = groupSelectNtf.getNickname();
            // The display name prefers the member's role_name when the presenter knows the user,
            // and otherwise falls back to the notification's nickname.
            RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(userId);
            if (roleGroupModel != null) {
                nickName = roleGroupModel.role_name;
            }

            // A move by the current user also updates the stored self group and switches the RTC
            // room to the new group id. The toast differs between the main table (whose id equals
            // room_id) and a side room.
            if (userId.equals(CommonUtil.getUserId())) {
                cur_desk_id = groupId;
                roomPlayDataPresenter.mSelfModel.group_id = cur_desk_id;
                if (changeRoomInterface != null) {
                    changeRoomInterface.changeRoomIdForRtc(groupId);
                }
                if (groupId.equals(String.valueOf(roomPlayDataPresenter.room_id))) {
                    ToastUtil.show(getContext(), R.string.you_add_dest_talk, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(getContext(), R.string.you_add_small_room, Toast.LENGTH_SHORT);
                }
            } else {
                // Another user's move is announced only when they join the table where the current
                // user sits.
                if (groupId.equals(cur_desk_id)) {
                    String tips = nickName + getResources().getString(R.string.add_room);
                    ToastUtil.show(getContext(), tips, Toast.LENGTH_SHORT);
                }
            }

            for (int i = 0; i < deskTalkModels.size(); i++) {
                DeskTalkModel deskTalkModel = deskTalkModels.get(i);
                if (groupId.equals(deskTalkModel.desk_id)) {
                    RoleGroupModel roleGroupModel1 = roleGroupPresenter.getGroupMemberModel(userId);
                    // containsUser keeps a repeated notification from adding the same member
                    // twice. Users unknown to the presenter are not added.
                    if (roleGroupModel1 != null && !containsUser(deskTalkModel.data, userId)) {
                        deskTalkModel.data.add(roleGroupModel1);
                    }
                } else {
                    // Each non-target table drops its first entry for this user.
                    removeGroupModel(deskTalkModel, userId, nickName);
                }
            }
            deskTalkRecycleAdapter.updateData(deskTalkModels, cur_desk_id);
            if (changeRoomInterface != null) {
                changeRoomInterface.updateTopMemberHoristal(deskTalkModels, cur_desk_id);
            }
        }
    }

    /**
     * Removes only the first entry with the given userid. The leave toast appears only when the
     * current user is in this table and the leaving user is someone else.
     */
    private void removeGroupModel(DeskTalkModel deskTalkModel, String userId, String nickName) {
        if (deskTalkModel.data == null || deskTalkModel.data.size() <= 0) {
            return;
        }
        int remove_index = -1;
        for (int i = 0; i < deskTalkModel.data.size(); i++) {
            if (deskTalkModel.data.get(i).userid != null && deskTalkModel.data.get(i).userid.equals(userId)) {
                remove_index = i;
                if (IsSelfInModel(deskTalkModel.data, userId)) {
                    String tips = nickName + getResources().getString(R.string.remove_room);
                    ToastUtil.show(getContext(), tips, Toast.LENGTH_SHORT);
                }
                break;
            }
        }
        if (remove_index != -1) {
            deskTalkModel.data.remove(remove_index);
        }
    }


    /**
     * Entries with a null userid never match.
     */
    private boolean containsUser(List<RoleGroupModel> models, String userId) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).userid != null && models.get(i).userid.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for the current user's own id, so they are not told that they themselves left.
     * Otherwise it reports whether the current user is in the list.
     */
    private boolean IsSelfInModel(List<RoleGroupModel> roleGroupModels, String userId) {
        if (userId.equals(CommonUtil.getUserId())) {
            return false;
        }
        for (int i = 0; i < roleGroupModels.size(); i++) {
            if (roleGroupModels.get(i).userid != null && roleGroupModels.get(i).userid.equals(CommonUtil.getUserId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Marks the user as left instead of removing them, so they keep their table entry. The flag is
     * set on the first match in each table.
     */
    public void leaveMember(String userId) {
        synchronized (DeskTalkRoomView.class) {
            for (int i = 0; i < deskTalkModels.size(); i++) {
                List<RoleGroupModel> roleGroupModels = deskTalkModels.get(i).data;
                for (int j = 0; j < roleGroupModels.size(); j++) {
                    if (roleGroupModels.get(j).userid != null && roleGroupModels.get(j).userid.equals(userId)) {
                        roleGroupModels.get(j).isLeave = true;
                        break;
                    }
                }
            }
            deskTalkRecycleAdapter.updateData(deskTalkModels, cur_desk_id);
            if (changeRoomInterface != null) {
                changeRoomInterface.updateTopMemberHoristal(deskTalkModels, cur_desk_id);
            }
        }

    }


    /**
     * Sets the voiceTurn flag on the user's entry in each table. Only the top strip is refreshed
     * here; the list adapter gets the change at its next updateData call.
     */
    public void voiceTurnMember(String userId, boolean isTurn) {
        synchronized (DeskTalkRoomView.class) {
            for (int i = 0; i < deskTalkModels.size(); i++) {
                List<RoleGroupModel> roleGroupModels = deskTalkModels.get(i).data;
                for (int j = 0; j < roleGroupModels.size(); j++) {
                    if (roleGroupModels.get(j).userid != null && roleGroupModels.get(j).userid.equals(userId)) {
                        roleGroupModels.get(j).voiceTurn = isTurn;
                        break;
                    }
                }
            }
            if (changeRoomInterface != null) {
                changeRoomInterface.updateTopMemberHoristal(deskTalkModels, cur_desk_id);
            }
        }
    }
}
