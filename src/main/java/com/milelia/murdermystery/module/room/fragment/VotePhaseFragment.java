/*
 * Runs the vote phase of a game room, in one of two modes. refreshData picks the mode: if the
 * player's own task list has any task of type 8, it shows an expandable list with one group per
 * vote-related task; otherwise it shows a flat RecyclerView of voteable roles plus one extra
 * no-murderer option. Both modes read roles from RoleGroupPresenter and the player's tasks and
 * no-murder settings from RoomPlayDataPresenter. initDataFragment uses the views found in
 * initFindViewById and ends by calling refreshData. A header toggle swaps the vote list for a
 * RolePhaseView, and a Handler sets that view's phase shortly after it is added.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.activity.OnlyTextGameRoomPlayingActivity;
import com.milelia.murdermystery.module.room.adapter.VoteAdapter;
import com.milelia.murdermystery.module.room.adapter.VoteExpandAdapter;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.model.TaskModel;
import com.milelia.murdermystery.module.room.model.VoteRoleModel;
import com.milelia.murdermystery.module.room.model.VoteTaskModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.RolePhaseView;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VotePhaseFragment extends BasePhaseFragment {
    /**
     * Replaced by the role group presenter's list on each refreshData. An entry's index here
     * becomes VoteData.id in the expandable mode.
     */
    private List<ScriptDetailModel.DataBean.RolesBean> scriptRoles = new ArrayList<>();
    /**
     * The same list instance is handed to VoteExpandAdapter and is cleared and rebuilt in place by
     * updateExpandVoteData, so the adapter and getExpandMurder read the same objects.
     */
    private List<VoteTaskModel> voteTaskModels = new ArrayList<>();

    private RelativeLayout rl_look_role_info;
    private RelativeLayout rl_look_role_change_head;
    private ImageView iv_arrow;
    private boolean isShowRoleView = false;//是否显示查看任务页
    private TextView tx_role_phase_head_title;
    private Handler mHandler;
    private RolePhaseView mRolePhaseView;
    private RelativeLayout rl_container;
    private RecyclerView mRecyclerView;
    private ExpandableListView expand_listview;
    private VoteAdapter voteAdapter;
    private List<VoteRoleModel> voteRoleModels;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private RoleGroupPresenter roleGroupPresenter;
    /**
     * Row kinds given to VoteRoleModel.type and VoteData.type: a role option, the extra
     * no-murderer option built from noMurderConfig, and a named option split from a type 8 task.
     */
    public static final int TYPE_OTHER_MURDER = 0;
    public static final int TYPE_SELF_MURDER = 1;
    public static final int TYPE_VOTE_TASK = 2;
    private VoteExpandAdapter voteExpandAdapter;
    /**
     * Mode chosen by the last refreshData. hideRolePhaseView uses it to decide which list to
     * restore, and it tells callers whether getRecyclerSelectedMurder or getExpandMurder applies.
     */
    private boolean isVoteTask = false;

    /**
     * Static, so it is shared by every instance of this fragment. setisVote sets it and onDestroy
     * clears it.
     */
    public static boolean isVote;

    /**
     * Stays null unless initDataFragment created it, and refreshData skips the guide while it is
     * null.
     */
    private NewGuideUtils newGuideUtils;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_vote_phase_fagment, container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        rl_look_role_info = view.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = view.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = view.findViewById(R.id.tx_role_phase_head_title);
        rl_container = view.findViewById(R.id.rl_container);
        mRecyclerView = view.findViewById(R.id.vote_phase_recyclerview);
        expand_listview = view.findViewById(R.id.expand_listview);
        initRecyclerView();

        initExpandableListView();
    }

    private void initRecyclerView() {
        // Adds a 2 dp gap above every row except the first, as SpaceItemDecoration below shows.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtil.dpToPx(2.0F)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }


    private void initExpandableListView() {
        // Removes the default expand arrow, since updateExpandVoteData keeps every group open.
        expand_listview.setGroupIndicator(null);
    }


    public void refreshData() {
        if (roleGroupPresenter != null)
            scriptRoles = roleGroupPresenter.getRoles();

        isVoteTask = hasVoteTask();
        if (isVoteTask) {
            expand_listview.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // A new adapter is built on each refresh, wrapping the fragment's own voteTaskModels
            // list.
            voteExpandAdapter = new VoteExpandAdapter(voteTaskModels);
            expand_listview.setAdapter(voteExpandAdapter);
            updateExpandVoteData();
        } else {
            expand_listview.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A fresh list on each refresh, so selections held in the earlier list are dropped. It
            // is created only in this branch, which means voteRoleModels stays null while the
            // fragment is in the expandable mode.
            voteRoleModels = new ArrayList<>();
            voteAdapter = new VoteAdapter(voteRoleModels);
            mRecyclerView.setAdapter(voteAdapter);
            updateRecyclerVoteData();
            // Row clicks here only forward to the host's vote guide, and only when the host is
            // OnlyTextGameRoomPlayingActivity.
            voteAdapter.setClickCallBack(new OnItemClickListener() {
                @Override
                public void onItemClick(int postion) {
                    if (getActivity() instanceof OnlyTextGameRoomPlayingActivity) {
                        if ((OnlyTextGameRoomPlayingActivity) getActivity() != null) {
                            ((OnlyTextGameRoomPlayingActivity) getActivity()).showNewGuideViewClickVote();
                        }
                    }
                }
            });
        }

        if (getActivity() != null && newGuideUtils != null) {
            // Shows the guide keyed "show_all_page_10" over mRecyclerView, with a click listener
            // that does nothing.
            newGuideUtils.showNewGuideViewWithOutAni("show_all_page_10",
                    this, mRecyclerView, R.layout.guide_view_choose_a_murder
                    , true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        }
    }

    public boolean isVoteTask() {
        return isVoteTask;
    }

    @Override
    public void initDataFragment() {
        // The guide helper is created only when the "is_game_over_show_dialog" int in the
        // "NewbieGuide_New" preferences is 0, which is also its default when the key is missing.
        if (getActivity() != null && getActivity().getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE)
                .getInt("is_game_over_show_dialog", 0) == 0) {
            newGuideUtils = new NewGuideUtils();
        }

        // Must be set before refreshData, because hasVoteTask and both list builders read this
        // presenter.
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        tx_role_phase_head_title.setText(R.string.role_phase_head_vote);

        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowRoleView) {//未显示
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));
                } else {
                    isShowRoleView = false;
                    hideRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_down);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
                }
            }
        });

        // The callback ignores the message content, so any message just sets the role view to the
        // vote phase and returns true.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_VOTE_PHASE);
                }
                return true;
            }
        });

        //刷新数据包括（投票选择人物 也就是ListView数据）
        refreshData();
    }

    /**
     * Rebuilds the groups in task order. Types 1, 2 and 7 become role-vote groups, type 8 becomes
     * a named-option group, and every other type is skipped. It is reached only when hasVoteTask
     * returned true, so mSelfModel is not null here.
     */
    private void updateExpandVoteData() {
        voteTaskModels.clear();
        List<TaskModel> taskModels = roomPlayDataPresenter.mSelfModel.task;
        for (int i = 0; i < taskModels.size(); i++) {
            TaskModel taskModel = taskModels.get(i);
            if (taskModel.task_type == 1 || taskModel.task_type == 2 || taskModel.task_type == 7) {
                addMainVoteTask(taskModel);
            } else if (taskModel.task_type == 8) {
                addVoteTask(taskModel);
            }
        }
        if (voteTaskModels.size() > 0) {
            if (voteExpandAdapter != null) {
                voteExpandAdapter.updateData(voteTaskModels);
            }
            for (int i = 0; i < voteTaskModels.size(); i++) {
                // Opens every group. This loop runs only when the list has at least one group.
                expand_listview.expandGroup(i);
            }
        }
        expand_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }


    /**
     * Uses a fixed task_id of 0 instead of the task's id. Each role with can_vote 1 becomes an
     * option whose id is its index in scriptRoles, not its position among the options. For
     * example, roles [A(1), B(0), C(1)] give options with ids 0 and 2. The no-murderer option then
     * follows with role_id 0. With no roles, the group has no options at all.
     */
    private void addMainVoteTask(TaskModel taskModel) {
        VoteTaskModel voteTaskModel = new VoteTaskModel();
        voteTaskModel.task_id = 0;
        voteTaskModel.task_name = taskModel.desc;
        voteTaskModel.score = taskModel.score;
        if (scriptRoles != null && scriptRoles.size() > 0) {
            for (int i = 0; i < scriptRoles.size(); i++) {
                ScriptDetailModel.DataBean.RolesBean rolesBean = scriptRoles.get(i);
                if (rolesBean.can_vote == 1) {
                    VoteTaskModel.VoteData voteData = new VoteTaskModel.VoteData();
                    voteData.type = TYPE_OTHER_MURDER;
                    voteData.vote_name = rolesBean.name;
                    voteData.role_avatar = rolesBean.avatar;
                    voteData.role_id = rolesBean.id;
                    voteData.id = i;
                    voteTaskModel.voteDataList.add(voteData);
                }
            }
            VoteTaskModel.VoteData voteData = new VoteTaskModel.VoteData();
            voteData.type = TYPE_SELF_MURDER;
            // If noMurderConfig is null, the option keeps its default name and avatar.
            if (roomPlayDataPresenter.noMurderConfig != null) {
                voteData.vote_name = roomPlayDataPresenter.noMurderConfig.suicide_desc;
                voteData.role_avatar = roomPlayDataPresenter.noMurderConfig.murderer_avatar;
            }
            voteData.role_id = 0;
            voteTaskModel.voteDataList.add(voteData);
        }
        voteTaskModels.add(voteTaskModel);
    }

    /**
     * Each comma-separated piece of target_id becomes one option, numbered from 0. For example,
     * "x,y,z" gives options x, y and z with ids 0, 1 and 2. String.split drops trailing empty
     * pieces but keeps empty pieces in the middle, so "x,,y" gives an option with an empty name.
     */
    private void addVoteTask(TaskModel taskModel) {
        VoteTaskModel voteTaskModel = new VoteTaskModel();
        voteTaskModel.task_id = taskModel.id;
        voteTaskModel.task_name = taskModel.desc;
        voteTaskModel.score = taskModel.score;
        List<String> data = Arrays.asList(taskModel.target_id.split(","));
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i);
            VoteTaskModel.VoteData voteData = new VoteTaskModel.VoteData();
            voteData.vote_name = name;
            voteData.id = i;
            voteData.type = TYPE_VOTE_TASK;
            voteTaskModel.voteDataList.add(voteData);
        }
        voteTaskModels.add(voteTaskModel);
    }

    public boolean hasVoteTask() {
        // Returns false until the player's own model is loaded, which forces the flat-list mode.
        if (roomPlayDataPresenter.mSelfModel == null) {
            return false;
        }
        List<TaskModel> taskModels = roomPlayDataPresenter.mSelfModel.task;
        for (int i = 0; i < taskModels.size(); i++) {
            TaskModel taskModel = taskModels.get(i);
            if (taskModel.task_type == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same role filter as addMainVoteTask, but as flat rows that also carry intro text.
     * The no-murderer row is added only when roles exist, so an empty role list leaves the list
     * empty.
     */
    public void updateRecyclerVoteData() {
        voteRoleModels.clear();
        if (scriptRoles != null && scriptRoles.size() > 0) {
            for (int i = 0; i < scriptRoles.size(); i++) {
                ScriptDetailModel.DataBean.RolesBean rolesBean = scriptRoles.get(i);
                if (rolesBean.can_vote == 1) {
                    VoteRoleModel voteRoleModel = new VoteRoleModel();
                    voteRoleModel.type = TYPE_OTHER_MURDER;
                    voteRoleModel.role_name = rolesBean.name;
                    voteRoleModel.role_avatar = rolesBean.avatar;
                    voteRoleModel.role_intro = rolesBean.intro;
                    voteRoleModel.role_id = rolesBean.id;
                    voteRoleModels.add(voteRoleModel);
                }
            }
            VoteRoleModel voteRoleModel = new VoteRoleModel();
            voteRoleModel.type = TYPE_SELF_MURDER;
            if (roomPlayDataPresenter.noMurderConfig != null) {
                voteRoleModel.role_name = roomPlayDataPresenter.noMurderConfig.suicide_desc;
                voteRoleModel.role_intro = roomPlayDataPresenter.noMurderConfig.suicide_detail;
                voteRoleModel.role_avatar = roomPlayDataPresenter.noMurderConfig.murderer_avatar;
            }
            voteRoleModel.role_id = 0;
            voteRoleModels.add(voteRoleModel);
        }
        if (voteAdapter != null) {
            voteAdapter.updateVoteData(voteRoleModels);
        }
    }


    /**
     * 显示查看人物阶段View到页面中
     */
    private void showRolePhaseView() {

        // Removes the view before adding it again, because addView throws IllegalStateException on
        // a child that still has a parent. The single RolePhaseView instance is reused on each
        // toggle.
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if (mRolePhaseView == null) {
            mRolePhaseView = new RolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (expand_listview != null) {
            expand_listview.setVisibility(View.GONE);
        }
        // Sets the phase 100 ms after the view is added, through the handler's callback.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }


    /**
     * 隐藏查看人物阶段View到页面中
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        // Restores only the list that matches the current mode. The other list stays hidden.
        if (isVoteTask) {
            if (expand_listview != null) {
                expand_listview.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the first model whose sel flag is true, or null if none is set. It reads
     * voteRoleModels, which refreshData creates only in the flat-list mode.
     */
    public VoteRoleModel getRecyclerSelectedMurder() {
        for (int i = 0; i < voteRoleModels.size(); i++) {
            VoteRoleModel model = voteRoleModels.get(i);
            if (model.sel) {
                return voteRoleModels.get(i);
            }
        }
        return null;
    }

    public void setisVote() {
        isVote = true;
    }

    /**
     * Collects every group that has a selected option. A group is added once for each selected
     * option it has. The result is returned only when its size equals the number of groups. For
     * example, with 2 groups and 1 selection, 1 ≠ 2, so it returns null. With no groups at all, 0
     * = 0, so it returns an empty list.
     */
    public List<VoteTaskModel> getExpandMurder() {
        List<VoteTaskModel> submitTaskModels = new ArrayList<>();
        for (int i = 0; i < voteTaskModels.size(); i++) {
            VoteTaskModel model = voteTaskModels.get(i);
            for (int j = 0; j < model.voteDataList.size(); j++) {
                if (model.voteDataList.get(j).sel) {
                    submitTaskModels.add(model);
                }
            }
        }
        if (submitTaskModels.size() == voteTaskModels.size()) {
            return submitTaskModels;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static flag so that a later instance starts unvoted.
        isVote = false;
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Gives no top offset to adapter position 0, so the gap appears only between rows.
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = space;
        }
    }
}
