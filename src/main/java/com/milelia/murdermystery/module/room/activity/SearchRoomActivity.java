/*
 * Searches game rooms by a typed keyword and lets the user join one from the results. The search
 * button or the Enter key stores the keyword and runs refreshData, which asks CommonPresenter for
 * page 1; pull-up load-more asks for the next page. Both answers arrive in RequestSuccess, which
 * replaces or extends mList for the adapter. Tapping a room checks its status, the user's stored
 * score against the script difficulty, and whether the script is owned, then joins through
 * RoomPresenter, sometimes after a difficulty warning or a password dialog. Join results and error
 * codes also come back through RequestSuccess, which opens the waiting room or the game screen.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseCustomHeaderRefreshActivity;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.GameCenterRoomListAdapter;
import com.milelia.murdermystery.module.room.model.GameCenterRoomModel;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.UserRoomModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.CommonRoomDialog;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.room.view.NotAllowPlayGameDialog;
import com.milelia.murdermystery.module.script.dialog.DifficultyTipDialog;
import com.milelia.murdermystery.module.script.dialog.ScriptStatusDialog;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchRoomActivity extends BaseCustomHeaderRefreshActivity implements View.OnKeyListener, RequestSuccessListener {

    @Override
    public int getLayoutId() {
        // Content layout holding the recycler; the header layout supplies the back icon, the
        // search button and the input field looked up in initCtrl.
        return R.layout.recyclerview_layout;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.header_search_script;
    }

    private RecyclerView mRecyclerView;
    private ImageView iv_back;
    private TextView tv_search;
    private EditText et_inputSearch;
    private GameCenterRoomListAdapter gameCenterRoomListAdapter;
    /**
     * Backing list handed to the adapter; it is replaced on a first-page answer and appended to on
     * later pages.
     */
    private List<GameCenterRoomModel.DataBeanX.DataBean> mList = new ArrayList<>();

    private CommonPresenter commonPresenter;

    /**
     * Last submitted search text; it stays null until the first search, so refresh or load-more
     * before that only finishes the layout.
     */
    private String keyWord;
    private RoomPresenter mPresenter;
    /**
     * Number of the room tapped last; the difficulty and password dialogs reuse it to send or
     * retry the join after the tap handler has returned.
     */
    private int mRoomNumber;
    private DifficultyTipDialog scriptDifficutyTipDialog;
    private ScriptStatusDialog scriptStatusDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCtrl();
        initData();
    }

    /**
     * Restarts paging at 1 with the stored keyword; with no keyword it just stops the refresh
     * animation so the spinner does not hang.
     */
    @Override
    public void refreshData() {
        if (!TextUtils.isEmpty(keyWord)) {
            page = 1;
            commonPresenter.searchGameRooms(keyWord, page);
        } else {
            finishLayout();
        }
    }

    /**
     * Advances page before the request; RequestSuccess steps it back if that page fails, so the
     * next pull asks for the same page again.
     */
    private void loadMore() {
        if (!TextUtils.isEmpty(keyWord)) {
            page++;
            commonPresenter.searchGameRooms(keyWord, page);
        } else {
            finishLayout();
        }
    }

    private void initCtrl() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_inputSearch = (EditText) findViewById(R.id.et_inputSearch);
        et_inputSearch.setHint(R.string.can_search_room_number_and_script_name);
        // Pull-down maps to refreshData and pull-up to loadMore, so both gestures go through the
        // same keyword check.
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    private void initData() {
        // Results from both presenters are handled in RequestSuccess, which tells the request
        // kinds apart by model type.
        commonPresenter = new CommonPresenter(this);
        mPresenter = new RoomPresenter(this);
        // Must run before the adapter listener below, because it is what creates
        // gameCenterRoomListAdapter.
        initRecycleView();
        et_inputSearch.setOnKeyListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRooms();
            }
        });
        gameCenterRoomListAdapter.setListener(new GameCenterRoomListAdapter.GameCenterRoomItemListener() {
            @Override
            public void itemClick(int number, GameCenterRoomModel.DataBeanX.DataBean dataBean) {
                // Ignores rapid repeat taps so one room does not send two join requests.
                if (!CommonUtil.isDoubleClick()) {
                    // A room with status 2 or a low_level of 1 only shows a toast; neither case
                    // tries to join.
                    if (dataBean.room_status == 2) {
                        ToastUtil.show(SearchRoomActivity.this, getString(R.string.is_gaming), Toast.LENGTH_SHORT);
                    } else if (dataBean.low_level == 1) {
                        ToastUtil.show(SearchRoomActivity.this, getString(R.string.game_center_list_score_status), Toast.LENGTH_SHORT);
                    } else {
                        if (dataBean.script_haved) {
                            // Progress stays up until the join answer arrives or the user backs
                            // out in the difficulty dialog.
                            showProgress();
                            // Stored score, 0 if never saved, so a fresh user gets the warning for
                            // any difficulty of 2 or more.
                            int level = UserInfoPrefs.getInstance().getInt("score", 0);
                            mRoomNumber = number;
                            // warn when the user's score is low for the script's difficulty
                            if (level < 15 && dataBean.difficulty >= 2) {
                                showScriptDifficutyTipDialog();
                            } else if (level < 25 && dataBean.difficulty >= 3) {
                                showScriptDifficutyTipDialog();
                            } else if (level < 50 && dataBean.difficulty >= 4) {
                                showScriptDifficutyTipDialog();
                            } else {
                                mPresenter.joinRoom(mRoomNumber, "");
                            }

                        } else {
                            // The user lacks the script, so instead of joining it shows how the
                            // script can be obtained, using its condition, value, id, name and
                            // cover.
                            showScriptStatusDialog(dataBean.get_condition, dataBean.get_condition_value,
                                    String.valueOf(dataBean.script_id), dataBean.script_name, dataBean.cover);
                        }

                    }
                }
            }
        });
    }

    private void searchRooms() {
        // An empty input still overwrites keyWord and returns, so later pulls finish without a
        // request until a new search is made.
        keyWord = et_inputSearch.getText().toString();
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        refreshData();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        gameCenterRoomListAdapter = new GameCenterRoomListAdapter(mList);
        mRecyclerView.setAdapter(gameCenterRoomListAdapter);
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Code 0 marks success; each branch then picks the response kind by its model class.
        if (baseModel.code == 0) {
            if (baseModel instanceof GameCenterRoomModel) {
                GameCenterRoomModel roomModel = (GameCenterRoomModel) baseModel;
                // Only a non-null, non-empty data list counts as results.
                if (roomModel.data != null && roomModel.data.data.size() > 0) {
                    if (page == 1) {
                        // Page count is read only from the first page's last_page value.
                        total_page = roomModel.data.last_page;
                        hideNoContentView();
                        // The response list itself becomes mList, so later pages append to that
                        // same list.
                        mList = roomModel.data.data;
                        gameCenterRoomListAdapter.updateData(mList);
                    } else {
                        mList.addAll(roomModel.data.data);
                        gameCenterRoomListAdapter.updateData(mList);
                    }
                } else {
                    // An empty first page clears the list and shows the no-results view; an empty
                    // later page leaves the loaded rows and only refreshes the adapter.
                    if (page == 1) {
                        mList.clear();
                        gameCenterRoomListAdapter.updateData(mList);
                        showNoContentView(getString(R.string.search_no_room), 1, 4);
                    } else {
                        gameCenterRoomListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (baseModel instanceof JoinResultModel) {
                HideProgress();
                JoinResultModel joinResultModel = (JoinResultModel) baseModel;
                // Successful join opens the waiting room for the returned room id and type.
                startWaitRoomActivity(joinResultModel.data.room_id, joinResultModel.data.room_type);
            } else if (baseModel instanceof UserRoomModel) {
                // Answer to getUserRoom, sent when a join returns 10005; a room_id of 0 means
                // there is no current room, so nothing opens.
                UserRoomModel userRoomModel = (UserRoomModel) baseModel;
                if (userRoomModel.data != null) {
                    int room_id = userRoomModel.data.room_id;
                    if (room_id != 0) {
                        int status = userRoomModel.data.current_stage;
                        int room_type = userRoomModel.data.room_type;
                        // Stage 0 means the game has not started, so the waiting room opens; any
                        // other stage opens the game screen.
                        if (status == 0) {
                            startWaitRoomActivity(room_id, room_type);
                        } else {
                            startGamePlayingActivity(room_id, room_type);
                        }
                    }

                }
            }
        } else {
            // Failed join: the code picks the reaction, and progress is hidden first in every
            // case.
            if (baseModel instanceof JoinResultModel) {
                HideProgress();
                JoinResultModel joinResultModel = (JoinResultModel) baseModel;
                // 10001 shows the room-missing dialog; 10002 shows a wrong-password toast then
                // asks again; 10006 asks for the password without the toast.
                if (baseModel.code == 10001) {
                    showRoomNotExsitDialog();
                } else if (baseModel.code == 10002) {
                    ToastUtil.showTextRes(R.string.room_password_error);
                    showPwdDialog();
                } else if (baseModel.code == 10005) {
                    int room_id = joinResultModel.data.room_id;
                    // For 10005 it asks the server for the user's current room; that answer comes
                    // back as UserRoomModel and navigates there.
                    mPresenter.getUserRoom();
                    ToastUtil.showText(baseModel.msg);
                } else if (baseModel.code == 10006) {
                    showPwdDialog();
                } else if (baseModel.code==20001){
                    // For 20001 a dialog shows the restriction text built around
                    // joinResultModel.data.time; confirm only closes it.
                    NotAllowPlayGameDialog notAllowPlayGameDialog = NotAllowPlayGameDialog.getInstance(this);
                    notAllowPlayGameDialog.createDialog("\u5c06\u4e8e"+joinResultModel.data.time+"\u6062\u590d\u6b63\u5e38");
                    notAllowPlayGameDialog.show();
                    notAllowPlayGameDialog.setClickListener(new NotAllowPlayGameDialog.OnDialogClickListener() {
                        @Override
                        public void onClickConfirm() {
                            notAllowPlayGameDialog.close();
                        }
                    });
                } else {
                    // Any other code just shows the server message, if there is one.
                    if (!TextUtils.isEmpty(baseModel.msg)) {
                        if (baseModel.code != 10002) {
                            ToastUtil.showText(baseModel.msg);
                        }
                    }
                }
            } else {
                // Failed search on a later page: stop the load-more spinner and step page back.
                // Example: page 3 fails, page returns to 2, and the next pull asks for 3 again.
                if (baseModel instanceof GameCenterRoomModel && page > 1) {
                    finishLoadMore();
                    page--;
                }
                if (!TextUtils.isEmpty(baseModel.msg)) {
                    ToastUtil.showText(baseModel.msg);
                }
            }
        }
        // Runs after every response, join answers included, so the refresh and load-more
        // animations always end.
        finishRefreshLayout();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is handled; key-down returns false so the EditText still receives it.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                searchRooms();
                return true;
            default:
                // Keys other than Enter go to the activity's own key-up handling.
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Any open warning is closed first so only one exists; negative still joins with an empty
     * password, positive cancels and hides the progress shown by the tap.
     */
    private void showScriptDifficutyTipDialog() {
        closeScriptDifficutyTipDialog();
        scriptDifficutyTipDialog = DifficultyTipDialog.getInstance(this);
        scriptDifficutyTipDialog.create();
        scriptDifficutyTipDialog.show();
        scriptDifficutyTipDialog.setListener(new DifficultyTipDialog.DifficultyListener() {
            @Override
            public void onClickNegative() {
                closeScriptDifficutyTipDialog();
                mPresenter.joinRoom(mRoomNumber, "");
            }

            @Override
            public void onCLickPositive() {
                closeScriptDifficutyTipDialog();
                HideProgress();
            }
        });
    }

    /**
     * Clears the field after closing, so a second call, such as from onDestroy, does nothing.
     */
    private void closeScriptDifficutyTipDialog() {
        if (scriptDifficutyTipDialog != null) {
            scriptDifficutyTipDialog.close();
            scriptDifficutyTipDialog = null;
        }
    }

    /**
     * The previous status dialog is closed before a new one is made; rl_layout is passed to
     * showStatus, and both buttons just close the dialog.
     */
    private void showScriptStatusDialog(int status, String token, String scriptId, String scriptName, String logo) {
        closeScriptStatuDialog();
        scriptStatusDialog = ScriptStatusDialog.getInstance(this);
        scriptStatusDialog.showStatus(status, token, scriptId, scriptName, logo, rl_layout);
        scriptStatusDialog.show();
        scriptStatusDialog.setListener(new ScriptStatusDialog.Listener() {
            @Override
            public void onClickNegative() {
                scriptStatusDialog.close();
            }

            @Override
            public void onClickPositive() {
                scriptStatusDialog.close();

            }
        });
    }

    private void closeScriptStatuDialog() {
        if (scriptStatusDialog != null) {
            scriptStatusDialog.close();
            scriptStatusDialog = null;
        }
    }

    /**
     * Closes both tracked dialogs when the screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeScriptDifficutyTipDialog();
        closeScriptStatuDialog();
    }

    /**
     * Opens WaitRoomActivity directly with room_id, room_number and script_id extras, unlike the
     * public overload that uses RoomUtils.
     */
    private void startWaitRoomActivity(int scriptId, int number, int roomId) {
        Intent intent = new Intent(this, WaitRoomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_number", number);
        intent.putExtra("script_id", scriptId);
        startActivity(intent);
    }


    /**
     * Waiting-room navigation by room id and type, used for join success and for a current room
     * still at stage 0.
     */
    public void startWaitRoomActivity(int roomId, int roomType) {
        RoomUtils.gotoWaitRoomActivity(this, roomId, roomType);
    }

    private void startGamePlayingActivity(int roomId, int roomType) {
        RoomUtils.gotoGamePlayingActivity(this, roomId, roomType);
    }

    /**
     * Single-button notice for code 10001; both confirm and close only dismiss it.
     */
    private void showRoomNotExsitDialog() {
        CommonScriptDialog commonScriptDialog = CommonScriptDialog.getInstance(this);
        commonScriptDialog.createSingleDialog(this.getResources().getString(R.string.room_is_not_exsit), R.string.ok);
        commonScriptDialog.show();
        commonScriptDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                commonScriptDialog.close();
            }

            @Override
            public void onClickClose() {
                commonScriptDialog.close();
            }
        });
    }


    /**
     * Password prompt for codes 10002 and 10006; an empty entry shows a toast and keeps the dialog
     * open, a non-empty one retries the join for mRoomNumber and closes it.
     */
    private void showPwdDialog() {
        CommonRoomDialog dialog = CommonRoomDialog.getInstance(this);
        dialog.create(getString(R.string.dialog_input_password));
        dialog.show();
        dialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm(String pwd) {
                if (!TextUtils.isEmpty(pwd)) {
                    mPresenter.joinRoom(mRoomNumber, pwd);
                    dialog.close();
                } else {
                    ToastUtil.showTextRes(R.string.room_password_is_null);
                }
            }

            @Override
            public void onClickClose() {
                dialog.close();
            }
        });
    }


}
