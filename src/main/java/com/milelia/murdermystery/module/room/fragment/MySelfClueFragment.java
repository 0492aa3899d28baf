/*
 * Shows the player's own clues. RoomPresenter requests them by room id and answers through
 * RequestSuccess, which stores the list in the shared RoomPlayDataPresenter and passes it to
 * updateListAdapter. There the list is sorted, each clue's tranSendingType is set to one of the
 * TYPE_ constants, and the result goes to MySelfClueAdapter. Clues posted on EventBus are merged
 * through refreshClueList. The adapter's open and transfer clicks are forwarded to the hosting
 * activity. The adapter exists only if mSelfModel was set when initData ran; until then, adapter
 * updates are skipped.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseGameRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.activity.BaseGamePlayingActivity;
import com.milelia.murdermystery.module.room.activity.GameRoomPlayingActivity;
import com.milelia.murdermystery.module.room.activity.OnlyTextGameRoomPlayingActivity;
import com.milelia.murdermystery.module.room.adapter.MySelfClueAdapter;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.MyClueListModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySelfClueFragment extends BaseGameRefreshFragment implements MySelfClueAdapter.ClueOpenCallBack, RequestSuccessListener {
    private RecyclerView recyclerView;
    private MySelfClueAdapter mSelfAdapter;
    private RoomPresenter roomPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private List<ClueNewModel> mClueList = new ArrayList<>();

    /**
     * Values stored in ClueNewModel.tranSendingType. updateClueViewItem swaps GREY and HOVER, and
     * REMOVE drops the row.
     */
    public static final int TYPE_GREY = 0;
    public static final int TYPE_HOVER = 1;
    public static final int TYPE_REMOVE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        recyclerView =(RecyclerView)view.findViewById(R.id.recycle_view);
        initRecycleView();
    }

    @Override
    public void initData() {
        roomPresenter = new RoomPresenter(this);
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        // The request goes out before the adapter is created. updateListAdapter checks for a null
        // adapter, so an early response only updates the stored list.
        refreshData();
        if( roomPlayDataPresenter.mSelfModel != null) {
            mSelfAdapter = new MySelfClueAdapter(mClueList, roomPlayDataPresenter.mSelfModel.roleid);
            recyclerView.setAdapter(mSelfAdapter);
            mSelfAdapter.setCallBack(this);
        }
    }

    @Override
    public void refreshData() {
        roomPresenter.getMyClueList(roomPlayDataPresenter.room_id);
    }

    private void initRecycleView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // A non-zero code or another model type leaves the list untouched, but the pull-to-refresh
        // indicator is still finished below.
        if(baseModel.code == 0) {
            if( baseModel instanceof MyClueListModel) {
                MyClueListModel myClueListModel = (MyClueListModel) baseModel;
                if(myClueListModel.data != null && myClueListModel.data.size() > 0) {
                    hideNoContentView();
                    // The field now points at the response's list, so later edits here also change
                    // the list handed to the presenter.
                    mClueList = myClueListModel.data;
                    roomPlayDataPresenter.updateMySelfClueList(mClueList);
                    updateListAdapter();
                } else {
                    showNoContentView();
                }
            }
        }
        finishRefresh();
    }

    /**
     * In the result phase, setSpecialGrey first marks prop clues HOVER. The loop then sets them to
     * REMOVE, since from that phase on every clue with non-zero task_props is marked REMOVE.
     * Before that phase, only clues whose sole transfer target is this player get REMOVE. Sorting
     * uses ClueNewModel's own ordering.
     */
    public void updateListAdapter(){
        if(mSelfAdapter != null) {
            setSpecialGrey(TYPE_GREY);
            Collections.sort(mClueList);
            for(int i = 0; i < mClueList.size(); i++) {
                ClueNewModel modelItem = mClueList.get(i);
                if(roomPlayDataPresenter.mCurPhase < RoomUtils.GAME_SHOW_RESULT_PHASE) {
                    if(isSelfSendTarget(modelItem)) {
                        modelItem.tranSendingType = TYPE_REMOVE;
                    }
                } else if(modelItem.task_props != 0) {
                    modelItem.tranSendingType = TYPE_REMOVE;
                }
            }
            if(mClueList.size() > 0) {
                hideNoContentView();
            }
            mSelfAdapter.updateData(mClueList);
        }
    }

    //trans target
    private boolean isSelfSendTarget(ClueNewModel model) {
        // True only for a task_props 3 clue whose props_target holds exactly one non-empty id
        // equal to this player's role id. Example: target "5" with roleid 5 gives true; "5,7"
        // gives false. A non-numeric single id makes parseInt throw, and mSelfModel must be set.
        if (model.task_props == 3 && model.props_target != null){
            List<String> targetList = Arrays.asList(model.props_target.split(","));
            if ( targetList.size() == 1 && !TextUtils.isEmpty(targetList.get(0)) && Integer.parseInt(targetList.get(0)) == roomPlayDataPresenter.mSelfModel.roleid)
                return true;
        }
        return false;
    }

    @Override
    public void buttonOpenClick(ClueNewModel model) {
        if(getActivity() instanceof BaseGamePlayingActivity) {
            ((BaseGamePlayingActivity) getActivity()).openClueModel(model);
        }
    }

    @Override
    public void buttonTranSendClick(ClueNewModel model) {
        // Transfers are offered only before the result phase and only when a target string exists.
        // A task_props 3 clue with one target is sent straight to that role. Any other target list
        // opens a role picker built from the list. Before the first search phase, both cases only
        // show a toast. Hosts of other activity types do nothing.
        if( roomPlayDataPresenter.mCurPhase < RoomUtils.GAME_SHOW_RESULT_PHASE && model.props_target != null) {
            List<String> targetList = Arrays.asList(model.props_target.split(","));
            if ( targetList.size() == 1 && model.task_props == 3) {
                if(roomPlayDataPresenter.mCurPhase < RoomUtils.GAME_FIRST_SEARCH_PHASE) {
                    ToastUtil.show(getActivity(), R.string.send_tool_not_in_first, Toast.LENGTH_SHORT);
                } else  if(getActivity() instanceof GameRoomPlayingActivity) {
                    ((GameRoomPlayingActivity) getActivity()).tranSendModel(model, Integer.parseInt(targetList.get(0)));
                } else if(getActivity() instanceof OnlyTextGameRoomPlayingActivity) {
                    ((OnlyTextGameRoomPlayingActivity) getActivity()).tranSendModel(model, Integer.parseInt(targetList.get(0)));
                }
            } else {
                if (roomPlayDataPresenter.mCurPhase < RoomUtils.GAME_FIRST_SEARCH_PHASE) {
                    ToastUtil.show(getActivity(), R.string.send_tool_not_in_first, Toast.LENGTH_SHORT);
                } else if(getActivity() instanceof GameRoomPlayingActivity) {
                    ((GameRoomPlayingActivity) getActivity()).showRoleSelectDialog(model, targetList);
                } else if(getActivity() instanceof OnlyTextGameRoomPlayingActivity) {
                    ((OnlyTextGameRoomPlayingActivity) getActivity()).showRoleSelectDialog(model, targetList);
                }

            }
        }
    }

    /**
     * Linear search by clue id. Returns the first match, or -1 if the id is absent.
     */
    private int getIndexByModel(int clueId) {
        int position = -1;
        for (int i = 0; i < mClueList.size(); i++) {
            if ( mClueList.get(i).id == clueId) {
                position = i;
                return position;
            }
        }
        return position;
    }

    public void updateAllSpecialGrey(int type) {
        setSpecialGrey(type);
        updateListAdapter();
    }

    /**
     * Changes clues only in the result phase and only for TYPE_GREY, turning each prop clue
     * (task_props non-zero) to HOVER. Other phases and types leave the list unchanged.
     */
    public void setSpecialGrey(int type) {
        if( roomPlayDataPresenter.mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            for (int i = 0; i < mClueList.size(); i++) {
                ClueNewModel clue = mClueList.get(i);
                if (clue.task_props != 0) {
                    if (type == TYPE_GREY) {
                        clue.tranSendingType = TYPE_HOVER;
                    }
                }
            }
        }
    }

    /**
     * The type is the state being toggled from: GREY becomes HOVER, HOVER becomes GREY, and REMOVE
     * deletes the clue from the list and the adapter at the same index. An unknown clue id is
     * ignored.
     */
    public void updateClueViewItem(int clueId, int type) {
        int pos = getIndexByModel(clueId);
        if(pos != -1) {
            ClueNewModel model = mClueList.get(pos);
            if(type == TYPE_GREY) {
                model.tranSendingType = TYPE_HOVER;
                mSelfAdapter.updateSingleData(pos, model);
            } else if(type == TYPE_HOVER) {
                model.tranSendingType = TYPE_GREY;
                mSelfAdapter.updateSingleData(pos, model);
            } else if(type == TYPE_REMOVE) {
                mClueList.remove(pos);
                mSelfAdapter.removeSingleData(pos);
            }
        }
    }

    public void addMySelfClueView(ClueNewModel clueItem) {
        refreshClueList(clueItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshClueList(ClueNewModel openModel) {
        synchronized (MySelfClueFragment.class) {
            boolean isFound = false;
            if (mClueList != null && mClueList.size() > 0) {
                openModel.tranSendingType = TYPE_GREY;//set default grey
                for (int i = 0; i < mClueList.size(); i++) {
                    if (openModel.id == mClueList.get(i).id) {
                        mSelfAdapter.updateSingleData(i, openModel);
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                if (openModel.task_props == 0) {
                    if (openModel.is_explore == 1) {// trigger clue
                        mClueList.add(0, openModel);
                    }
                } else  {
                    if (isSelfSendTarget(openModel)) {//if I am the target role.
                        openModel.tranSendingType = TYPE_REMOVE;
                    }
                    mClueList.add(0, openModel);
                }
                updateListAdapter();
            }
        }
    }
}
