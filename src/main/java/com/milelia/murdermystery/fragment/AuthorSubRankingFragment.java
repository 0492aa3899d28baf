/*
 * Shows one author ranking list whose rank type comes from the "is_seven" argument. Results are
 * loaded through CommonPresenter and returned in RequestSuccess. The first three entries fill a
 * fixed header of three slots, and the rest become adapter rows. Header slots and rows both open
 * AuthorPageActivity with the author's user id and nickname, after a double-click check. A
 * pull-to-refresh reruns the same request, and there is no paging. initView binds the views and
 * creates the adapter before initData sends the first request.
 */
package com.milelia.murdermystery.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.friend.adapter.AuthorRankingAdapter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.model.AuthorRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者排行子fragment
 */
public class AuthorSubRankingFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    /**
     * Rows shown below the header. For three or more entries these are the entries from index 3
     * on; otherwise see RequestSuccess.
     */
    private List<AuthorRankModel.DataBean> dataList = new ArrayList<>();
    private CommonPresenter requester;

    //头三位
    private ImageView firstFrame;
    private TextView firstName;
    private TextView firstScore;
    private ImageView firstIcon;
    private LinearLayout firstContainer;

    private ImageView secondFrame;
    private TextView secondName;
    private TextView secondScore;
    private ImageView secondIcon;
    private LinearLayout secondContainer;

    private ImageView thirdFrame;
    private TextView thirdName;
    private TextView thirdScore;
    private ImageView thirdIcon;
    private LinearLayout thirdContainer;

    private TextView firstSort;
    private TextView secondSort;
    private TextView thirdSort;

    private AuthorRankingAdapter adapter;
    /**
     * Entries currently bound to the header slots, read by the slot click listeners at tap time. A
     * slot's entry is null when the slot was left empty.
     */
    private AuthorRankModel.DataBean firstItem;
    private AuthorRankModel.DataBean secondItem;
    private AuthorRankModel.DataBean thirdItem;

    //是否为七日排行,1为是,0为否
    private int rankType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_author_ranking;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);

        bindViews(view);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        requester = new CommonPresenter(this);

        // Falls back to 1 when the key is missing. The arguments bundle itself must exist, which
        // holds for children created by AuthorRankFragment.
        rankType = getArguments().getInt("is_seven", 1);

        setupRecyclerView();
        // Sends the first request; refreshes then reuse the same call with the same rankType.
        refreshData();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

    }

    @Override
    public void refreshData() {
        // The response comes back through RequestSuccess, because this fragment is passed to the
        // presenter as its listener.
        requester.loadAuthorRank(rankType);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
    }

    private void bindViews(View view) {
        firstContainer = view.findViewById(R.id.ll_first_container);
        secondContainer = view.findViewById(R.id.ll_sec_container);
        thirdContainer = view.findViewById(R.id.ll_third_container);

        firstFrame = view.findViewById(R.id.iv_first_head_frame);
        secondFrame = view.findViewById(R.id.iv_sec_head_frame);
        thirdFrame = view.findViewById(R.id.iv_third_head_frame);

        secondIcon = view.findViewById(R.id.iv_second_icon);
        firstIcon = view.findViewById(R.id.iv_first_icon);
        thirdIcon = view.findViewById(R.id.iv_third_icon);

        secondName = view.findViewById(R.id.tv_second_name);
        secondScore = view.findViewById(R.id.tv_second_score);

        firstName = view.findViewById(R.id.tv_first_name);
        firstScore = view.findViewById(R.id.tv_first_score);

        thirdName = view.findViewById(R.id.tv_third_name);
        thirdScore = view.findViewById(R.id.tv_third_score);

        firstSort = view.findViewById(R.id.tv_first_sort);
        secondSort = view.findViewById(R.id.tv_second_sort);
        thirdSort = view.findViewById(R.id.tv_third_sort);

        //recyclerview
        adapter = new AuthorRankingAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AuthorRankingAdapter.AuthorRankingItemListener() {
            @Override
            public void onItemClick(AuthorRankModel.DataBean bean) {
                // A tap is dropped when CommonUtil.isDoubleClick() reports true; each header slot
                // applies the same check.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                // Rows whose author is null are ignored, since the nickname passed to the page
                // comes from it.
                if (bean != null && bean.author != null) {
                    openAuthorPage(bean.author_user_id, bean.author.nickname);
                }
            }
        });

        //top3 click
        firstContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                // firstItem is read at click time, so the slot opens whatever the last bind stored
                // and does nothing while it is null.
                if (firstItem != null && firstItem.author != null) {
                    openAuthorPage(firstItem.author_user_id, firstItem.author.nickname);
                }
            }
        });

        secondContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                if (secondItem != null && secondItem.author != null) {
                    openAuthorPage(secondItem.author_user_id, secondItem.author.nickname);
                }
            }
        });

        thirdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                if (thirdItem != null && thirdItem.author != null) {
                    openAuthorPage(thirdItem.author_user_id, thirdItem.author.nickname);
                }
            }
        });

    }

    /**
     * Puts a slot back to the default head, the transparent frame and empty texts. This way a slot
     * that bindTopThree does not refill keeps nothing from an earlier load.
     */
    private void clearTopSlot(ImageView icon, ImageView frame, TextView name, TextView score, TextView sort) {
        icon.setImageResource(R.drawable.ic_default_head_square);
        frame.setImageResource(R.drawable.tran);
        name.setText("");
        score.setText("");
        sort.setText("");
    }

    //绑定头三数据
    private void bindTopThree(List<AuthorRankModel.DataBean> list) {
        // Every slot is reset before rebinding. For example, a refresh returning two entries
        // leaves the third slot blank and thirdItem null, so tapping it does nothing.
        firstItem = null;
        secondItem = null;
        thirdItem = null;
        clearTopSlot(firstIcon, firstFrame, firstName, firstScore, firstSort);
        clearTopSlot(secondIcon, secondFrame, secondName, secondScore, secondSort);
        clearTopSlot(thirdIcon, thirdFrame, thirdName, thirdScore, thirdSort);
        //top3
        if (list.size() > 0) {
            // The slot is chosen by list index, not by how many entries have been bound. With
            // entries A, B (no author), C: A fills slot one, slot two stays empty, and C fills
            // slot three. Indexes above 2 match no branch.
            for (int i = 0; i < list.size(); i++) {
                AuthorRankModel.DataBean item = list.get(i);
                if (item.author == null) {
                    continue;
                }

                if (i == 0) {
                    firstItem = item;
                    if (!TextUtils.isEmpty(item.author.nickname)) {
                        // An empty nickname leaves the text cleared by clearTopSlot.
                        firstName.setText(item.author.nickname);
                    }

                    ImageLoader.loadUrlOrDefault(getActivity(), item.author.avatar, firstIcon, 5, R.drawable.ic_default_head_square);
                    // The score text is num_sum followed by the result_vote string, so a num_sum
                    // of 12 shows as 12 plus that suffix.
                    firstScore.setText(item.num_sum + getString(R.string.result_vote));
                    // With no avatar_frame, the transparent drawable is set so no frame from a
                    // previous bind stays visible.
                    if (!TextUtils.isEmpty(item.author.avatar_frame)) {
                        ImageLoader.loadUrl(getActivity(), item.author.avatar_frame, firstFrame);
                    } else {
                        firstFrame.setImageResource(R.drawable.tran);
                    }
                    // The rank label comes from the entry's own rank field, not from its position
                    // in the list.
                    firstSort.setText(item.rank);

                } else if (i == 1) {
                    secondItem = item;
                    if (!TextUtils.isEmpty(item.author.nickname)) {
                        secondName.setText(item.author.nickname);
                    }

                    ImageLoader.loadUrlOrDefault(getActivity(), item.author.avatar, secondIcon, 5, R.drawable.ic_default_head_square);
                    secondScore.setText(item.num_sum + getString(R.string.result_vote));
                    if (!TextUtils.isEmpty(item.author.avatar_frame)) {
                        ImageLoader.loadUrl(getActivity(), item.author.avatar_frame, secondFrame);
                    } else {
                        secondFrame.setImageResource(R.drawable.tran);
                    }
                    secondSort.setText(item.rank);

                } else if (i == 2) {
                    thirdItem = item;
                    if (!TextUtils.isEmpty(item.author.nickname)) {
                        thirdName.setText(item.author.nickname);
                    }

                    ImageLoader.loadUrlOrDefault(getActivity(), item.author.avatar, thirdIcon, 5, R.drawable.ic_default_head_square);
                    thirdScore.setText(item.num_sum + getString(R.string.result_vote));
                    if (!TextUtils.isEmpty(item.author.avatar_frame)) {
                        ImageLoader.loadUrl(getActivity(), item.author.avatar_frame, thirdFrame);
                    } else {
                        thirdFrame.setImageResource(R.drawable.tran);
                    }
                    thirdSort.setText(item.rank);
                }
            }
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        finishRefresh();

        // A non-zero code only shows the server message, and the list and header keep their
        // current contents.
        if (model.code == 0) {
            if (model instanceof AuthorRankModel) {
                AuthorRankModel authorRankModel = (AuthorRankModel) model;
                // Null or empty data shows the no-content view; the rows and header bound earlier
                // are not touched here.
                if (authorRankModel.data != null && authorRankModel.data.size() > 0) {
                    hideNoContentView();

                    //前三位需要要特地排序绑定
                    dataList.clear();
                    // With fewer than three entries, all of them go to the header and the adapter
                    // is left with no rows. Note that dataList now refers to the response list
                    // itself.
                    if (authorRankModel.data.size() < 3) {
                        adapter.setData(dataList);
                        dataList = authorRankModel.data;
                        bindTopThree(dataList);
                    } else {
                        // Copies only indexes 3 and up. With 10 entries, 0 to 2 go to the header
                        // and 3 to 9 become 7 adapter rows.
                        for (int i = 0; i < authorRankModel.data.size(); i++) {
                            AuthorRankModel.DataBean item = authorRankModel.data.get(i);
                            //跳过前三位
                            if (i > 2) {
                                dataList.add(item);
                            }
                        }
                        // subList is a view backed by the response list; bindTopThree only reads
                        // it.
                        bindTopThree(authorRankModel.data.subList(0, 3));
                        adapter.setData(dataList);
                    }

                } else {
                    showNoContentView();
                }
            }

        } else {
            ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
        }

        // Runs for every response, success or error, so the refresh indicator always ends.
        finishRefreshLayout();
    }

    /**
     * Passes the id and nickname as the extras "user_id" and "user_name".
     */
    private void openAuthorPage(String author_user_id, String name) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", author_user_id);
        intent.putExtra("user_name", name);
        startActivity(intent);
    }
}
