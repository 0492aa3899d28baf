/*
 * Shows the blacklist in a pull-to-refresh list and unblocks a user when their row is tapped. Both
 * the list load and the unblock go through FriendPresenter. Every reply comes back to
 * RequestSuccess, which tells the two apart by model type: a list reply redraws the rows, and an
 * unblock reply shows a toast and reloads the list.
 */
package com.milelia.murdermystery.friend.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.friend.adapter.BlackListAdapter;
import com.milelia.murdermystery.friend.model.BlackListModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.model.MoveBlackModel;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseRefreshActivity implements RequestSuccessListener {
  private RecyclerView recyclerView;
  private BlackListAdapter adapter;
  /**
   * Holds the rows the adapter draws. A successful list reply may replace this reference with the
   * reply's own list, so the adapter is handed the list again after each reply.
   */
  private List<BlackListModel.DataBean> dataList = new ArrayList<>();
  private FriendPresenter presenter;

  @Override
  public void refreshData() {
    presenter.loadBlackList();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    initAdapter();
  }

  private void initViews() {
    titleBar.setTitle(getString(R.string.black_list));
    titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    recyclerView = findViewById(R.id.recyclerview);
  }

  /**
   * Must run after initViews because it uses recyclerView. It creates the presenter before the
   * refreshData call at its end, which needs that presenter.
   */
  private void initAdapter() {
    presenter = new FriendPresenter(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(BlackListActivity.this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
      }
    });

    adapter = new BlackListAdapter(dataList);
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new BlackListAdapter.BlackListItemListener() {
      @Override
      public void onItemClick(int position) {
        // Ignores a tap that arrives while the list is empty after a reply cleared it. The row's
        // black_user_id is the value the unblock request sends.
        if (dataList.size() > 0) {
          String blackUserId = dataList.get(position).black_user_id;
          presenter.moveBlackList(blackUserId);
        }
      }
    });

    refreshData();
  }

  @Override
  public void RequestSuccess(BaseModel model) {
    // Ends the pull indicator before anything else, so it stops for success and error codes alike.
    finishRefresh();
    if (model.code == 0) {
      if (model instanceof BlackListModel) {
        BlackListModel blackListModel = (BlackListModel) model;
        if (blackListModel.data != null && blackListModel.data.size() > 0) {
          hideNoContentView();
          dataList = blackListModel.data;
        } else {
          dataList.clear();
          showNoContentView();
        }
        adapter.setData(dataList);
      } else if (model instanceof MoveBlackModel) {
        ToastUtil.show(R.string.move_black_list_success);
        // Reloading after an unblock drops the freed user from the rows through the normal
        // list-reply path.
        refreshData();
      }
    } else {
      ToastUtil.show(model.msg);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_black_list;
  }
}
