/*
 * Shows a user's personal page, whose content lives in a PersonalPageFragment that receives the
 * user_id and user_name extras as arguments. The activity loads the profile through
 * AccountPresenter on start and on each pull-down. Load-more is passed to the fragment, which
 * reports the end of either action through onRefreshEnd and onLoadMoreEnd. Every reply from either
 * presenter arrives in RequestSuccess and is handled by model type. The profile reply sets
 * friendStatus and isBlacklisted, which decide which popup the title bar's more button opens and
 * which FriendPresenter call its items make.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.chat.DelFriendNotify;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.fragment.PersonalPageFragment;
import com.milelia.murdermystery.module.user.model.AddBlackModel;
import com.milelia.murdermystery.module.user.model.MoveBlackModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.IRefreshEndListener;
import com.milelia.murdermystery.exception.ServerException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PersonalPageActivity extends BaseFragmentActivity implements RequestSuccessListener, IRefreshEndListener {

    private String userId;
    private String userName;
    private CommonDialog confirmDialog;
    private AccountPresenter userPresenter;
    private FriendPresenter friendPresenter;
    private TitleBar titleBar;
    /**
     * Relation code from the profile: 1 leads to the delete-friend menu, -1 offers add friend, and
     * 0 only shows the wait-for-friend toast. A successful delete sets it back to -1.
     */
    private int friendStatus;
    /**
     * Stays false until a profile reply succeeds, so the more button ignores taps while
     * friendStatus and isBlacklisted still hold their defaults.
     */
    private boolean userLoaded = false;
    private boolean isBlacklisted = false;
    private ClassicsHeader refreshHeader;
    private PersonalPageFragment personalPageFragment;
    private FrameLayout fragmentContainer;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl);

        // getStringExtra yields null for a missing extra, and userId is then passed as-is to the
        // fragment and to every presenter call.
        this.userId = getIntent().getStringExtra("user_id");
        this.userName = getIntent().getStringExtra("user_name");

        // 初始化 Fragment
        personalPageFragment = new PersonalPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("user_name", userName);
        personalPageFragment.setArguments(bundle);
        // The listener is set right after the fragment is added, so the fragment can end the
        // refresh and load-more indicators that this activity owns.
        addFragment(R.id.fl, personalPageFragment, "");
        personalPageFragment.setiRefreshEndListener(this);

        // 初始化 Title Bar
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(userName + getString(R.string.whos_page));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On one's own page the more button is hidden, so no friend or blacklist action can target
        // oneself from here.
        if (CommonUtil.getUserId().equals(userId)) {
            titleBar.setRightLayoutVisibility(View.GONE);
        } else {
            titleBar.setRightImageView(R.drawable.ic_more);
            titleBar.setRightLayoutVisibility(View.VISIBLE);
        }

        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                // Before the first profile reply, friendStatus is 0 and isBlacklisted is false,
                // which would open the wrong menu.
                if (!userLoaded) {
                    return;
                }
                // Blacklisted users and friends get the one-item menu. Statuses -1 and 0 without a
                // blacklist entry get the two-item menu. Any other status opens nothing.
                if (friendStatus == -1) {
                    if (isBlacklisted) {
                        showFriendMenu(v);
                    } else {
                        showRelationMenu(v);
                    }
                } else if (friendStatus == 1) {
                    showFriendMenu(v);
                } else if (friendStatus == 0) {
                    if (isBlacklisted) {
                        showFriendMenu(v);
                    } else {
                        showRelationMenu(v);
                    }
                }
            }
        });

        // Both presenters take this activity as listener, so their replies come back to
        // RequestSuccess and RequestError. They must exist before requestUserInfo is called below.
        userPresenter = new AccountPresenter(this);
        friendPresenter = new FriendPresenter(this);

        initRefreshLayout();
        requestUserInfo();
    }

    private void initRefreshLayout() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout);
        // Random offset below one week in milliseconds: 7*24*60*60*1000 = 604,800,000, which fits
        // in an int. The header therefore shows a last-update time somewhere in the past seven
        // days.
        int i = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // Pull-down reloads only the profile. Pull-up is handed to the fragment, which ends it
        // through onLoadMoreEnd.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                personalPageFragment.onLoadMore();
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                requestUserInfo();
            }
        });
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Builds a one-item popup anchored to the tapped view. The item reads delete friend for a
     * friend, but the blacklist check runs second, so a blacklisted user sees remove from
     * blacklist instead.
     */
    private void showFriendMenu(View v) {
        View view = LayoutInflater.from(PersonalPageActivity.this).inflate(R.layout.pop_item_more, null);
        DropDownPopupHelper.getInstance().show(PersonalPageActivity.this, view, v, 33, 5);
        TextView tvFunction = (TextView) view.findViewById(R.id.tv_function);
        RelativeLayout rlFunction = (RelativeLayout) view.findViewById(R.id.rl_function);
        if (friendStatus == 1) {
            tvFunction.setText(R.string.delete_friend);
        }

        if (isBlacklisted) {
            tvFunction.setText(R.string.move_out_black_list);
        }

        rlFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropDownPopupHelper.getInstance().hide();
                // Deleting needs both conditions, so for a blacklisted friend the item only
                // removes the blacklist entry.
                if (friendStatus == 1 && !isBlacklisted) {
                    // Any dialog still referenced is closed first, so confirmDialog tracks only
                    // one confirmation at a time.
                    if (null != confirmDialog) {
                        confirmDialog.close();
                        confirmDialog = null;
                    }
                    confirmDialog = CommonDialog.getInstance(PersonalPageActivity.this);
                    confirmDialog.showTwoButtons(getString(R.string.are_you_sure_delete_friend), "", getString(R.string.ok), getString(R.string.cancel));
                    confirmDialog.setCancelable(false, false);
                    confirmDialog.show();
                    confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
                        // The delete request is sent from onClickNegative, while onClickPositive
                        // only closes the dialog. Both callbacks clear the field.
                        @Override
                        public void onClickNegative() {
                            confirmDialog.close();
                            confirmDialog = null;
                            friendPresenter.deleteFriend(userId);
                        }

                        @Override
                        public void onClickPositive() {
                            confirmDialog.close();
                            confirmDialog = null;
                        }
                    });
                }
                // Removal from the blacklist is sent at once, with no confirmation.
                if(isBlacklisted) {
                    friendPresenter.moveBlackList(userId);
                }
            }
        });
    }

    /**
     * Builds the two-item popup: a friend item and a blacklist item, labelled from friendStatus
     * and isBlacklisted. With any other status, both items keep their layout text.
     */
    private void showRelationMenu(View v) {
        View view = LayoutInflater.from(PersonalPageActivity.this).inflate(R.layout.pop_home_page_more_two_item, null);
        DropDownPopupHelper.getInstance().show(PersonalPageActivity.this, view, v, 33, 5);
        TextView tvFriendRelation = (TextView) view.findViewById(R.id.tv_friend_relation);
        TextView tvBlackListRelation = (TextView) view.findViewById(R.id.tv_black_list_relation);
        RelativeLayout rlFriendRelation = (RelativeLayout) view.findViewById(R.id.rl_friend_relation);
        RelativeLayout rlBlackListRelation = (RelativeLayout) view.findViewById(R.id.rl_black_list_relation);

        if (friendStatus == -1) {
            tvFriendRelation.setText(R.string.add_people_friend);
            tvBlackListRelation.setText(R.string.add_black_list);
        } else if (friendStatus == 0) {
            tvFriendRelation.setText(R.string.add_people_friend);
            if (isBlacklisted) {
                tvBlackListRelation.setText(R.string.move_out_black_list);
            } else {
                tvBlackListRelation.setText(R.string.add_black_list);
            }
        }

        rlFriendRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropDownPopupHelper.getInstance().hide();
                // Only -1 sends a friend request. At 0, a toast tells the user to wait and nothing
                // is sent.
                if (friendStatus == -1) {
                    friendPresenter.addFriend(userId);
                } else if (friendStatus == 0) {
                    ToastUtil.showRes(PersonalPageActivity.this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
                }
            }
        });

        rlBlackListRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropDownPopupHelper.getInstance().hide();
                // This item only adds to the blacklist; when isBlacklisted is already true, a tap
                // just closes the popup. The self check repeats the one that hides the button.
                if (isBlacklisted == false) {
                    if (CommonUtil.getUserId().equals(userId)) {
                        return;
                    }
                    friendPresenter.addBlackList(userId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setLoadMoreEnabled(boolean isLoading) {
    }

    /**
     * Replies with code 0 are applied by model type. Any other code shows the server's msg as a
     * toast.
     */
    @Override
    public void RequestSuccess(BaseModel baseModel) {
        if (baseModel.code == 0) {
            // friendStatus is left unchanged here, so the menu keeps offering add until the next
            // profile load.
            if (baseModel instanceof AddFriendModel) {
                ToastUtil.showRes(this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
            } else if (baseModel instanceof DelFriendModel) {
                // Marking the user as not a friend makes the next menu offer add friend.
                friendStatus = -1;
                ToastUtil.showRes(this, R.string.delete_friend_success, Toast.LENGTH_SHORT);
                DelFriendModel delFriendModel = (DelFriendModel) baseModel;
                DelFriendNotify delFriendNotify = new DelFriendNotify(delFriendModel.data);
                // Posted sticky, so subscribers that register after this post still receive the
                // deleted friend's data.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(delFriendNotify);
                personalPageFragment.hideChatButton();
            } else if (baseModel instanceof MoveBlackModel) {
                isBlacklisted = false;
                ToastUtil.showRes(this, R.string.move_black_list_success, Toast.LENGTH_SHORT);
            } else if (baseModel instanceof AddBlackModel) {
                isBlacklisted = true;
                ToastUtil.showRes(this, R.string.add_black_list_success, Toast.LENGTH_SHORT);
            } else if (baseModel instanceof UserModel) {
                UserModel model = (UserModel) baseModel;
                // The profile reply is where friendStatus, isBlacklisted and userLoaded are taken
                // from the server. The fragment receives the whole model to redraw.
                friendStatus = model.data.friend_status;
                isBlacklisted = model.data.is_blacklist;
                userLoaded = true;
                if (personalPageFragment != null) {
                    personalPageFragment.refreshUser(model);
                }
            }
        } else {
            // A failed profile load ends the pull-down indicator here, because the fragment
            // receives no model to refresh from.
            if (baseModel instanceof UserModel) {
                finishRefresh();
            }
            ToastUtil.show(this, baseModel.msg, Toast.LENGTH_SHORT);
        }
    }

    private void requestUserInfo() {
        // Called on start and on every pull-down; the reply arrives in RequestSuccess as a
        // UserModel.
        userPresenter.fetchUserProfile(userId, new ServerException());
    }

    @Override
    public void onRefreshEnd() {
        // Called by the fragment once its refresh has finished.
        finishRefresh();
    }

    @Override
    public void onLoadMoreEnd() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void RequestError(Throwable error) {
        super.RequestError(error);
        // The base class handles the error first. Only ServerException failures also stop the
        // pull-down indicator here.
        if (error instanceof ServerException) {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
