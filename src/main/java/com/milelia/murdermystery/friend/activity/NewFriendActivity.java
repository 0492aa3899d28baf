/*
 * Shows incoming friend requests, opens the sender's profile when a row is tapped, and sends
 * accept or reject decisions. FriendPresenter performs the load and each decision, and
 * RequestSuccess handles both kinds of reply by model type. A list reply replaces the rows, an
 * accepted request is marked in place and announced on EventBus with FriendListUpdateNotify, and a
 * rejected request is removed. Decisions are matched back to rows by the user_id echoed in the
 * reply rather than by position, so the row is found by id in whatever the list holds when the
 * reply arrives.
 */
package com.milelia.murdermystery.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.friend.adapter.NewFriendAdapter;
import com.milelia.murdermystery.friend.model.DealAddFriendModel;
import com.milelia.murdermystery.friend.model.NewFriendModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.friend.FriendListUpdateNotify;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFriendActivity extends BaseRefreshActivity implements RequestSuccessListener {

  private RecyclerView recyclerView;
  private NewFriendAdapter adapter;
  private FriendPresenter presenter;
  private List<NewFriendModel.DataBean> dataList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    setupList();
  }

  private void initViews() {
    titleBar.setTitle(R.string.new_friend);
    recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
  }

  private void setupList() {
    this.presenter = new FriendPresenter(this);
    // Gives the screen a fresh list, which initAdapter then hands to the adapter, so this line
    // must run before initAdapter.
    dataList = new ArrayList<>();
    initAdapter();
    titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    refreshData();
  }

  private void initAdapter() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(NewFriendActivity.this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new NewFriendAdapter(dataList);
    recyclerView.setAdapter(adapter);

    setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
      }
    });

    adapter.setListener(new NewFriendAdapter.NewFriendActionListener() {
      @Override
      public void onItemClick(int position) {
        // Taps that CommonUtil.isDoubleClick reports are ignored.
        if (!CommonUtil.isDoubleClick()) {
          NewFriendModel.DataBean dataBean = dataList.get(position);
          if (dataBean != null) {
            // An is_author value of 1 sends the tap to the author page, and any other value to the
            // personal page. Both pages receive the id and nickname under the same extra keys.
            if (dataBean.statusInfo.is_author == 1) {
              openAuthorPage(dataBean.id, dataBean.nickname);
            } else {
              openPersonalPage(dataBean.id, dataBean.nickname);
            }
          }
        }
      }

      @Override
      public void accept(int position) {
        NewFriendModel.DataBean dataBean = dataList.get(position);
        // "pass" and "reject" are the action strings the reply echoes back. RequestSuccess
        // compares against these same strings to choose the update.
        presenter.dealAddFriend(dataBean.id, "pass");
      }

      @Override
      public void refuse(int position) {
        NewFriendModel.DataBean dataBean = dataList.get(position);
        presenter.dealAddFriend(dataBean.id, "reject");
      }
    });

  }

  private void openPersonalPage(String userId, String userName) {
    Intent intent = new Intent(NewFriendActivity.this, PersonalPageActivity.class);
    intent.putExtra("user_id", userId);
    intent.putExtra("user_name", userName);
    startActivityAnim(intent);
  }

  private void openAuthorPage(String userId, String userName) {
    Intent intent = new Intent(NewFriendActivity.this, AuthorPageActivity.class);
    intent.putExtra("user_id", userId);
    intent.putExtra("user_name", userName);
    startActivityAnim(intent);
  }

  @Override
  public void RequestSuccess(BaseModel model) {
    // Ends the pull indicator for every reply, including decisions and error codes.
    finishRefresh();
    if (model.code == 0) {
      if (model instanceof NewFriendModel) {
        NewFriendModel newFriendModel = (NewFriendModel) model;
        if (newFriendModel.data != null && newFriendModel.data.size() > 0) {
          hideNoContentView();
          dataList = newFriendModel.data;
        } else {
          showNoContentView();
          dataList.clear();
          adapter.replaceData(dataList);
        }
        adapter.replaceData(dataList);
      } else if (model instanceof DealAddFriendModel) {
        DealAddFriendModel dealModel = (DealAddFriendModel) model;
        if (dealModel.data.action.equals("pass")) {
          NewFriendModel.DataBean requestInfo = findRequestById(dealModel.data.user_id);
          if (requestInfo != null) {
            // Setting apply_status to 1 marks the row as accepted. The row stays in the list, and
            // notifyDataSetChanged redraws it.
            requestInfo.apply_status = 1;
            adapter.notifyDataSetChanged();
          }
          // Posted after every accepted request, even when no row matched, so listeners of
          // FriendListUpdateNotify can reload their friend data.
          EventBus.getDefault().post(new FriendListUpdateNotify());
        } else if (dealModel.data.action.equals("reject")) {
          NewFriendModel.DataBean requestInfo = findRequestById(dealModel.data.user_id);
          dataList.remove(requestInfo);
          adapter.replaceData(dataList);
        }
      }
    } else {
      ToastUtil.show(model.msg);
    }
  }

  /**
   * Linear search by id. Returns the first matching row, or null when no row has that id.
   */
  private NewFriendModel.DataBean findRequestById(String userId) {
    for (int i = 0; i < dataList.size(); i++) {
      if (dataList.get(i).id.equals(userId)) {
        return dataList.get(i);
      }
    }
    return null;
  }

  @Override
  public void refreshData() {
    // Loads the whole request list in one call, with no page parameter.
    presenter.loadApplyList();
  }

  @Override
  public int getLayoutId() {
    return R.layout.recyclerview_layout;
  }
}
