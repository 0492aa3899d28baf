/*
 * Shows a user's author page. The profile is fetched through AccountPresenter, and each UserModel
 * reply fills friendStatus, isBlacklist and statusInfo, creates AuthorPageFragment once and binds
 * the data into it. Pull-to-refresh and the AuthorLableNotify event repeat the same fetch. The
 * title bar's more button opens one of two drop-down menus chosen from those three fields. Menu
 * actions go through FriendPresenter, whose replies come back into the same RequestSuccess and
 * update friendStatus or isBlacklist, so the next menu reflects the change. A failed profile fetch
 * replaces the content with an empty view.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.chat.DelFriendNotify;
import com.milelia.murdermystery.model.eventbus.user.AuthorLableNotify;
import com.milelia.murdermystery.module.user.fragment.AuthorPageFragment;
import com.milelia.murdermystery.module.user.model.AddBlackModel;
import com.milelia.murdermystery.module.user.model.MoveBlackModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AuthorPageActivity extends BaseFragmentActivity implements View.OnClickListener, OnRefreshListener, RequestSuccessListener {

    /**
     * Intent extra key for a flag that is forwarded unchanged into the fragment's arguments.
     */
    public static final String EXTRA_NEED_OPEN_GIFT_DIALOG = "need_open_give_gift_dialog";

    private String userId;
    private String userName;

    private TitleBar titleBar;
    private NoContentView noContentView;
    private FrameLayout contentContainer;
    private AuthorPageFragment authorPageFragment;
    private ClassicsHeader refreshHeader;
    private AccountPresenter presenter;
    private UserModel.DataBean userData;
    private RefreshLayout refreshLayout;
    private FriendPresenter friendPresenter;

    /**
     * 好友状态
     */
    private int friendStatus = -1;
    /**
     * Until the profile arrives, friendStatus is -1, isBlacklist is false and statusInfo is null,
     * so a tap on the more button before then opens the add-friend menu.
     */
    private boolean isBlacklist = false;

    private UserModel.DataBean.StatusInfoBean statusInfo; //用户状态信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_page);

        Intent intent = getIntent();
        // Both extras are read with no fallback; userName goes into the title and userId into
        // every request.
        userId = intent.getStringExtra("user_id");
        userName = intent.getStringExtra("user_name");

        initTitleBar();
        contentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        LogUtil.log("AuthorPageActivity", "authorPageFragment = " + authorPageFragment);
        initRefreshLayout();
        initPresenters();

    }


    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(userName + getString(R.string.whos_page));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The more button is hidden when userId matches the signed-in user, so the menu actions
        // are only reachable on another user's page.
        if (CommonUtil.getUserId().equals(userId)) {
            titleBar.setRightLayoutVisibility(View.GONE);
        } else {
            titleBar.setRightImageView(R.drawable.ic_more);
            titleBar.setRightLayoutVisibility(View.VISIBLE);
        }

        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }

                // Menu choice by friendStatus: 1 always gives the more menu. -1 gives the more
                // menu when blacklisted or when can_add_friend is 0, and the add-friend menu
                // otherwise. 0 gives the more menu when blacklisted, the add-friend menu when
                // can_add_friend is 0, and the more menu otherwise. A null statusInfo is treated
                // like can_add_friend not being 0, and any other friendStatus value opens nothing.
                if (friendStatus == -1) {
                    if (isBlacklist) {
                        showMoreMenu(view);

                    } else {
                        if (statusInfo != null
                                && statusInfo.can_add_friend == 0) {

                            showMoreMenu(view);

                        } else {
                            showAddFriendMenu(view);
                        }
                    }

                } else if (friendStatus == 1) {
                    showMoreMenu(view);

                } else if (friendStatus == 0) {
                    if (isBlacklist) {
                        showMoreMenu(view);
                    } else {
                        if (statusInfo != null
                                && statusInfo.can_add_friend == 0) {

                            showAddFriendMenu(view);

                        } else {
                            showMoreMenu(view);
                        }
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        Random random = new Random();
        // Random offset below one week in milliseconds. 1000*60*60*24*7 = 604,800,000 still fits
        // in an int, so the product does not overflow, and the header shows a last-update time
        // somewhere in the past seven days.
        int randomDate = random.nextInt(1000*60*60*24*7);//随机一周内的更新时间
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomDate)); //设置上次刷新时间
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        noContentView = (NoContentView) findViewById(R.id.ncv);
    }

    /**
     * Must run after userData is set, because it copies the friend and blacklist state out of it.
     * The fragment is created and added only on the first successful load; later refreshes reuse
     * it, so its arguments, including the gift-dialog flag taken from the launching intent, are
     * set only once.
     */
    private void initFragment() {
        //赋值一些全局字段
        friendStatus = userData.friend_status;
        isBlacklist = userData.is_blacklist;
        statusInfo = userData.statusInfo;

        if (authorPageFragment == null) {
            authorPageFragment = new AuthorPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("user_name", userName);
            bundle.putBoolean(EXTRA_NEED_OPEN_GIFT_DIALOG, getIntent().getBooleanExtra(EXTRA_NEED_OPEN_GIFT_DIALOG, false));
            authorPageFragment.setArguments(bundle);
            addFragment(R.id.fragment_container, authorPageFragment, "authorPageFragment");
        }
    }

    private void initPresenters() {
        friendPresenter = new FriendPresenter(this);

        presenter = new AccountPresenter(this);
        // First profile request; its reply drives fragment creation through RequestSuccess.
        presenter.fetchUserProfile(userId, new ServerException());
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Dispatches on the reply type. A successful profile reply shows the content, creates the
        // fragment if needed and then binds the data, in that order because bindUserData needs the
        // fragment to exist. Friend-action replies only adjust local state and show a toast. With
        // a non-zero code, a profile reply shows the empty view and stops the spinner, while any
        // other reply shows the server msg.
        if (model.code == 0) {
            if (model instanceof UserModel) {
                contentContainer.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                userData = ((UserModel) model).data;
                initFragment();
                finishRefresh();
                authorPageFragment.bindUserData(userData);

            } else if (model instanceof DelFriendModel) {
                // Resetting to -1 makes the next tap on the more button pick its menu as for a
                // non-friend. Delete is offered only when friendStatus is 1, a value that comes
                // from a loaded profile, so the fragment exists by the time hideChatButton runs
                // here.
                friendStatus = -1;
                ToastUtil.showToast(this, R.string.delete_friend_success, Toast.LENGTH_SHORT);
                DelFriendModel data = (DelFriendModel) model;
                DelFriendNotify notify = new DelFriendNotify(data.data);
                // Posted as sticky, so subscribers that register later still receive the latest
                // deletion.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(notify);
                authorPageFragment.hideChatButton();

            } else if (model instanceof MoveBlackModel) {
                // Flipping isBlacklist changes the label and the action of the next menu that
                // opens.
                isBlacklist = false;
                ToastUtil.showToast(this, R.string.move_black_list_success, Toast.LENGTH_SHORT);

            } else if (model instanceof AddBlackModel) {
                isBlacklist = true;
                ToastUtil.showToast(this, R.string.add_black_list_success, Toast.LENGTH_SHORT);

            }

        } else {
            if (model instanceof UserModel) {
                showEmptyView();
                finishRefresh();

            } else {
                ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.fetchUserProfile(userId, new ServerException());
    }

    public void reloadData() {
        presenter.fetchUserProfile(userId, new ServerException());
    }

    /**
     * The base class handles the error first; only a ServerException stops the refresh spinner
     * here.
     */
    @Override
    public void RequestError(Throwable throwable) {
        super.RequestError(throwable);
        if (throwable instanceof ServerException) {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Hides the fragment container so that only the no-content message is visible.
     */
    private void showEmptyView() {
        contentContainer.setVisibility(View.GONE); //其他界面要隐藏
        noContentView.setVisibility(View.VISIBLE);
        noContentView.showMessage(getString(R.string.content_is_empty), 1, 1);
    }

    /**
     * Single-item drop-down under the more button. For a friend the item deletes the friendship;
     * otherwise it adds the user to or removes them from the blacklist, depending on isBlacklist.
     * The click handler reads the state again, so it reflects any change made since the menu
     * opened.
     */
    private void showMoreMenu(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_item_more, null);
        DropDownPopupHelper.getInstance().show(this, contentView, view, 33, 5);
        TextView tvMore = contentView.findViewById(R.id.tv_function);
        RelativeLayout rlMore = contentView.findViewById(R.id.rl_function);

        if (friendStatus == 1) {
            tvMore.setText(R.string.delete_friend);
        } else {
            if (isBlacklist) {
                tvMore.setText(R.string.move_out_black_list);
            } else {
                tvMore.setText(R.string.add_black_list);
            }
        }

        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DropDownPopupHelper.getInstance().hide();
                if (friendStatus == 1) {
                    // onClickNegative closes the dialog and sends deleteFriend, while
                    // onClickPositive only closes it.
                    final CommonDialog dialog = CommonDialog.getInstance(AuthorPageActivity.this);
                    dialog.showTwoButtons(getString(R.string.are_you_sure_delete_friend), "", getString(R.string.ok), getString(R.string.cancel));
                    dialog.setCancelable(false, false);
                    dialog.show();
                    dialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onClickPositive() {
                            dialog.close();
                        }

                        @Override
                        public void onClickNegative() {
                            dialog.close();
                            friendPresenter.deleteFriend(userId);
                        }
                    });

                } else {
                    if (isBlacklist) {
                        friendPresenter.moveBlackList(userId);
                    } else {
                        friendPresenter.addBlackList(userId);
                    }
                }
            }
        });
    }

    /**
     * Two-item drop-down with a friend-request row and a blacklist row. Labels are set only for
     * friendStatus -1 and 0; any other value keeps the layout's own text.
     */
    private void showAddFriendMenu(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_home_page_more_two_item, null);
        DropDownPopupHelper.getInstance().show(this, contentView, view, 33, 5);
        TextView tvAddFriend = contentView.findViewById(R.id.tv_friend_relation);
        TextView tvBlackList = contentView.findViewById(R.id.tv_black_list_relation);
        RelativeLayout rlAddFriend = contentView.findViewById(R.id.rl_friend_relation);
        RelativeLayout rlAddBlackList = contentView.findViewById(R.id.rl_black_list_relation);

        if (friendStatus == -1) {
            tvAddFriend.setText(R.string.add_people_friend);
            tvBlackList.setText(R.string.add_black_list);

        } else if (friendStatus == 0) {
            tvAddFriend.setText(R.string.add_people_friend);
            if (isBlacklist) {
                tvBlackList.setText(R.string.move_out_black_list);
            } else {
                tvBlackList.setText(R.string.add_black_list);
            }
        }

        rlAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DropDownPopupHelper.getInstance().hide();
                // For -1 a friend request is sent; for 0 only a toast is shown.
                if (friendStatus == -1) {
                    friendPresenter.addFriend(userId);

                } else if (friendStatus == 0) {
                    ToastUtil.showToast(AuthorPageActivity.this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
                }
            }
        });

        rlAddBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DropDownPopupHelper.getInstance().hide();
                // Adds to the blacklist only when the user is not already blacklisted and the page
                // is not the signed-in user's own; otherwise the tap just closes the popup.
                if (!isBlacklist) {
                    if (!CommonUtil.getUserId().equals(userId)) {
                        friendPresenter.addBlackList(userId);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any refresh still showing and drops the fragment reference.
        super.onDestroy();
        finishRefresh();
        if (authorPageFragment != null) {
            authorPageFragment = null;
        }
    }

    /**
     * Delivered on the main thread; a label change triggers a refetch only when this page shows
     * the signed-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthorLableNotify notify) {
        if (userId != null && userId.equals(CommonUtil.getUserId())) {
            presenter.fetchUserProfile(userId, new ServerException());
        }
    }
}
