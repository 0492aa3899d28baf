/*
 * Shows the user's friend ranking, with ranks 1 to 3 in a header above a paged, pull-to-refresh
 * list that holds the rest. initDataFragment creates the shared rankList and the presenter, asks
 * for page 1, then builds the list view; initHeaderView creates the adapter over rankList. Replies
 * come back through RequestSuccess. On page 1, entries ranked above 3 go into rankList and the
 * whole page is passed to bindTopThree for the header. Later pages are appended as they arrive.
 * The page counter moves the same way as in a load-more: it goes up before each request and back
 * down when a load-more fails.
 */
package com.milelia.murdermystery.fragment;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.adapter.FriendRankingAdapter;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.friend.model.FriendRankListModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestView;

import java.util.ArrayList;
import java.util.List;

public class FriendRankingFragment extends BaseFragment implements RequestView {

    private XRecyclerView recyclerView;
    private FriendRankingAdapter adapter;
    private View headerView;
    private ImageView secondIcon;
    private ImageView firstIcon;
    private ImageView thirdIcon;
    private ImageView secondSex;
    private ImageView firstSex;
    private ImageView thirdSex;
    private TextView secondName;
    private TextView secondAge;
    private TextView secondScore;
    private TextView firstName;
    private TextView firstAge;
    private TextView firstScore;
    private TextView thirdName;
    private TextView thirdAge;
    private TextView thirdScore;
    /**
     * Holds the rows shown below the header; the same list object is cleared and refilled on page
     * 1, and also given to the adapter.
     */
    private  List<FriendRankListModel.DataBeanX.FriendsBean.DataBean> rankList;

    private FriendPresenter friendPresenter;
    /**
     * One-based page of the most recent request; RequestSuccess reads it to tell a refresh from a
     * load-more.
     */
    private int page = 1;
    private NoContentView emptyView;

    public FriendRankingFragment() {
        // Required empty public constructor
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_all_ranking, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.ncv);
    }

    @Override
    public void initDataFragment() {
        rankList = new ArrayList<>();
        friendPresenter = new FriendPresenter(this);
        // The first page is requested here, and the adapter that the reply fills is created later,
        // in initHeaderView.
        friendPresenter.loadFriendRanking(page);
        setupRecyclerView();
        initHeaderView();

    }


    private void setupRecyclerView(){
        LinearLayoutManager gridLayoutManager = new  LinearLayoutManager(getContext());

        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.getDefaultFootView().setLoadingHint("");
        // This hint appears once setNoMore(true) is called after an empty later page.
        recyclerView.getDefaultFootView().setNoMoreHint(getString(R.string.already_loaded_all_data));
        recyclerView.setLoadingListener(new FriendRankingRefreshListener());

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_recycle_circle_line);
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(drawable));

    }

    private void initHeaderView(){
        // Inflating against recyclerView with attach set to false lets the header take layout
        // parameters from that parent without being added to it; addHeaderView attaches it
        // afterwards.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_ranking_head,recyclerView,false);
        secondIcon = headerView.findViewById(R.id.iv_second_icon);
        firstIcon = headerView.findViewById(R.id.iv_first_icon);
        thirdIcon = headerView.findViewById(R.id.iv_third_icon);
        secondSex = headerView.findViewById(R.id.iv_second_sex);
        firstSex = headerView.findViewById(R.id.iv_first_sex);
        thirdSex = headerView.findViewById(R.id.iv_third_sex);
        secondName = headerView.findViewById(R.id.tv_second_name);
        secondAge = headerView.findViewById(R.id.tv_second_age);
        secondScore = headerView.findViewById(R.id.tv_second_score);
        firstName = headerView.findViewById(R.id.tv_first_name);
        firstScore = headerView.findViewById(R.id.tv_first_score);
        firstAge = headerView.findViewById(R.id.tv_first_age);
        thirdName = headerView.findViewById(R.id.tv_third_name);
        thirdAge = headerView.findViewById(R.id.tv_third_age);
        thirdScore = headerView.findViewById(R.id.tv_third_score);

        // The header is registered before the adapter is set.
        recyclerView.addHeaderView(headerView);
        adapter = new FriendRankingAdapter(rankList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets one header slot to the default avatar, with no sex icon and empty texts, so a rank
     * missing from a new reply shows blank instead of the previous occupant.
     */
    private void clearSlot(ImageView icon, ImageView sex, TextView name, TextView age, TextView score) {
        icon.setImageResource(R.drawable.ic_default_head);
        sex.setImageDrawable(null);
        name.setText("");
        age.setText("");
        score.setText("");
    }

    /**
     * Header slots are picked by each entry's rank field, not by its position, and the whole list
     * is scanned. A rank missing from the page leaves that slot empty.
     */
    private void bindTopThree(List<FriendRankListModel.DataBeanX.FriendsBean.DataBean> rankList){
        clearSlot(firstIcon, firstSex, firstName, firstAge, firstScore);
        clearSlot(secondIcon, secondSex, secondName, secondAge, secondScore);
        clearSlot(thirdIcon, thirdSex, thirdName, thirdAge, thirdScore);
        if(rankList.size() > 0){
            for (int i = 0; i < rankList.size(); i++) {
                FriendRankListModel.DataBeanX.FriendsBean.DataBean dataBean = rankList.get(i);
                // The loop does not stop at a match, so if two entries share a rank, the later one
                // overwrites the slot.
                if(dataBean.rank == 1){
                    firstName.setText(dataBean.nickname);
                    ImageLoader.load(getActivity(),dataBean.avatar,firstIcon);
                    // Only sex value 1 gets the male icon and age colour; any other value,
                    // including 0, gets the female ones.
                    if(dataBean.sex == 1){
                        firstSex.setImageResource(R.drawable.ic_rank_sex_man);
                        firstAge.setTextColor(getResources().getColor(R.color.sex_color_man));
                    }else {
                        firstSex.setImageResource(R.drawable.ic_rank_sex_woman);
                        firstAge.setTextColor(getResources().getColor(R.color.sex_color_woman));
                    }
                    firstAge.setText(String.valueOf(dataBean.age));
                    firstScore.setText(String.valueOf(dataBean.score));
                }else if(dataBean.rank == 2){
                    secondName.setText(dataBean.nickname);
                    ImageLoader.load(getActivity(),dataBean.avatar,secondIcon);
                    if(dataBean.sex == 1){
                        secondSex.setImageResource(R.drawable.ic_rank_sex_man);
                        secondAge.setTextColor(getResources().getColor(R.color.sex_color_man));
                    }else {
                        secondSex.setImageResource(R.drawable.ic_rank_sex_woman);
                        secondAge.setTextColor(getResources().getColor(R.color.sex_color_woman));
                    }
                    secondAge.setText(String.valueOf(dataBean.age));
                    secondScore.setText(String.valueOf(dataBean.score));
                }else if(dataBean.rank == 3){
                    thirdName.setText(dataBean.nickname);
                    ImageLoader.load(getActivity(),dataBean.avatar,thirdIcon);
                    if(dataBean.sex == 1){
                        thirdSex.setImageResource(R.drawable.ic_rank_sex_man);
                        thirdAge.setTextColor(getResources().getColor(R.color.sex_color_man));
                    }else {
                        thirdSex.setImageResource(R.drawable.ic_rank_sex_woman);
                        thirdAge.setTextColor(getResources().getColor(R.color.sex_color_woman));
                    }
                    thirdAge.setText(String.valueOf(dataBean.age));
                    thirdScore.setText(String.valueOf(dataBean.score));
                }


            }
        }

    }

    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof FriendRankListModel) {
                FriendRankListModel friendRankListModel = (FriendRankListModel) data;
                // A null or empty friend list falls through to the empty-data branch below.
                if (null != friendRankListModel.data.friends.data && friendRankListModel.data.friends.data.size() > 0) {
                    if (page == 1) {
                        emptyView.setVisibility(View.GONE);
                        rankList.clear();

                        // The top three go to the header; the list holds the rest
                        for (int i = 0; i < friendRankListModel.data.friends.data.size(); i++) {
                            FriendRankListModel.DataBeanX.FriendsBean.DataBean dataBean =
                                    friendRankListModel.data.friends.data.get(i);
                            // For example, a first page with ranks 1 to 10 puts 4 to 10 (seven
                            // rows) into the list, while ranks 1 to 3 are drawn only in the
                            // header.
                            if(dataBean.rank > 3){
                                rankList.add(dataBean);
                            }
                        }
                        bindTopThree(friendRankListModel.data.friends.data);
                        adapter.setData(rankList);
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        // Later pages are appended in full, with no rank filter, and the header is
                        // not rebound.
                        rankList.addAll(friendRankListModel.data.friends.data);
                        if (recyclerView != null) {
                            recyclerView.loadMoreComplete();
                            adapter.setData(rankList);
                        }
                    }

                } else {
                    if (page == 1) {
                        // The empty-content view is shown only when the first page comes back
                        // empty; on a successful first page it is hidden again.
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setContent(getString(R.string.content_is_empty), 1, 0);
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setNoMore(true);
                        }
                        // An empty later page ends paging: the footer switches to the no-more hint
                        // and page stays at the empty page number.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // On failure the toast shows the server message; a failed refresh only ends the
            // spinner, while a failed load-more steps page back, for example from 3 to 2, so the
            // next load-more asks for page 3 again.
            ToastUtil.showToast(getActivity(), data.msg, Toast.LENGTH_SHORT);
            if (page == 1) {
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            } else {
                page = page - 1;
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }


    /**
     * Sets page before each request; onRefresh resets it to 1 and onLoadMore moves it up by one.
     */
    private class FriendRankingRefreshListener implements XRecyclerView.LoadingListener{

        @Override
        public void onRefresh() {
            page = 1;
            friendPresenter.loadFriendRanking(page);
        }

        @Override
        public void onLoadMore() {
            page = page + 1;
            friendPresenter.loadFriendRanking(page);
        }
    }
}
