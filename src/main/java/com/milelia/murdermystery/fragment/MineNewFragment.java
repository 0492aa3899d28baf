/*
 * Shows the user's profile header above a paged, pull-to-refresh list of scripts, and from it
 * opens room creation, settings or profile editing. initFindViewById binds the views first.
 * initDataFragment then creates the two presenters and requests the user info and page 1 of
 * scripts. Both presenters report back through RequestSuccess, which tells the responses apart by
 * model type. It reads the shared pageIndex to decide whether a script page replaces the list, is
 * appended to it, or ends paging. Refresh, load-more and EventBus notices move pageIndex and
 * request data again, and the notices also update single header fields in place.
 */
package com.milelia.murdermystery.fragment;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginUserInfoUpdateNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.activity.CreateRoomActivity;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.activity.SettingAndHelpActivity;
import com.milelia.murdermystery.module.user.activity.UpdatePersonalActivity;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineNewFragment extends BaseFragment implements View.OnClickListener, RequestView{
    private XRecyclerView recyclerView;
    private LinearLayout headerView;
    private ImageView headerImage;
    private TextView nicknameText;
    private TextView userIdText;
    private TextView ageText;
    private TextView sexText;
    private TextView constellationText;
    private TextView updateText;
    private ImageView settingImage;
    private TextView finishScriptText;
    private TextView successTimeText;
    private TextView escapeTimeText;
    private TextView nowScoreText;

    private ScriptListPresenter scriptPresenter;
    private ScriptListAdapter scriptAdapter;
    private AccountPresenter userPresenter;
    /**
     * Page number of the latest script request. A value of 1 makes the reply replace the list, and
     * any higher value makes it append.
     */
    private int pageIndex = 1;
    /**
     * Backing list for the adapter. A first-page reply swaps in the response's own list, and later
     * pages are added to whichever list is current.
     */
    private List<ScriptModel> scriptList = new ArrayList<>();
    /**
     * Empty-state view, shown in place of the list when page 1 comes back with no scripts.
     */
    private NoContentView noContentView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_mine_new, null);
    }

    @Override
    protected void initFindViewById(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        noContentView = (NoContentView) view.findViewById(R.id.ncv);
        // Runs after recyclerView is found, because it configures that view and sets its adapter.
        initRecyclerView();

        // The profile header is inflated on its own and added as a list header, so it scrolls with
        // the scripts, and its fields are looked up on headerView rather than on the fragment's
        // view.
        headerView = (LinearLayout) View.inflate(getActivity(), R.layout.layout_mine_head_all, null);
        headerImage = (ImageView) headerView.findViewById(R.id.iv_header);
        nicknameText = (TextView) headerView.findViewById(R.id.tv_nickname);
        userIdText = (TextView) headerView.findViewById(R.id.tv_user_id);
        ageText = (TextView) headerView.findViewById(R.id.tv_age);
        sexText = (TextView) headerView.findViewById(R.id.tv_sex);
        constellationText = (TextView) headerView.findViewById(R.id.tv_constellation);
        updateText = (TextView) headerView.findViewById(R.id.tv_update);
        settingImage = (ImageView) headerView.findViewById(R.id.iv_setting);
        finishScriptText = (TextView) headerView.findViewById(R.id.tv_finish_script);
        successTimeText = (TextView) headerView.findViewById(R.id.tv_success_time);
        escapeTimeText = (TextView) headerView.findViewById(R.id.tv_escape_time);
        nowScoreText = (TextView) headerView.findViewById(R.id.tv_now_score);


        recyclerView.addHeaderView(headerView);
    }

    @Override
    public void initDataFragment() {
        // Both presenters take this fragment as their RequestView, so their results arrive in
        // RequestSuccess.
        scriptPresenter = new ScriptListPresenter(this);
        userPresenter = new AccountPresenter(this);

        // These two requests are independent, and RequestSuccess tells their replies apart by
        // model type.
        userPresenter.fetchUserInfo();
        scriptPresenter.loadScriptListPage(pageIndex, null);

        // Listeners are attached here because settingImage and updateText are only found in
        // initFindViewById.
        settingImage.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Appearance of the library's refresh header and load-more footer. The footer shows an
        // empty hint while loading and the already-loaded-all string once paging has ended.
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.getDefaultFootView().setLoadingHint("");
        recyclerView.getDefaultFootView().setNoMoreHint(getString(R.string.already_loaded_all_data));
        // Pull-down and scroll-to-end events go to RefreshLoadListener, which moves pageIndex
        // before each request.
        recyclerView.setLoadingListener(new RefreshLoadListener());

        // The adapter starts on the initial empty list, and a first-page reply later hands it a
        // new list through setScripts.
        scriptAdapter = new ScriptListAdapter(scriptList);
        recyclerView.setAdapter(scriptAdapter);

        scriptAdapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int position, int id, String name, ScriptModel scriptModel) {
                Intent i = new Intent(getActivity(), CreateRoomActivity.class);
                // The clicked item's numeric id is sent as a String extra.
                i.putExtra("script_id", String.valueOf(id));
                i.putExtra("page_type", false);
                startActivityAnim(i);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // recyclerView is nulled after destroy, and every recyclerView call in RequestSuccess is
        // guarded by a null check.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        // Responses with a non-zero code change neither the list nor the header. A failed script
        // page ends the loading state and is requested again by the next load.
        if (data.code == 0) {
            // Script pages and user info share this callback and are told apart by runtime type.
            if(data instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel model = (ScriptRepositoryModel) data;
                // A page with items replaces the list on page 1 or is appended on later pages. A
                // missing or empty page shows the empty view on page 1, or marks the end of paging
                // otherwise.
                if (model.data != null && model.data.data.size() > 0) {
                    if (pageIndex == 1) {
                        noContentView.setVisibility(View.GONE);
                        // scriptList now points at the response's list, so setScripts gives that
                        // list to the adapter, which was built on the previous one.
                        scriptList = model.data.data;
                        scriptAdapter.setScripts(scriptList);
                        scriptAdapter.notifyDataSetChanged();

                        if (recyclerView != null) {
                            // Stops the pull-to-refresh indicator started by onRefresh.
                            recyclerView.refreshComplete();
                        }
                    } else {
                        // Later pages are appended to the current backing list, then the footer's
                        // loading state is cleared.
                        scriptList.addAll(model.data.data);
                        if (recyclerView != null) {
                            recyclerView.loadMoreComplete();
                            scriptAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (pageIndex == 1) {
                        noContentView.setVisibility(View.VISIBLE);
                        noContentView.showNoContent(getString(R.string.content_is_empty), 1, 1);
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        if (recyclerView != null) {
                            // An empty later page tells the footer that no more data exists, so it
                            // shows the already-loaded-all hint.
                            recyclerView.setNoMore(true);
                        }
                        scriptAdapter.notifyDataSetChanged();
                    }
                }
            } else if (data instanceof UserModel) {
                UserModel userModel = (UserModel) data;
                if (userModel.data != null) {
                    nicknameText.setText(userModel.data.nickname);
                    // The id is shown after the user_id prefix string.
                    userIdText.setText(getString(R.string.user_id) + userModel.data.id);
                    // An age of 0 or less hides the age label.
                    if (userModel.data.age > 0) {
                        ageText.setText(String.valueOf(userModel.data.age) + getString(R.string.age));
                        ageText.setVisibility(View.VISIBLE);
                    } else {
                        ageText.setVisibility(View.GONE);
                    }

                    // Sex 0 hides the label, 1 and 2 show the male or female string, and any other
                    // value leaves the label unchanged.
                    if(userModel.data.sex == 0) {
                        sexText.setVisibility(View.GONE);
                    } else if(userModel.data.sex == 1) {
                        sexText.setVisibility(View.VISIBLE);
                        sexText.setText(getString(R.string.male));
                    } else if (userModel.data.sex == 2) {
                        sexText.setVisibility(View.VISIBLE);
                        sexText.setText(getString(R.string.female));
                    }

                    // The sign name fills the constellation label, which is hidden when the name
                    // is null or empty.
                    if (!TextUtils.isEmpty(userModel.data.signName)) {
                        constellationText.setText(userModel.data.signName);
                        constellationText.setVisibility(View.VISIBLE);
                    } else {
                        constellationText.setVisibility(View.GONE);
                    }

                    finishScriptText.setText(userModel.data.script_num);
                    successTimeText.setText(userModel.data.success_num);
                    escapeTimeText.setText(userModel.data.escape_num);
                    nowScoreText.setText(userModel.data.score);

                    ImageLoader.loadImage(getActivity(), userModel.data.avatar, headerImage);
                }
            }
        } else if (data instanceof ScriptRepositoryModel) {
            // Worked example: a failed request for page 3 steps pageIndex back to 2, so the next
            // onLoadMore increments it and asks for page 3 again.
            if (pageIndex > 1) {
                pageIndex--;
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
            } else if (recyclerView != null) {
                recyclerView.refreshComplete();
            }
        }
    }


    private void openSettings() {
        Intent i = new Intent(getActivity(), SettingAndHelpActivity.class);
        startActivityAnim(i);
    }

    private void openPersonalInfo() {
        Intent i = new Intent(getActivity(), UpdatePersonalActivity.class);
        startActivityAnim(i);
    }

    @Override
    public void onClick(View v) {
        // A blocked click is dropped before the view id is checked.
        if(UserManager.isClickBlocked()) {
            return;
        }

        // Only the settings icon and the update label register this listener, in initDataFragment,
        // and any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_setting:
                openSettings();
                break;
            case R.id.tv_update:
                openPersonalInfo();
                break;
        }
    }

    /**
     * Drives paging. Refresh resets to page 1 and reloads the header, while load-more moves
     * forward one page, and RequestSuccess reads pageIndex to choose between replacing and
     * appending.
     */
    public class RefreshLoadListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {

            // Resetting to 1 makes the reply replace the list and end the refresh with
            // refreshComplete.
            pageIndex = 1;
            userPresenter.fetchUserInfo();
            scriptPresenter.loadScriptListPage(pageIndex, null);
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request is sent, and RequestSuccess steps it back if that
            // page fails.
            pageIndex++;
            scriptPresenter.loadScriptListPage(pageIndex, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginUserInfoUpdateNotify loginUserInfoUpdateNotify) {
        if(loginUserInfoUpdateNotify.getLoginStatus() == 0) {
            //登录成功
            if (userPresenter == null) {
                // Presenters are created here when missing, so this notice can still trigger a
                // reload before initDataFragment has run.
                userPresenter = new AccountPresenter(this);
            }
            userPresenter.fetchUserInfo();

            if (scriptPresenter == null) {
                scriptPresenter = new ScriptListPresenter(this);
            }
            // This resets pageIndex to 1 so the response replaces the list.
            pageIndex = 1;
            scriptPresenter.loadScriptListPage(pageIndex, null);
        } else if(loginUserInfoUpdateNotify.getLoginStatus() == 1){
            //注销成功
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify userInfoUpdateNotify) {
        // Types 0, 1 and 3 update one header field in place. Types 4 and 5 request the whole user
        // info again. Type 2 and any other value fall to default and are ignored.
        switch (userInfoUpdateNotify.getInfoType()) {
            case 0:
                //头像
                ImageLoader.loadImage(getActivity(), userInfoUpdateNotify.getImg_url(), headerImage);
                break;
            case 1:
                //昵称
                nicknameText.setText(userInfoUpdateNotify.getNickname());
                break;
            case 3:
                //性别
                sexText.setText(userInfoUpdateNotify.getSex());
                // Shown explicitly because an earlier sex value of 0 hides this label in
                // RequestSuccess.
                sexText.setVisibility(View.VISIBLE);
                break;
            case 4:
                //年龄
                if (userPresenter != null) {
                    userPresenter.fetchUserInfo();
                }
                // Both labels are shown at once. The refetched info later sets their text, and it
                // hides them again if the age is not positive or the sign name is empty.
                ageText.setVisibility(View.VISIBLE);
                constellationText.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Unlike type 4, this case creates the presenter when it is missing, so the
                // refetch still runs.
                if (userPresenter == null) {
                    userPresenter = new AccountPresenter(this);
                }
                userPresenter.fetchUserInfo();
                break;
            default:
                break;
        }
    }
}
