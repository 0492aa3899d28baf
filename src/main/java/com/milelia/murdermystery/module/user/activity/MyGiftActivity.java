/*
 * Lists the gifts the user owns in a pull-to-refresh RecyclerView. Each refresh, including the
 * first one from onCreate, sends two ShopPresenter requests: the owned gifts and the full gift
 * list. Both replies come back through RequestSuccess in whichever order they arrive. The owned
 * gifts replace the adapter's items and toggle the empty view, while the full list is handed to
 * the adapter separately.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.model.MyOwnGiftModel;
import com.milelia.murdermystery.module.shop.presenter.ShopPresenter;
import com.milelia.murdermystery.module.user.adapter.MyGiftAdapter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGiftActivity extends BaseRefreshActivity implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private MyGiftAdapter adapter;
    private ShopPresenter shopPresenter;
    private MyOwnGiftModel myOwnGiftModel;
    private GiftListModel giftListModel;
    /**
     * Starts as an empty list shared with the adapter; a non-empty owned-gift reply replaces it
     * with the reply's own list.
     */
    private List<MyOwnGiftModel.DataBean> gifts = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar.setTitle(getString(R.string.my_bag));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGiftActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MyGiftAdapter(gifts);
        recyclerView.setAdapter(adapter);

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    private void initData() {
        // The presenter must exist before refreshData runs, and initViews has already built the
        // adapter that the replies will fill.
        shopPresenter = new ShopPresenter(this);
        refreshData();
    }

    @Override
    public void refreshData() {
        shopPresenter.getMyGiftList();
        shopPresenter.getGiftList();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Called on every reply, so whichever of the two requests returns first ends the refresh
        // indicator.
        finishRefresh();
        if (model.code == 0) {
            if (model instanceof MyOwnGiftModel) {
                myOwnGiftModel = (MyOwnGiftModel) model;
                if (myOwnGiftModel.data != null && myOwnGiftModel.data.size() > 0) {
                    hideNoContentView();
                    gifts = myOwnGiftModel.data;
                    adapter.setGifts(gifts);
                } else {
                    // A null or empty owned list shows the empty view, empties the current list in
                    // place and hands it to the adapter.
                    showNoContentView();
                    if (gifts != null) {
                        gifts.clear();
                    }
                    adapter.setGifts(gifts);
                }
            } else if (model instanceof GiftListModel) {
                // The full gift list only goes to the adapter; the owned items and the empty view
                // are left unchanged.
                giftListModel = (GiftListModel) model;
                adapter.setGiftList(giftListModel);
            }
        } else {
            // A non-zero code from either request shows the server message and leaves the current
            // items in place.
            ToastUtil.showText(this, model.msg, Toast.LENGTH_SHORT);
        }
    }
}
