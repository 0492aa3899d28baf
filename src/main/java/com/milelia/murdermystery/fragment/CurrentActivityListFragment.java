/*
 * Shows a paged list of activity banners for one state, taken from the "banner_list_type"
 * argument. Every request goes through CommonPresenter.loadBannersByPage with that state, the page
 * counter and the fixed filter "0,1". RequestSuccess replaces the list on page 1 and appends the
 * results of later pages. The adapter is created on the first successful response and is fed with
 * setBanners after that. A tap acts by banner type only while the list shows running activities;
 * the other states show a toast.
 */
package com.milelia.murdermystery.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.activity.adapter.ActivityListAdapter;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.model.BannerModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.JumpFindPagePostionNotify;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class CurrentActivityListFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private CommonPresenter requester;
    private ActivityListAdapter adapter;
    /**
     * Current rows. On page 1 the field becomes the response list itself, and later pages are
     * appended to it; the click handler indexes it by row position.
     */
    private ArrayList<BannerModel.DataBean> bannerList = new ArrayList<>();
    // 0 --- 未开始; 1 --- 进行中; 2 --- 已结束
    private int listType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        setupRecyclerView();
    }

    @Override
    public void initData() {
        // A missing key reads as 0, the not-started state.
        listType = getArguments().getInt("banner_list_type");
        requester = new CommonPresenter(this);

        // Load-more advances the page, while refresh starts again from page 1.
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

        refreshData();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof BannerModel) {
                BannerModel bannerModel = (BannerModel) model;
                if (bannerModel.data != null && bannerModel.data.size() > 0) {
                    // Page 1 replaces the list, so a refresh does not duplicate rows already
                    // shown.
                    if (page == 1) {
                        bannerList = bannerModel.data;
                    } else {
                        bannerList.addAll(bannerModel.data);
                    }
                } else {
                    // An empty later page keeps the existing rows. Only an empty first page clears
                    // them and shows the no-content view.
                    if (page == 1) {
                        bannerList.clear();
                        showNoContentView(getString(R.string.content_is_empty), 1, 4);
                    }
                }

                // Runs for every successful banner response, including empty ones, so an emptied
                // first page also reaches the adapter.
                refreshAdapter();
            }
        } else {
            // An error with an empty message shows no toast.
            if (!TextUtils.isEmpty(model.msg)) {
                ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
            }
        }

        finishRefreshLayout();
        // A failed later page is stepped back only after its load-more has been ended, so the
        // next load-more asks for it again.
        if (model.code != 0 && page > 1) {
            page--;
        }
    }

    @Override
    public void refreshData() {
        // The page must be reset before sending, since RequestSuccess reads page to choose between
        // replacing and appending.
        page = 1;
        requester.loadBannersByPage(listType, page, "0,1");
    }

    private void loadNextPage() {
        // The page advances before the request. For example, after page 2 a load-more asks for
        // page 3, and a failure brings the counter back to 2.
        page++;
        requester.loadBannersByPage(listType, page, "0,1");
    }

    private void refreshAdapter() {
        // The adapter and its click listener are created only once. Later calls pass the list
        // through setBanners, which is needed because page 1 swaps bannerList for a new list
        // object.
        if (adapter == null) {
            adapter = new ActivityListAdapter(bannerList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int postion) {
                    if (CommonUtil.isDoubleClick()) {
                        return;
                    }
                    // Only the running state (1) opens anything; the not-started and ended states
                    // just show their toast.
                    if (listType == 1) {
                        // Type 2 treats redirect as an integer script id and opens
                        // ScriptInfoActivity.
                        if (bannerList.get(postion).type == 2) {
                            Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
                            intent.putExtra("script_id", Integer.parseInt(bannerList.get(postion).redirect));
                            startActivity(intent);
                        } else if (bannerList.get(postion).type == 1) {
                            Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                            intent.putExtra("web_url", bannerList.get(postion).redirect);
                            startActivity(intent);
                        } else if (bannerList.get(postion).type == 3) {
                            if (getActivity() != null) {
                                CommonUtil.openUrlInBrowser(getActivity(), bannerList.get(postion).redirect);
                            }
                        } else if (bannerList.get(postion).type == 4) {
                            JumpFindPagePostionNotify jumpFindPagePostionNotify;
                            // Type 4 posts a JumpFindPagePostionNotify with 3 when redirect equals
                            // "tlds" and with 2 otherwise, then finishes the hosting activity.
                            if (bannerList.get(postion).redirect.equals("tlds")) {
                                jumpFindPagePostionNotify = new JumpFindPagePostionNotify(3);
                            } else {
                                jumpFindPagePostionNotify = new JumpFindPagePostionNotify(2);
                            }
                            EventBus.getDefault().post(jumpFindPagePostionNotify);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else if (listType == 0) {
                        ToastUtil.showText(getString(R.string.this_activity_is_not_start));
                    } else if (listType == 2) {
                        ToastUtil.showText(getString(R.string.this_activity_is_expired));
                    }
                }
            });
        } else {
            adapter.setBanners(bannerList);
        }
    }

}
