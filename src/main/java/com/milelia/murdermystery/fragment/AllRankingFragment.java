/*
 * Shows a paged user ranking in an XRecyclerView whose header holds three podium slots.
 * initDataFragment asks FriendPresenter for page 1, then builds the list and header, and replies
 * come back through RequestSuccess. On page 1, beans ranked 1 to 3 are bound into the header and
 * beans ranked above 3 fill the list; later pages append every bean unfiltered. The page field is
 * shared state: pull-to-refresh resets it to 1, load-more increments it, and RequestSuccess reads
 * it to choose between replacing the list and appending to it.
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
import com.milelia.murdermystery.friend.adapter.AllRankingAdapter;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.friend.model.RankListModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestView;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AllRankingFragment extends BaseFragment implements RequestView {
    /**
     * The 1-based page of the latest request; RequestSuccess treats page 1 as a full replacement
     * and any higher page as an append.
     */
    private int page = 1;

    private XRecyclerView recyclerView;
    private NoContentView noContentView;
    /**
     * Rows shown below the podium; the adapter is built from this list and handed it again through
     * setData after each change.
     */
    private List<RankListModel.DataBeanX.UsersBean.DataBean> rankingUsers;

    private FriendPresenter presenter;
    private AllRankingAdapter adapter;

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

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means the root layout's own layout_* attributes are not
        // applied.
        return inflater.inflate(R.layout.fragment_all_ranking, null);
    }

    @Override
    protected void initFindViewById(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        noContentView = (NoContentView) view.findViewById(R.id.ncv);
    }
    @Override
    public void initDataFragment() {
        rankingUsers = new ArrayList<>();
        presenter = new FriendPresenter(this);
        // The request goes out before the list and header are built; RequestSuccess uses the
        // adapter and slot views, so they must exist by the time it runs.
        presenter.loadUserRankList(page, "");
        initRecyclerView();
        initHeaderView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.getDefaultFootView().setLoadingHint("");
        recyclerView.getDefaultFootView().setNoMoreHint(getString(R.string.already_loaded_all_data));
        recyclerView.setLoadingListener(new RankingLoadListener());
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_recycle_circle_line);
        // DividerItemDecoration is an inner class of XRecyclerView, so it is created through the
        // recyclerView instance.
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(divider));
    }

    private void initHeaderView() {
        // Passing recyclerView with attach false resolves the header's layout params against the
        // list while leaving the attaching to addHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_ranking_head, recyclerView, false);
        secondIcon = (ImageView) headerView.findViewById(R.id.iv_second_icon);
        firstIcon = (ImageView) headerView.findViewById(R.id.iv_first_icon);
        thirdIcon = (ImageView) headerView.findViewById(R.id.iv_third_icon);

        secondSex = (ImageView) headerView.findViewById(R.id.iv_second_sex);
        firstSex = (ImageView) headerView.findViewById(R.id.iv_first_sex);
        thirdSex = (ImageView) headerView.findViewById(R.id.iv_third_sex);

        secondName = (TextView) headerView.findViewById(R.id.tv_second_name);
        secondAge = (TextView) headerView.findViewById(R.id.tv_second_age);
        secondScore = (TextView) headerView.findViewById(R.id.tv_second_score);

        firstName = (TextView) headerView.findViewById(R.id.tv_first_name);
        firstScore = (TextView) headerView.findViewById(R.id.tv_first_score);
        firstAge = (TextView) headerView.findViewById(R.id.tv_first_age);

        thirdName = (TextView) headerView.findViewById(R.id.tv_third_name);
        thirdAge = (TextView) headerView.findViewById(R.id.tv_third_age);
        thirdScore = (TextView) headerView.findViewById(R.id.tv_third_score);
        recyclerView.addHeaderView(headerView);
        adapter = new AllRankingAdapter(rankingUsers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets one podium slot to the default head and blank text, so a rank missing from a new
     * reply does not keep the old user's details.
     */
    private void clearSlot(ImageView icon, ImageView sex, TextView name, TextView age, TextView score) {
        icon.setImageResource(R.drawable.ic_default_head);
        sex.setImageDrawable(null);
        name.setText("");
        age.setText("");
        score.setText("");
    }

    /**
     * Slots are matched by each bean's rank, not its position; a rank from 1 to 3 missing from
     * users leaves that slot empty. Any sex other than 1 gets the woman icon and colour.
     */
    private void bindTopThree(List<RankListModel.DataBeanX.UsersBean.DataBean> users){
        clearSlot(firstIcon, firstSex, firstName, firstAge, firstScore);
        clearSlot(secondIcon, secondSex, secondName, secondAge, secondScore);
        clearSlot(thirdIcon, thirdSex, thirdName, thirdAge, thirdScore);

        if(users.size() > 0){
            RankListModel.DataBeanX.UsersBean.DataBean bean;
            for(int i = 0;i < users.size();i ++){
                bean = users.get(i);
                // If two beans share a rank, the later one in the list overwrites the slot.
                if(bean.rank == 1){
                    firstName.setText(bean.nickname);
                    ImageLoader.loadAvatar(getActivity(), bean.avatar, firstIcon);
                    if(bean.sex == 1){
                        firstSex.setImageResource(R.drawable.ic_rank_sex_man);
                        // The sex colour goes on the age text, not on the name.
                        firstAge.setTextColor(getResources().getColor(R.color.sex_color_man));
                    }else{
                        firstSex.setImageResource(R.drawable.ic_rank_sex_woman);
                        firstAge.setTextColor(getResources().getColor(R.color.sex_color_woman));
                    }
                    firstAge.setText(String.valueOf(bean.age));
                    firstScore.setText(String.valueOf(bean.score));
                }else if(bean.rank == 2){
                    secondName.setText(bean.nickname);
                    ImageLoader.loadAvatar(getActivity(), bean.avatar, secondIcon);
                    if(bean.sex == 1){
                        secondSex.setImageResource(R.drawable.ic_rank_sex_man);
                        secondAge.setTextColor(getResources().getColor(R.color.sex_color_man));
                    }else{
                        secondSex.setImageResource(R.drawable.ic_rank_sex_woman);
                        secondAge.setTextColor(getResources().getColor(R.color.sex_color_woman));
                    }
                    secondAge.setText(String.valueOf(bean.age));
                    secondScore.setText(String.valueOf(bean.score));
                }else if(bean.rank == 3){
                    thirdName.setText(bean.nickname);
                    ImageLoader.loadAvatar(getActivity(), bean.avatar, thirdIcon);
                    if(bean.sex == 1){
                        thirdSex.setImageResource(R.drawable.ic_rank_sex_man);
                        thirdAge.setTextColor(getResources().getColor(R.color.sex_color_man));
                    }else{
                        thirdSex.setImageResource(R.drawable.ic_rank_sex_woman);
                        thirdAge.setTextColor(getResources().getColor(R.color.sex_color_woman));
                    }
                    thirdAge.setText(String.valueOf(bean.age));
                    thirdScore.setText(String.valueOf(bean.score));
                }
            }
        }
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        // Only code 0 is read as data; any other code ends the refresh or the paging below.
        if (data.code == 0) {
            // Replies of any other model type are ignored.
            if (data instanceof RankListModel) {
                RankListModel model = (RankListModel) data;
                // A null or empty user list counts as no content on page 1 and as the end of the
                // list on later pages.
                if (model.data.users.data != null && model.data.users.data.size() > 0) {
                    if (page == 1) {
                        noContentView.setVisibility(View.GONE);
                        rankingUsers.clear();
                        RankListModel.DataBeanX.UsersBean.DataBean bean;
                        for(int i = 0;i < model.data.users.data.size();i ++){
                            bean = model.data.users.data.get(i);
                            // Beans ranked 1 to 3 go to the header only. For ranks 1 to 10 the
                            // list receives 4 to 10, seven rows; a bean ranked 0 or below appears
                            // in neither.
                            if(bean.rank > 3){
                                rankingUsers.add(bean);
                            }
                        }

                        bindTopThree(model.data.users.data);

                        adapter.setData(rankingUsers);
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        // Later pages skip the rank filter and append every bean as sent.
                        rankingUsers.addAll(model.data.users.data);
                        if (recyclerView != null) {
                            recyclerView.loadMoreComplete();
                            adapter.setData(rankingUsers);
                        }
                    }
                } else {
                    if (page == 1) {
                        noContentView.setVisibility(View.VISIBLE);
                        noContentView.show(getString(R.string.content_is_empty), 1, 0);
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        if (recyclerView != null) {
                            // setNoMore stops further load-more calls, and page stays at the
                            // number that came back empty.
                            recyclerView.setNoMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // A failure on a later page is treated like the end of the list; only a failed first
            // page shows the server's message.
            if (page > 1) {
                if (recyclerView != null) {
                    recyclerView.setNoMore(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(getActivity(), data.msg, Toast.LENGTH_SHORT);
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes the null checks in RequestSuccess skip the list calls if a
        // reply arrives after the fragment is destroyed.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }
    private class RankingLoadListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {
            // Resetting to 1 makes the next reply take the replace branch and rebind the podium.
            page = 1;
            presenter.loadUserRankList(page, "");
        }

        @Override
        public void onLoadMore() {
            // The page is increased before the request, so after page 1 the first load-more asks
            // for page 2.
            page++;
            presenter.loadUserRankList(page, "");
        }
    }
}
