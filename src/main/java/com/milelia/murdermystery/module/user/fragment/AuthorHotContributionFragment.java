/*
 * Shows, in a vertical list, the contributions made to one board owner and opens a profile page
 * when a row is tapped. initData creates the presenter, takes the board user id from the host
 * activity and asks for the first load. Pull-to-refresh repeats that same request, and there is no
 * paging, so each response carries the whole set. RequestSuccess swaps the contributions field for
 * the response list and hands it to the adapter, or shows the empty view or the server message.
 * The click handler reads the same field, so taps always index into the latest list.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.HotBoardPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.module.user.adapter.HotContributionAdapter;
import com.milelia.murdermystery.module.user.model.AuthorHotContributionModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthorHotContributionFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private HotContributionAdapter adapter;

    private String boardUserId;
    private AccountPresenter presenter;
    /**
     * Each successful non-empty response replaces this reference with the response's own list
     * rather than copying rows into it.
     */
    public List<AuthorHotContributionModel.DataBean> contributions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initData() {
        // The presenter reports back to this fragment through RequestSuccess and RequestError. The
        // host activity is then cast to HotBoardPageActivity, so this fragment only works inside
        // that activity.
        presenter = new AccountPresenter(this);
        // getActivity() is null when the fragment is detached. In that case boardUserId stays unset
        // and refreshData sends nothing.
        HotBoardPageActivity activity = (HotBoardPageActivity) getActivity();
        if (activity != null) {
            boardUserId = activity.getBoardUserId();
        }

        refreshData();
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Only a refresh listener is set, so pulling down reloads the whole list and there is no
        // load-more step.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        adapter = new HotContributionAdapter(contributions);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check drops a tap on a position the current list no longer has, for
                // example after a shorter response replaced it.
                if (position < contributions.size()) {
                    AuthorHotContributionModel.DataBean contribution = contributions.get(position);
                    // An is_author value of 1 opens the author page, and any other value opens the
                    // personal page; both get the same id and nickname.
                    if (contribution.user.statusInfo.is_author == 1) {
                        openAuthorPage(contribution.user.id, contribution.user.nickname);
                    } else {
                        openPersonalPage(contribution.user.id, contribution.user.nickname);
                    }
                }
            }
        });
    }

    @Override
    public void refreshData() {
        // With no board user id nothing is sent, and RequestSuccess is never reached, so
        // finishRefresh is not called from here.
        if (!TextUtils.isEmpty(boardUserId)) {
            presenter.fetchAuthorHotContribution(boardUserId);
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // The refresh indicator is stopped first, whatever code the response carries.
        finishRefresh();

        if (model.code == 0) {
            if (model instanceof AuthorHotContributionModel) {
                contributions = ((AuthorHotContributionModel) model).data;

                // An empty response shows the empty view without calling setData, so the adapter
                // keeps the rows it already had.
                if (contributions.size() > 0) {
                    hideNoContentView();
                    adapter.setData(contributions);
                } else {
                    showNoContentView();
                }
            }
        } else {
            // A non-zero code shows the server message as a toast and leaves the list as it was.
            ToastUtil.show(model.msg);
        }
    }

    @Override
    public void RequestError(Throwable error) {
        // Errors are handled entirely by the base fragment.
        super.RequestError(error);
    }

    /**
     * Passes the id and nickname as the user_id and user_name extras; openPersonalPage below does
     * the same for the personal page.
     */
    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }
}
