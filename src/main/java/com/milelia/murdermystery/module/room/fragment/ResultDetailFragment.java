/*
 * Shows a player's settled game result: a task summary with a collapsible task list, a score tip,
 * and a ranked list of per-role result entries whose rows can add friends or like roles. Data
 * arrives through setGameResultData, and refreshData draws only once both the model and the views
 * exist, so calling it from initDataFragment and from the setter covers either order.
 * Pull-to-refresh is passed on to a listener supplied by the owner, which calls onLoadEnd when it
 * finishes. Friend requests go through FriendPresenter and come back in RequestSuccess, while like
 * and MVP changes are pushed in by role id through the notify methods.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.GameResultDetailAdapter;
import com.milelia.murdermystery.module.room.adapter.GameSettleResultListAdapter;
import com.milelia.murdermystery.module.room.model.GameResultModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.TaskModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResultDetailFragment extends BaseFragment implements GameResultDetailAdapter.ResultClickListener, RequestSuccessListener {
    private RecyclerView recycler_desc, recycler_task;
    private ImageView iv_expand;
    private TextView tv_play_two;
    private RelativeLayout rl_task_top;
    private TextView tv_task_title;
    private TextView tv_tip_game;
    /**
     * Toggled by taps on rl_task_top to show or hide recycler_task and flip the arrow icon.
     */
    private boolean isExpand = false;
    private GameResultDetailAdapter gameResultDetailAdapter;
    private GameResultModel gameResultModel;
    private List<GameResultModel.DataBean.ResultDetailBean> result_detail;
    private List<TaskModel> task_detail;
    private FriendPresenter friendPresenter;
    private GameSettleResultListAdapter gameSettleResultListAdapter;
    private int mAddFriendPos = -1;
    private RoleGroupPresenter roleGroupPresenter;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;
    /**
     * Supplied by the owner through setOnRefreshListener; pull-to-refresh calls it with a null
     * layout, so it must not depend on its argument.
     */
    private OnRefreshListener onRefreshListener;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_result_detail, container, false);
    }

    @Override
    protected void initFindViewById(View contentView) {
        mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshLayout);
        // The cast assumes the layout's refresh header is a ClassicsHeader; load-more is turned
        // off, so only pull-down refresh occurs.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(null);
                }
            }
        });
        recycler_desc = contentView.findViewById(R.id.recycler_desc);
        rl_task_top = contentView.findViewById(R.id.rl_task_top);
        tv_task_title = contentView.findViewById(R.id.tv_task_title);
        tv_tip_game = contentView.findViewById(R.id.tv_tip_game);
        recycler_task = contentView.findViewById(R.id.recycler_task);
        iv_expand = contentView.findViewById(R.id.iv_expand);
        tv_play_two = contentView.findViewById(R.id.tv_play_two);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_desc.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initDataFragment() {
        // The role group presenter maps role ids to user ids when a friend reply arrives, and
        // FriendPresenter reports back to this fragment through RequestSuccessListener.
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        friendPresenter = new FriendPresenter(this);
        // Draws data that setGameResultData may have stored before the views existed, when its own
        // refreshData call returned early.
        refreshData();
        rl_task_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpand) {
                    recycler_task.setVisibility(View.VISIBLE);
                    iv_expand.setImageResource(R.drawable.ic_result_up);
                    isExpand = true;
                } else {
                    recycler_task.setVisibility(View.GONE);
                    iv_expand.setImageResource(R.drawable.ic_result_down);
                    isExpand = false;
                }
            }
        });
    }

    /**
     * Stores the model and redraws at once if the views are bound; otherwise the drawing waits for
     * initDataFragment.
     */
    public void setGameResultData(GameResultModel data) {
        this.gameResultModel = data;
        refreshData();
    }

    /**
     * Rebuilds both adapters on each call, so repeated calls replace the lists instead of
     * appending to them.
     */
    private void refreshData() {
        if (gameResultModel != null && tv_task_title != null) {
            // Played-again results show tv_play_two and only the finished count; otherwise the
            // total score is appended. Each "%s" is replaced literally, so finish_num 3 turns the
            // placeholder into "3".
            if (gameResultModel.data.my_task.is_played == 1) {
                tv_play_two.setVisibility(View.VISIBLE);
                tv_task_title.setText(getString(R.string.complete_task_num).replace("%s", String.valueOf(gameResultModel.data.my_task.finish_num)));
            } else {
                tv_task_title.setText(getString(R.string.complete_task_num).replace("%s", String.valueOf(gameResultModel.data.my_task.finish_num)) + getString(R.string.get_score).replace("%s", String.valueOf(gameResultModel.data.my_task.total_score)));
                tv_play_two.setVisibility(View.GONE);
            }

            //复盘数值
            List<TaskModel> taskModels = RoomPlayDataPresenter.getInstance().mSelfModel.task;

            // allScore sums the scores of the local player's tasks from RoomPlayDataPresenter, not
            // from the result model, and showFlag records whether any of those tasks has one of
            // the listed types.
            int allScore = 0;
            boolean showFlag = false;
            for (int i = 0; i < taskModels.size(); i++) {
                TaskModel taskModel = taskModels.get(i);
                allScore += taskModel.score;
                // the result detail list is only shown for these task types
                if (taskModel.task_type == 1 || taskModel.task_type == 2 || taskModel.task_type == 7) {
                    showFlag = true;
                }
            }

            int victoryScore = gameResultModel.data.my_task.victory_score;
            String tip = "";
            // The tip depends on whether the victory score is below the player's task total:
            // victory 60 against a total of 80 uses task_score_desc, and victory 80 against 80
            // uses task_score_desc2.
            if (victoryScore < allScore) {
                tip = getString(R.string.task_score_desc).replaceAll("%s", String.valueOf(victoryScore));
            } else {
                tip = getString(R.string.task_score_desc2).replaceAll("%s", String.valueOf(victoryScore));
            }
            tv_tip_game.setText(tip);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_task.setLayoutManager(linearLayoutManager);
            task_detail = gameResultModel.data.my_task.task_detail;
            // Sorts the model's own task list in place by TaskModel's natural order before it is
            // handed to the adapter.
            Collections.sort(task_detail);
            gameSettleResultListAdapter = new GameSettleResultListAdapter(task_detail);
            recycler_task.setAdapter(gameSettleResultListAdapter);


            if (showFlag) {
                result_detail = gameResultModel.data.result_detail;
                // Entries with role_id 0 go last. Two non-NPC entries are ordered by
                // task_info.total_score, highest first, so 50 comes before 30, and they tie if
                // either lacks task_info. Non-NPCs come before NPCs, and entries that reach the
                // final branch are ordered by vote_info size, largest first.
                Collections.sort(result_detail, new Comparator<GameResultModel.DataBean.ResultDetailBean>() {
                    @Override
                    public int compare(GameResultModel.DataBean.ResultDetailBean o1, GameResultModel.DataBean.ResultDetailBean o2) {
                        if (o1.role_id == 0 || o2.role_id == 0) {
                            if (o1.role_id == o2.role_id) {
                                return 0;
                            }
                            return o1.role_id == 0 ? 1 : -1;
                        } else if (o1.is_npc == 0 && o2.is_npc == 0) {
                            if (o1.task_info == null || o2.task_info == null) {
                                return 0;
                            }
                            if (o1.task_info.total_score > o2.task_info.total_score) {
                                return -1;
                            } else if (o1.task_info.total_score < o2.task_info.total_score) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else if (o1.is_npc == 0 && o2.is_npc == 1) {
                            return -1;
                        } else if (o1.is_npc == 1 && o2.is_npc == 0) {
                            return 1;
                        } else {
                            if (o1.vote_info.size() > o2.vote_info.size()) {
                                return -1;
                            } else if (o1.vote_info.size() < o2.vote_info.size()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });
                // The adapter also gets my_like_role and reports row taps back through this
                // fragment's addFriend and onLikeClick.
                gameResultDetailAdapter = new GameResultDetailAdapter(result_detail, gameResultModel.data.my_like_role);
                recycler_desc.setAdapter(gameResultDetailAdapter);
                gameResultDetailAdapter.setResultClickListener(this);
            } else {
                // Without a task of those types, result_detail and its adapter are not assigned
                // and the result list is hidden.
                recycler_desc.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addFriend(String playerId, int pos) {
        // The response identifies the friend only by userid; the tapped row position is recorded
        // here as well.
        this.mAddFriendPos = pos;
        // The outcome comes back through RequestSuccess, because FriendPresenter was built with
        // this fragment as its listener.
        friendPresenter.addFriend(playerId);
    }

    @Override
    public void onLikeClick(int likeRoleId) {
        // The cast assumes the parent is a ShowResultPhaseFragment, which owns the like handling.
        if (getParentFragment() != null) {
            ((ShowResultPhaseFragment) getParentFragment()).onLikeClick(likeRoleId);
        }
    }

    @Override
    public void RequestSuccess(BaseModel t) {
        // Only replies with code 0 that are AddFriendModel instances change anything; any other
        // reply is ignored.
        if (t.code == 0) {
            if (t instanceof AddFriendModel) {
                AddFriendModel addFriendModel = (AddFriendModel) t;
                // Only the first entry whose role maps to the returned userid is updated. The whole
                // list is then redrawn so the updated entry's row is refreshed.
                for (int i = 0; i < result_detail.size(); i++) {
                    GameResultModel.DataBean.ResultDetailBean resultDetailBean = result_detail.get(i);
                    // Entries whose role has no group model or no userid are skipped, and the
                    // match compares that userid with the reply's data.
                    RoleGroupModel roleGroupModel = roleGroupPresenter.getRoleGroupModel(resultDetailBean.role_id);
                    if (roleGroupModel != null && roleGroupModel.userid != null && roleGroupModel.userid.equals(addFriendModel.data)) {
                        resultDetailBean.task_info.friend_status = 0;
                        gameResultDetailAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Finds the first entry for roleId and has the adapter update only that row in recycler_desc;
     * when no entry matches, nothing changes.
     */
    public void notifyLikeRole(int roleId) {
        if (result_detail.size() > 0) {
            for (int i = 0; i < result_detail.size(); i++) {
                GameResultModel.DataBean.ResultDetailBean resultDetailBean = result_detail.get(i);
                if (resultDetailBean.role_id == roleId) {
                    gameResultDetailAdapter.updateLikeItemData(recycler_desc, i);
                    break;
                }
            }
        }
    }

    /**
     * Same first-match lookup as notifyLikeRole, but it also passes roleId to the adapter's
     * like-UI update.
     */
    public void notifyLikeUi(int roleId) {
        if (result_detail.size() > 0) {
            for (int i = 0; i < result_detail.size(); i++) {
                GameResultModel.DataBean.ResultDetailBean resultDetailBean = result_detail.get(i);
                if (resultDetailBean.role_id == roleId) {
                    gameResultDetailAdapter.updateLikeUiItemData(recycler_desc, i, roleId);
                    break;
                }
            }
        }
    }

    /**
     * Same first-match lookup, but it asks the adapter to update the MVP state of that row.
     */
    public void notifyMvpUi(int roleId) {
        if (result_detail.size() > 0) {
            for (int i = 0; i < result_detail.size(); i++) {
                GameResultModel.DataBean.ResultDetailBean resultDetailBean = result_detail.get(i);
                if (resultDetailBean.role_id == roleId) {
                    gameResultDetailAdapter.updateMvpItemData(recycler_desc, i);
                    break;
                }
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Called by the owner when its refresh finishes: it stops the refresh spinner and redraws
     * every row from result_detail. The null checks let it run before the views or the adapter
     * exist.
     */
    public void onLoadEnd() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (gameResultDetailAdapter != null) {
            gameResultDetailAdapter.notifyDataSetChanged();
        }
    }
}
