/*
 * Runs the search phase of a game room: it lists clue groups in a two-column grid, shows the
 * player's remaining action points, and lets the player swap the grid for a role and phase panel.
 * The grid's contents come from the shared RoomPlayDataPresenter instance, which also supplies the
 * current phase, room id and the player's own role id. Tapping a group opens a ClueDialog for that
 * group's clues. Pulling down asks RoomPresenter for a fresh clue list; the answer comes back
 * through RequestSuccess into refreshData, and a ServerException failure offers a retry dialog.
 * EventBus events on the main thread push clue details and action point changes into the open
 * dialog.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.RefreshDialog;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.SearchPhaseGridLayoutAdapter;
import com.milelia.murdermystery.module.room.model.ActionPointModel;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.module.room.view.RolePhaseView;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPhaseFragment extends BasePhaseFragment implements RequestSuccessListener {
    public static final int TYPE_ROLE = 1;  //角色
    public static final int TYPE_AREA = 2;  //区域
    public static final int TYPE_DEEP = 3;  //深入

    private TextView tx_leave_action;
    /**
     * Starts at 6 and is replaced by the "leave_ap" argument and then by each ActionPointModel
     * event; it is also the count passed to every ClueDialog this class creates.
     */
    private int mActionPoint = 6;
    private int mCurPhase = RoomUtils.GAME_FIRST_SEARCH_PHASE;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<AllClueModel.DataBean> mModelList;
    private SearchPhaseGridLayoutAdapter mAdapter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private RoomPresenter roomPresenter;
    private ClueDialog.OnDialogClickListener onDialogClickListener;
    private RefreshDialog commonRefreshDialog;
    private RecyclerView mRecycleView;
    private RolePhaseView mRolePhaseView;
    private NewGuideUtils newGuideUtils;
    /**
     * Tracks whether the role and phase panel is showing, so the header click alternates between
     * opening and closing it.
     */
    private boolean isShowRoleView = false;
    private LinearLayout search_head;
    private RelativeLayout rl_look_role_info;
    private RelativeLayout rl_look_role_change_head;
    private ImageView iv_arrow;
    private ClueDialog mClueDialog;
    private Handler mHandler;
    private RelativeLayout rl_container;
    private TextView tx_role_phase_head_title;
    private int roomType;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.layout_first_search_phase_fagment, container, false);
        return v;
    }


    @Override
    protected void initFindViewById(View v){
        search_head = (LinearLayout) v.findViewById(R.id.search_head);
        rl_look_role_info = (RelativeLayout) v.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = (RelativeLayout) v.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = (TextView) v.findViewById(R.id.tx_role_phase_head_title);

        rl_container = (RelativeLayout) v.findViewById(R.id.rl_container);
        mRecycleView = (RecyclerView) v.findViewById(R.id.first_search_phase_fragment_xrv);
        mRefreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);

        // Picks a random offset below one week (1000*60*60*24*7 = 604,800,000 ms), so the header
        // shows a last-update time up to seven days in the past.
        int mTimeTemp = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        mClassicsHeader = ((ClassicsHeader) mRefreshLayout.getRefreshHeader());
        mClassicsHeader.setLastUpdateTime((new Date(System.currentTimeMillis() - mTimeTemp)));//模拟上次刷新时间-
        mClassicsHeader.setTimeFormat((new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA)));//设置时间的显示格式
        mClassicsHeader.setTimeFormat((new RefreshTimeFormatter("更新于 %s")));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        // Only pull-down refresh is enabled, because the whole clue list is fetched in one
        // request.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The result arrives asynchronously in RequestSuccess or RequestError, and
                // finishRefresh stops the spinner once refreshData has run.
                roomPresenter.getClueList(roomPlayDataPresenter.room_id, mCurPhase, new ServerException());
            }
        });

        // The list and adapter are built here because refreshAllClue and the click setup in
        // initDataFragment write to them.
        mModelList = new ArrayList<>();
        mAdapter = new SearchPhaseGridLayoutAdapter(mModelList);

        mRecycleView.setAdapter(mAdapter);

        tx_leave_action = (TextView) v.findViewById(R.id.game_playing_first_search_action_point_big_tv);
    }

    public void setOnDialogClickListener(ClueDialog.OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }

    @Override
    public void initDataFragment() {
        newGuideUtils = new NewGuideUtils();
        // Runs before the arguments are read, and it sets mCurPhase, which showNewGuideView at the
        // end of this method depends on.
        refreshAllClue();

        if(getArguments() != null){
            // Both keys fall back to defaults (6 action points, room type 0) when the arguments
            // bundle lacks them.
            mActionPoint = getArguments().getInt("leave_ap", 6);
            roomType = getArguments().getInt("room_type", 0);
        }

        refreshCurActionPoint();
        mAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onItemClickSearchPhase(position);
            }
        });

        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowRoleView) {
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));

                } else {
                    hideRoleView();

                }
            }
        });

        // The callback ignores the message contents. Any delivered message pushes the current
        // phase into the role panel if it exists.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(mCurPhase);
                }
                return true;
            }
        });

        showNewGuideView();
    }

    /**
     * Resets the toggle flag, the arrow and the header background together, so the next header
     * click opens the panel again.
     */
    private void hideRoleView(){
        isShowRoleView = false;
        hideRolePhaseView();
        iv_arrow.setImageResource(R.drawable.ic_down);
        rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
    }

    private void onItemClickSearchPhase(int position){
        // Ignores positions outside the current list, including the guide's simulated tap on
        // position 0 when the list is empty.
        if (position >= 0 && position < mModelList.size()) {
            AllClueModel.DataBean tmp = mModelList.get(position);
            // Taps that CommonUtil.isRapidClick(300) reports as rapid repeats are dropped, so a
            // double tap does not open two dialogs.
            if (!CommonUtil.isRapidClick(300)) {
                initDialog(tmp.id, tmp.type, tmp.name);
            }
        }
    }

    /**
     * Lazily creates both presenters, so it also serves as the first-time setup. It rebuilds the
     * grid from the clue list already stored in the shared presenter, without a network call.
     */
    public void refreshAllClue() {
        if (roomPlayDataPresenter == null) {
            roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        }
        if (roomPresenter == null) {
            roomPresenter = new RoomPresenter(this);
        }
        mCurPhase = roomPlayDataPresenter.mCurPhase;
        //刷新title上的阶段信息
        if (mCurPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE) tx_role_phase_head_title.setText(R.string.role_phase_head_first_search);
        else if (mCurPhase == RoomUtils.GAME_SECODN_SEARCH_PHASE) tx_role_phase_head_title.setText(R.string.role_phase_head_second_search);

        List<AllClueModel.DataBean> tmpModelList = roomPlayDataPresenter.getItemsBeanList();
        mModelList.clear();
        if (tmpModelList != null) {
            LogUtil.log("protocolttt", "SearchPhaseFragment dataBeanList = " + tmpModelList.size());
            for (int i = 0; i < tmpModelList.size(); ++i) {
                AllClueModel.DataBean data = tmpModelList.get(i);
                // Keeps only entries that are non-null, are not the player's own role and have at
                // least one clue.
                if (data != null && data.id != roomPlayDataPresenter.mSelfModel.roleid &&
                        data.clues != null && data.clues.size() > 0) {
                    // Depends on the phase constants being ordered numerically. In the first
                    // search phase, a group whose clues are all high level (per
                    // isAllHighLevelClue) is hidden. In the second phase the same group is shown.
                    if (mCurPhase < RoomUtils.GAME_SECODN_SEARCH_PHASE && roomPlayDataPresenter.isAllHighLevelClue(data.clues)) {
                        continue;
                    } else {
                        mModelList.add(data);
                    }
                }
            }
        }
        mAdapter.updateData(mModelList);
    }

    private void refreshCurActionPoint() {
        tx_leave_action.setText(getResources().getString(R.string.game_playing_first_search_action_point_big_text)+mActionPoint);
    }

    /**
     * 显示人物、阶段信息界面
     */
    private void showRolePhaseView() {

        // Detaching first avoids adding a view that already has a parent, which ViewGroup.addView
        // rejects. The same RolePhaseView instance is reused across openings.
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if (mRolePhaseView == null) {
            mRolePhaseView = new RolePhaseView(getActivity());
        }

        rl_container.addView(mRolePhaseView);

        if (mRecycleView != null) {
            search_head.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
        }

        if (mHandler != null) {
            // The phase is pushed into the panel 100 ms later through the handler, not directly
            // after addView.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
        }
    }

    /***
     * 隐藏人物、阶段信息界面
     */
    public void hideRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if (mRecycleView != null) {
            search_head.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also clears the reference, so later EventBus updates and action point changes no longer
     * reach a closed dialog.
     */
    public void closeDialog(){
        if(mClueDialog != null){
            mClueDialog.close();
            mClueDialog = null;
        }
        closeRefreshDialog();
    }

    private void initDialog(int id, int type, String clueText){
        // The clue list is read from the shared presenter for this group's id and type (role, area
        // or deep).
        List<ClueNewModel> tmpList = roomPlayDataPresenter.getDialogClueList(id, type);
        if (getActivity() != null){
            mClueDialog = ClueDialog.getInstance(getActivity());
            if (onDialogClickListener != null) {
                mClueDialog.setClickListener(onDialogClickListener);
            }
            mClueDialog.create(clueText, mActionPoint, tmpList, roomPlayDataPresenter.mSelfModel.roleid);
            mClueDialog.setCancelable(true, true);
            if(getActivity() != null){
                mClueDialog.show();
                // The guide needs at least one clue, and it runs only while the
                // "is_game_over_show_dialog" preference is 0, which is also its value when the
                // preference was never written.
                if(tmpList != null && tmpList.size() > 0 && getActivity().getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE)
                        .getInt("is_game_over_show_dialog", 0) == 0){
                    newGuideUtils.showGridViewNewGuideView("show_all_page_8", getActivity(), mClueDialog.gvClue, R.layout.guide_all_view_8, mClueDialog.getContentView(), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Simulates a tap on the first clue. The emptiness check above makes
                            // index 0 valid here.
                            mClueDialog.clueItemClick(tmpList.get(0), 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so it can update the dialog's views directly. It is a no-op
     * when no dialog is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshClueDialog(ClueNewModel model) {
        if(mClueDialog != null){
            mClueDialog.updateDetailData(model);
        }
    }

    /**
     * 更新线索悬赏
     */
    public void taskClueNtf(ClueNewModel model) {
        if(mClueDialog != null){
            mClueDialog.updateTaskToolData(model);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActionPoint(ActionPointModel model) {
        // Updates both the counter on screen and the open dialog, so the two always show the same
        // value.
        mActionPoint = model.action_point;
        refreshCurActionPoint();
        if (mClueDialog != null) {
            mClueDialog.setActionPoint(model.action_point);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDialog();
    }

    @Override
    public void RequestError(Throwable t) {
        super.RequestError(t);
        // Only server-side failures offer a retry, and only while the fragment is attached to an
        // activity.
        if (t instanceof ServerException && getActivity() != null) {
            showRefreshDialog();
        }
    }

    public void showRefreshDialog() {
        // Each error stores a new dialog reference, so closeRefreshDialog closes the most recent
        // one.
        commonRefreshDialog = RefreshDialog.getInstance(getActivity());
        commonRefreshDialog.create();
        commonRefreshDialog.show();
        commonRefreshDialog.setListener(new RefreshDialog.RefreshListener() {
            @Override
            public void onClickPositive() {
                // The retry uses the phase current at the time of the click, then closes the
                // dialog. The outcome returns through the RequestSuccess and RequestError
                // callbacks.
                roomPresenter.getClueList(roomPlayDataPresenter.room_id,
                        mCurPhase, new ServerException());
                commonRefreshDialog.close();
            }
        });
    }

    @Override
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    public void refreshData(AllClueModel model) {
        // A null presenter means refreshAllClue has never run, so there is nothing to filter
        // against yet.
        if (roomPlayDataPresenter == null) {
            return;
        }
        // Saves the new list into the shared presenter first, so a later refreshAllClue rebuilds
        // from this data. The filter below matches refreshAllClue except that it has no null-entry
        // check.
        roomPlayDataPresenter.setItemsBeanList(model.data);
        mModelList.clear();
        for (int i = 0; i < model.data.size(); ++i) {
            AllClueModel.DataBean data = model.data.get(i);
            if (data.id != roomPlayDataPresenter.mSelfModel.roleid
                    && data.clues != null && data.clues.size() > 0) {
                if (mCurPhase < RoomUtils.GAME_SECODN_SEARCH_PHASE && roomPlayDataPresenter.isAllHighLevelClue(data.clues)) {
                    continue;
                } else {
                    mModelList.add(data);
                }
            }
        }
        mAdapter.updateData(mModelList);
        finishRefresh();
    }


    @Override
    public void RequestSuccess(BaseModel model) {
        // Responses with a non-zero code, other model types, or an empty or missing data list
        // leave the grid unchanged.
        if (model.code == 0) {
            if (model instanceof AllClueModel) {
                AllClueModel tmpModel = (AllClueModel) model;
                if (tmpModel.data == null || tmpModel.data.size() <= 0) {
                    return;
                }
                refreshData(tmpModel);
            }
        }
    }

    /**
     * 展示新手引导的界面
     * 房间人数大于2且房间类型为0，显示page5
     * 房间人数为1，page4
     */
    private void showNewGuideView() {
        // Guides appear only in the first search phase. With more than two players in a room of
        // type 0, the "page5" guide highlights the grid. With exactly one player, and the newbie
        // preference at 0, the "show_all_page_4" guide's click opens the first group. With two
        // players, no guide is shown.
        if (mCurPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE) {
            if (roomPlayDataPresenter.player_num > 2) {
                if (roomType == 0) {
                    newGuideUtils.showNewGuideViewWithOutAni("page5", this, mRecycleView, R.layout.guide_view_search_clue, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            } else if (roomPlayDataPresenter.player_num == 1) {
                if(getActivity() != null && getActivity().getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE)
                        .getInt("is_game_over_show_dialog", 0) == 0){
                    newGuideUtils.showXRecycleNewGuideView("show_all_page_4", this, mRecycleView, R.layout.guide_all_view_4, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickSearchPhase(0);
                        }
                    });
                }
            }
        }
    }

    public void closeRefreshDialog() {
        if (commonRefreshDialog != null) {
            commonRefreshDialog.close();
            commonRefreshDialog = null;
        }
    }

    public void showNewGuideView7() {
        // Collapses the role panel first so that the action point counter the guide points at is
        // visible.
        hideRoleView();
        if(getActivity() != null && getActivity().getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE)
                .getInt("is_game_over_show_dialog", 0) == 0) {
            // Passes true where showNewGuideView passes false for this same call, and its click
            // listener does nothing.
            newGuideUtils.showNewGuideViewWithOutAni("show_all_page_7", this, tx_leave_action, R.layout.guide_all_view_7, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
