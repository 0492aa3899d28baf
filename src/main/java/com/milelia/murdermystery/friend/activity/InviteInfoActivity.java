/*
 * Lists invite records page by page with pull-to-refresh and load-more, and lets the user join the
 * room an invite points to. Page requests go through FriendPresenter and room joins through
 * RoomPresenter. Both report to RequestSuccess, which branches first on model type and then on the
 * reply code. The page is tracked in two steps: loadingPage is set when a request is sent and is
 * copied into the inherited page field only when an invite-record reply succeeds. A failed join
 * may open a password dialog, which retries with the saved roomNo, or may look up the room the
 * user is already in and open its wait room or game screen.
 */
package com.milelia.murdermystery.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.friend.adapter.InviteRecordListAdapter;
import com.milelia.murdermystery.friend.model.InviteRecordListModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.friend.RefreshInviteInfoNotify;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.UserRoomModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.CommonRoomDialog;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteInfoActivity extends BaseRefreshActivity implements RequestSuccessListener {
  private RecyclerView recyclerView;
  private InviteRecordListAdapter adapter;
  private List<InviteRecordListModel.DataBeanX.DataBean> dataList = new ArrayList<>();
  private FriendPresenter presenter;
  private RoomPresenter roomPresenter;
  /**
   * Room number of the last join attempt or opened room. showPasswordDialog retries with it, so it
   * must be set before any join request that can answer with a password error.
   */
  private int roomNo;
  /**
   * Page asked for by the latest refresh or load-more. It becomes page once its reply succeeds.
   */
  private int loadingPage;

  @Override
  public void refreshData() {
    // Resetting both fields makes the reply count as page 1, which replaces the list and reads
    // totalPage.
    this.page = 1;
    loadingPage = 1;
    presenter.loadInviteRecords(page);
  }

  private void loadNextPage() {
    // Load-more requests the page after the one shown and advances the page only when that reply
    // succeeds; for example, after page 2 is shown the next call asks for page 3.
    loadingPage = page + 1;
    presenter.loadInviteRecords(loadingPage);
  }

  @Override
  public void finishRefreshLayout() {
    // A load-more whose page has not succeeded leaves page unchanged, so its indicator is ended
    // here rather than by the page check in the base class.
    if (loadingPage > page) {
      finishLoadMore();
    }
    // Runs once at the end of every RequestSuccess, so it is called for join and room replies too,
    // not only for page loads.
    super.finishRefreshLayout();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleBar.setTitle(getString(R.string.invite_info));
    titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    setupList();
  }

  private void setupList() {
    this.presenter = new FriendPresenter(this);
    roomPresenter = new RoomPresenter(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    // One listener handles both gestures. Load-more goes through loadNextPage so that page stays
    // unchanged until its reply succeeds.
    setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
      }
    });

    adapter = new InviteRecordListAdapter(dataList);
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new InviteRecordListAdapter.InviteRecordItemListener() {
      @Override
      public void onItemClick(int position) {

      }

      @Override
      public void onJoinClick(int position) {
        // position indexes dataList, the list the adapter shows. The room number is saved before
        // the join request so that a later password prompt retries the same room.
        InviteRecordListModel.DataBeanX.DataBean dataBean = dataList.get(position);
        if (dataBean != null) {
          roomNo = dataBean.room_no;
          roomPresenter.joinRoom(dataBean.room_no, dataBean.room_password);
        }
      }
    });

    refreshData();
  }

  private void openPersonalPage(String userId, String userName) {
    Intent intent = new Intent(InviteInfoActivity.this, PersonalPageActivity.class);
    intent.putExtra("user_id", userId);
    intent.putExtra("user_name", userName);
    startActivityAnim(intent);
  }

  @Override
  public void RequestSuccess(BaseModel model) {
    if (model.code == 0) {
      if (model instanceof InviteRecordListModel) {
        // Only a successful invite-record reply commits the requested page. For example, if a
        // load-more for page 3 comes back with a non-zero code, page stays at 2 and the next
        // load-more asks for page 3 again.
        this.page = loadingPage;
        InviteRecordListModel inviteRecordListModel = (InviteRecordListModel) model;
        if (inviteRecordListModel.data.data != null && inviteRecordListModel.data.data.size() > 0) {
          // Page 1 replaces the list and takes last_page as totalPage. Later pages are appended to
          // the rows already shown.
          if (this.page == 1) {
            this.totalPage = inviteRecordListModel.data.last_page;
            hideNoContentView();
            dataList = inviteRecordListModel.data.data;
          } else {
            dataList.addAll(inviteRecordListModel.data.data);
          }
          adapter.setData(dataList);
        } else {
          // An empty later page leaves the rows as they are. An empty first page clears the list
          // and shows the empty view.
          if (this.page == 1) {
            dataList.clear();
            adapter.setData(dataList);
            showNoContentView();
          }
        }
      } else if (model instanceof JoinResultModel) {
        JoinResultModel joinResultModel = (JoinResultModel) model;
        gotoWaitRoom(joinResultModel.data.room_no, joinResultModel.data.room_id, joinResultModel.data.room_type);
      } else if (model instanceof UserRoomModel) {
        UserRoomModel userRoomModel = (UserRoomModel) model;
        if (userRoomModel.data != null) {
          int roomId = userRoomModel.data.room_id;
          // A room_id of 0 means no room was found, so no screen opens.
          if (roomId != 0) {
            int mRoomStage = userRoomModel.data.current_stage;
            int roomType = userRoomModel.data.room_type;
            // stage 0: the game has not started yet
            if (mRoomStage == 0) {
              gotoWaitRoom(userRoomModel.data.room_no, roomId, roomType);
            } else {
              gotoGamePlaying(userRoomModel.data.room_no, roomId, roomType);
            }
          }
        }
      }
    } else {
      // Failed join replies are handled by code. Any other failed reply only shows the server
      // message, and only when that message is non-empty.
      if (model instanceof JoinResultModel) {
        // join errors: 10001 room missing, 10002 wrong password,
        // 10005 look up the user's current room, 10006 ask for the password
        if (model.code == 10001) {
          showRoomNotExistDialog();
        } else if (model.code == 10002) {
          ToastUtil.show(this, R.string.room_password_error, Toast.LENGTH_SHORT);
          showPasswordDialog();
        } else if (model.code == 10005) {
          // The lookup's reply arrives later as a UserRoomModel, which opens the wait room or the
          // game screen depending on current_stage.
          roomPresenter.getUserRoom();
          ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        } else if (model.code == 10006) {
          showPasswordDialog();
        } else {
          if (!TextUtils.isEmpty(model.msg) && model.code != 10002) {
            ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
          }
        }
      } else {
        if (!TextUtils.isEmpty(model.msg)) {
          ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        }
      }
    }

    finishRefreshLayout();
  }

  /**
   * Stores the room number before opening the screen, so roomNo always matches the last room
   * opened.
   */
  private void gotoWaitRoom(int roomNo, int roomId, int roomType) {
    this.roomNo = roomNo;
    RoomUtils.gotoWaitRoomActivity(this, roomId, roomType);
  }

  private void gotoGamePlaying(int roomNo, int roomId, int roomType) {
    this.roomNo = roomNo;
    RoomUtils.gotoGamePlayingActivity(this, roomId, roomType);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Any posted RefreshInviteInfoNotify reloads the list from page 1 on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(RefreshInviteInfoNotify action) {
    refreshData();
  }

  @Override
  public int getLayoutId() {
    return R.layout.recyclerview_layout;
  }


  private void showRoomNotExistDialog() {
    final CommonScriptDialog scriptDialog = CommonScriptDialog.getInstance(this);
    scriptDialog.createSingleDialog(getResources().getString(R.string.room_is_not_exsit), R.string.ok);
    scriptDialog.show();
    scriptDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
      @Override
      public void onClickConfirm() {
        scriptDialog.close();
      }

      @Override
      public void onClickClose() {
        scriptDialog.close();
      }
    });
  }

  /**
   * An empty password keeps the dialog open and shows a toast. Any other input retries the join
   * with roomNo and closes the dialog; if the reply is 10002 again, the dialog reopens.
   */
  private void showPasswordDialog() {
    final CommonRoomDialog roomDialog = CommonRoomDialog.getInstance(this);
    roomDialog.create(getString(R.string.dialog_input_password));
    roomDialog.show();
    roomDialog.setClickListener(new CommonRoomDialog.OnDialogClickListener() {
      @Override
      public void onClickConfirm(String password) {
        if (!TextUtils.isEmpty(password)) {
          roomPresenter.joinRoom(roomNo, password);
          roomDialog.close();
        } else {
          ToastUtil.show(InviteInfoActivity.this, R.string.room_password_is_null, Toast.LENGTH_SHORT);
        }
      }

      @Override
      public void onClickClose() {
        roomDialog.close();
      }
    });
  }
}
