/*
 * Shows one user ranking, with the first three entries on podium cards and the rest in a vertical
 * RecyclerView. The is_seven argument (default 1) is read in initData and sent with every
 * loadUserRank request, both on the first load and on pull-to-refresh; replies arrive through
 * RequestSuccess. Each card shows an avatar, an optional avatar frame, the nickname, a vote count
 * and the rank, and bindTopThree blanks the second and third cards when fewer entries arrive. Taps
 * on a card or a row go through openUserProfile, which opens AuthorPageActivity for users marked
 * as authors and PersonalPageActivity otherwise.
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
import com.milelia.murdermystery.friend.adapter.UserRankingAdapter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.module.user.model.UserRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名 称： 用户排行榜
 */

public class UserSubRankingFragment extends BaseRefreshFragment implements RequestSuccessListener {

    private RecyclerView recyclerView;
    private CommonPresenter presenter;
    /**
     * Entries after the top three; RequestSuccess refills it and passes it to the adapter through
     * setData.
     */
    private List<UserRankModel.DataBean> rankList = new ArrayList<>();
    private UserRankingAdapter adapter;

    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private LinearLayout thirdContainer;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView firstFrame;
    private ImageView secondFrame;
    private ImageView thirdFrame;
    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    private TextView firstScore;
    private TextView secondScore;
    private TextView thirdScore;
    private TextView firstSort;
    private TextView secondSort;
    private TextView thirdSort;

    /**
     * Entries behind the three cards; a null value makes that card's tap do nothing inside
     * openUserProfile.
     */
    private UserRankModel.DataBean firstUser;
    private UserRankModel.DataBean secondUser;
    private UserRankModel.DataBean thirdUser;

    /**
     * Used when the is_seven argument is absent; initData overwrites it from the arguments.
     */
    private int isSeven = 1;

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
        rankList = new ArrayList<>();
        presenter = new CommonPresenter(this);
        // Arguments must be set, because getArguments is used without a null check;
        // UserRankFragment supplies 1 or 0 here.
        isSeven = getArguments().getInt("is_seven", 1);
        setupRecyclerView();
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
        presenter.loadUserRank(isSeven);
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
        firstIcon = view.findViewById(R.id.iv_first_icon);
        secondIcon = view.findViewById(R.id.iv_second_icon);
        thirdIcon = view.findViewById(R.id.iv_third_icon);
        firstName = view.findViewById(R.id.tv_first_name);
        secondName = view.findViewById(R.id.tv_second_name);
        thirdName = view.findViewById(R.id.tv_third_name);
        firstScore = view.findViewById(R.id.tv_first_score);
        secondScore = view.findViewById(R.id.tv_second_score);
        thirdScore = view.findViewById(R.id.tv_third_score);
        firstSort = view.findViewById(R.id.tv_first_sort);
        secondSort = view.findViewById(R.id.tv_second_sort);
        thirdSort = view.findViewById(R.id.tv_third_sort);

        adapter = new UserRankingAdapter(rankList);
        recyclerView.setAdapter(adapter);
        // Row taps pass the row's entry to openUserProfile, which handles a null entry or user.
        adapter.setOnItemClickListener(new UserRankingAdapter.UserRankClickListener() {
            @Override
            public void onItemClick(UserRankModel.DataBean model) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                openUserProfile(model);
            }
        });

        // The three card listeners differ only in which stored entry they pass to openUserProfile.
        firstContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                openUserProfile(firstUser);
            }
        });
        secondContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                openUserProfile(secondUser);
            }
        });
        thirdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                openUserProfile(thirdUser);
            }
        });
    }

    /**
     * Returns without navigating when the entry or its user is null. Only a present statusInfo
     * with is_author equal to 1 opens the author page; a missing statusInfo or any other value
     * opens the personal page. Both pages receive user_id and the nickname.
     */
    private void openUserProfile(UserRankModel.DataBean model) {
        if (model == null || model.user == null) {
            return;
        }
        if (model.user.statusInfo != null && model.user.statusInfo.is_author == 1) {
            openAuthorPage(model.user_id, model.user.nickname);
        } else {
            openPersonalPage(model.user_id, model.user.nickname);
        }
    }

    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }

    /**
     * Skips entries whose user is null, leaving that card and its field as they were. For each
     * kept entry it stores the field, sets the nickname only when it is non-empty, loads the
     * avatar with ic_default_head_square as default, shows num_sum plus the result_vote string,
     * loads avatar_frame or the tran drawable, and sets the rank.
     */
    private void bindTopThree(List<UserRankModel.DataBean> topThree) {
        if (topThree.size() > 0) {
            for (int i = 0; i < topThree.size(); i++) {
                UserRankModel.DataBean dataBean = topThree.get(i);
                if (dataBean.user == null) {
                    continue;
                }
                if (i == 0) {
                    firstUser = dataBean;
                    if (!TextUtils.isEmpty(dataBean.user.nickname)) {
                        firstName.setText(dataBean.user.nickname);
                    }
                    ImageLoader.loadUrlOrDefault(getActivity(), dataBean.user.avatar, firstIcon, 5, R.drawable.ic_default_head_square);
                    // String concatenation: num_sum 12 gives "12" followed by the result_vote
                    // text.
                    firstScore.setText(dataBean.num_sum + getString(R.string.result_vote));
                    if (!TextUtils.isEmpty(dataBean.user.avatar_frame)) {
                        ImageLoader.loadUrl(getActivity(), dataBean.user.avatar_frame, firstFrame);
                    } else {
                        firstFrame.setImageResource(R.drawable.tran);
                    }
                    firstSort.setText(dataBean.rank);
                } else if (i == 1) {
                    secondUser = dataBean;

                    if (!TextUtils.isEmpty(dataBean.user.nickname)) {
                        secondName.setText(dataBean.user.nickname);
                    }
                    ImageLoader.loadUrlOrDefault(getActivity(), dataBean.user.avatar, secondIcon, 5, R.drawable.ic_default_head_square);
                    secondScore.setText(dataBean.num_sum + getString(R.string.result_vote));
                    if (!TextUtils.isEmpty(dataBean.user.avatar_frame)) {
                        ImageLoader.loadUrl(getActivity(), dataBean.user.avatar_frame, secondFrame);
                    } else {
                        secondFrame.setImageResource(R.drawable.tran);
                    }
                    secondSort.setText(dataBean.rank);
                } else if (i == 2) {
                    thirdUser = dataBean;

                    if (!TextUtils.isEmpty(dataBean.user.nickname)) {
                        thirdName.setText(dataBean.user.nickname);
                    }
                    ImageLoader.loadUrlOrDefault(getActivity(), dataBean.user.avatar, thirdIcon, 5, R.drawable.ic_default_head_square);
                    thirdScore.setText(dataBean.num_sum + getString(R.string.result_vote));
                    if (!TextUtils.isEmpty(dataBean.user.avatar_frame)) {
                        ImageLoader.loadUrl(getActivity(), dataBean.user.avatar_frame, thirdFrame);
                    } else {
                        thirdFrame.setImageResource(R.drawable.tran);
                    }
                    thirdSort.setText(dataBean.rank);
                }
            }
        }
        // Blanks the slots beyond the data: 2 entries clear only the third card, and 1 entry
        // clears the second and third. The first card is not cleared here, because callers pass at
        // least one entry.
        if (topThree.size() < 3) {
            thirdUser = null;
            clearSlot(thirdName, thirdScore, thirdSort, thirdIcon, thirdFrame);
        }
        if (topThree.size() < 2) {
            secondUser = null;
            clearSlot(secondName, secondScore, secondSort, secondIcon, secondFrame);
        }
    }

    /**
     * Resets a card to empty texts, the default square avatar and the tran frame.
     */
    private void clearSlot(TextView name, TextView score, TextView sort, ImageView icon, ImageView frame) {
        name.setText("");
        score.setText("");
        sort.setText("");
        icon.setImageResource(R.drawable.ic_default_head_square);
        frame.setImageResource(R.drawable.tran);
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Ends the refresh before the reply is inspected, so error replies also end it.
        finishRefresh();
        if (baseModel.code == 0) {
            if (baseModel instanceof UserRankModel) {
                UserRankModel userRankModel = ((UserRankModel) baseModel);
                if (userRankModel.data != null && userRankModel.data.size() > 0) {
                    hideNoContentView();
                    rankList.clear();
                    // With one or two entries, all of them go to the cards and the adapter gets a
                    // new empty list; rankList then refers to the reply's own data list.
                    if (userRankModel.data.size() < 3) {
                        rankList = userRankModel.data;
                        bindTopThree(rankList);
                        adapter.setData(new ArrayList<UserRankModel.DataBean>());
                    } else {
                        // With three or more entries, indexes 3 and up fill rankList (e.g. 8
                        // entries give 5 rows), and subList(0, 3) goes to the cards.
                        for (int i = 0; i < userRankModel.data.size(); i++) {
                            UserRankModel.DataBean data = userRankModel.data.get(i);
                            if (i > 2) {
                                rankList.add(data);
                            }
                        }
                        bindTopThree(userRankModel.data.subList(0, 3));
                        adapter.setData(rankList);
                    }

                } else {
                    showNoContentView();
                }
            }
        } else {
            // A non-zero code shows the server's msg and keeps the current cards and list.
            ToastUtil.showToast(getActivity(), baseModel.msg, Toast.LENGTH_SHORT);
        }
        finishRefreshLayout();
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivity(intent);
    }
}
