/*
 * Shows the end-of-game result phase as two tabbed pages (truth analysis and result details) in a
 * ViewPager, fed by a game result that RoomPresenter fetches and returns through RequestSuccess or
 * RequestError. The initial load, pull-to-refresh from either page and the retry dialog all send
 * the same getGameResultData request, keyed by room id and the current user's role id. The result
 * animation plays only after both the result has arrived and setMainAnimationFinish has been
 * called, in either order. Play-again, scoring and like actions are passed on to the
 * IGamePlayingProtoInterface host.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.RefreshDialog;
import com.milelia.murdermystery.dialog.ResultAnimationDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.model.EvaluationScriptModel;
import com.milelia.murdermystery.module.room.model.GameResultModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.IGamePlayingProtoInterface;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.view.GiveScriptScorePopupWindow;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

public class ShowResultPhaseFragment extends BasePhaseFragment implements OnRefreshListener, RequestSuccessListener {

    /**
     * Host callback for play-again, scoring and like events. It must be set through the setter
     * before the play-again button is clicked or a score dialog is shown, because those paths call
     * it directly.
     */
    private IGamePlayingProtoInterface iGamePlayingProtoInterface;

    private RefreshDialog commonRefreshDialog;

    private ViewPager mViewPager;
    private String[] showResultTitle;
    private TabLayout tab_layout;
    /**
     * Slot 0 holds the TruthParseFragment and slot 1 the ResultDetailFragment, as created or
     * restored by the adapter. Both are null until the pager instantiates them, so each forwarder
     * checks for null first.
     */
    private Fragment[] mFragments;

    private int mRoomId;
    private GameResultModel gameResultModel;
    private RoomPresenter roomPresenter;
    private RoleGroupPresenter roleGroupPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;

    /**
     * Set by setMainAnimationFinish; both the result animation and the score dialog wait on it.
     */
    private boolean isMainFinish = false;
    /**
     * Non-null once the animation has been started, so showResultAnimation plays it at most once
     * per fragment instance.
     */
    private ResultAnimationDialog showResultAnimation;

    private ImageView iv_play_again;
    /**
     * Once true, clicking the play-again button shows an "agreed" toast instead of asking the host
     * for the request dialog again.
     */
    private boolean agree_play_again = false;

    /**
     * Taken from the submitted score and handed to the host when the evaluation request succeeds.
     */
    private boolean isNeedShowSendGiftToAuthorTipDialog = false;
    private RelativeLayout rl_layout;

    private ImageView iv_result;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_show_result_phase, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        rl_layout = view.findViewById(R.id.rl_layout);
        iv_result = view.findViewById(R.id.iv_result);
        tab_layout = view.findViewById(R.id.tab_layout);
        // Sized for the two positions that ResultViewPagerAdapter.getItem builds pages for.
        mFragments = new Fragment[2];
        mViewPager = view.findViewById(R.id.viewPager);
        iv_play_again = view.findViewById(R.id.iv_play_again);
    }

    /**
     * Position 0 uses the left-styled tab layout and any other position the right-styled one. The
     * label comes from showResultTitle, so this must run after initDataFragment has loaded the
     * titles.
     */
    public View getTabView(int position) {
        View v;
        if (position == 0) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_result_item_left, null);
        } else {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_result_item_right, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.tv_name);
        tv.setText(showResultTitle[position]);
        return v;
    }

    public void hidePlayAgainView() {
        if (iv_play_again != null) {
            iv_play_again.setVisibility(View.GONE);
        }
    }

    public void setPlayAgainViewAlreadyAgree() {
        agree_play_again = true;
        if (iv_play_again != null) {
            iv_play_again.setImageResource(R.drawable.ic_already_agree);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A room id of 0 means RoomPlayDataPresenter had no room. If there is no room, or the
        // current user has no role group entry, no request is sent and onLoadEnd stops the refresh
        // indicators at once.
        if (mRoomId != 0) {
            RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(CommonUtil.getUserId());
            if (roleGroupModel != null) {
                roomPresenter.getGameResultData(mRoomId, roleGroupModel.roleid);
                return;
            }
        }
        onLoadEnd();
    }

    public void setiGamePlayingProtoInterface(IGamePlayingProtoInterface iGamePlayingProtoInterface) {
        this.iGamePlayingProtoInterface = iGamePlayingProtoInterface;
    }

    @Override
    public void initDataFragment() {
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        roomPresenter = new RoomPresenter(this);
        // The room id is read once here, and every later request uses this value.
        mRoomId = roomPlayDataPresenter.room_id;
        showResultTitle = getResources().getStringArray(R.array.show_result_title);
        // The titles must be loaded first, because the adapter's page count and the tab labels
        // both read them.
        initTabFragment();
        if (mRoomId != 0) {
            RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(CommonUtil.getUserId());
            if (roleGroupModel != null) {
                roomPresenter.getGameResultData(mRoomId, roleGroupModel.roleid);
            }
        }

        // The play-again button is hidden for one- or two-player rooms and for test games.
        if (roomPlayDataPresenter.player_num == 1
                || roomPlayDataPresenter.player_num == 2
                || roomPlayDataPresenter.is_test == 1) {
            hidePlayAgainView();
        }
        iv_play_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agree_play_again) {
                    iGamePlayingProtoInterface.showPlayAgainReqDialog();
                } else {
                    ToastUtil.show(getActivity(), R.string.agreed, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    private void initTabFragment() {
        mViewPager.setAdapter(new ResultViewPagerAdapter(getChildFragmentManager()));
        // Setting the offscreen limit to the page count keeps both pages alive, so the references
        // in mFragments stay usable for later updates.
        mViewPager.setOffscreenPageLimit(showResultTitle.length);
        tab_layout.setupWithViewPager(mViewPager);
        // Custom views are set only after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Code 0 means success. A GameResultModel is stored, the animation is attempted and the
        // data is pushed to the pages. An EvaluationScriptModel reports the score submission to
        // the host, together with the gift-tip flag.
        if (model.code == 0) {
            if (model instanceof GameResultModel) {
                gameResultModel = (GameResultModel) model;
                showResultAnimation();
                updateFragmentData();
            } else if (model instanceof EvaluationScriptModel) {
                if (getActivity() != null) {
                    iGamePlayingProtoInterface.commitScoreAndCommentSuccess(isNeedShowSendGiftToAuthorTipDialog, true);
                }
            }
        } else {
            // On a non-zero code the server message is shown as a toast. Loading is ended only for
            // result requests, since evaluation requests start no refresh.
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
            if (model instanceof GameResultModel) {
                onLoadEnd();
            }
        }
    }

    private void onLoadEnd() {
        if (mFragments[0] != null) {
            ((TruthParseFragment) mFragments[0]).onLoadEnd();
        }

        if (mFragments[1] != null) {
            ((ResultDetailFragment) mFragments[1]).onLoadEnd();
        }
    }

    /**
     * Pushes the same model to both pages and then stops their loading; a page that has not been
     * instantiated yet is skipped.
     */
    private void updateFragmentData() {
        if (mFragments[0] != null) {
            ((TruthParseFragment) mFragments[0]).setGameResultData(gameResultModel);
        }

        if (mFragments[1] != null) {
            ((ResultDetailFragment) mFragments[1]).setGameResultData(gameResultModel);
        }
        onLoadEnd();
    }

    /**
     * FragmentPagerAdapter keeps its pages in the child FragmentManager, so after the fragment is
     * recreated it can hand back existing pages without calling getItem.
     */
    class ResultViewPagerAdapter extends FragmentPagerAdapter {

        public ResultViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mFragments[0] = new TruthParseFragment();
                    ((TruthParseFragment) mFragments[0]).setOnRefreshListener(ShowResultPhaseFragment.this);
                    break;
                case 1:
                    mFragments[1] = new ResultDetailFragment();
                    ((ResultDetailFragment) mFragments[1]).setOnRefreshListener(ShowResultPhaseFragment.this);
                    break;
            }
            return mFragments[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page may come back restored rather than newly built by getItem, so it is
            // captured again and the refresh listener is reattached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            if (fragment instanceof TruthParseFragment) {
                ((TruthParseFragment) fragment).setOnRefreshListener(ShowResultPhaseFragment.this);
            } else if (fragment instanceof ResultDetailFragment) {
                ((ResultDetailFragment) fragment).setOnRefreshListener(ShowResultPhaseFragment.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return showResultTitle.length;
        }
    }

    /**
     * If the result has already arrived, the animation plays now; otherwise RequestSuccess starts
     * it later.
     */
    public void setMainAnimationFinish() {
        isMainFinish = true;
        showResultAnimation();
    }

    public void showResultAnimation() {
        // Both conditions are needed. For example, if the result arrives first this returns, and
        // the later setMainAnimationFinish call then plays the animation.
        if (gameResultModel == null || !isMainFinish) {
            return;
        }
        if (showResultAnimation != null) {
            return;
        }

        showResultAnimation = ResultAnimationDialog.getInstance(getActivity());
        // An is_success value of 1 counts as success; any other value counts as failure.
        boolean isSuccess = gameResultModel.data.is_success == 1 ? true : false;
        showResultAnimation.showResult(iv_result, isSuccess, gameResultModel.data.score);
        showResultAnimation.setListener(new ResultAnimationDialog.ResultAnimationListener() {
            @Override
            public void omAnimationFinished() {
                // When the animation ends, iv_result is left showing a static success or failure
                // image.
                if (gameResultModel.data.is_success == 1) {
                    iv_result.setImageResource(R.drawable.ic_result_success);
                } else {
                    iv_result.setImageResource(R.drawable.ic_result_failed);
                }
            }
        });
    }

    @Override
    public void RequestError(Throwable e) {
        // After the base error handling, the refresh indicators are stopped and a retry dialog is
        // offered.
        super.RequestError(e);
        onLoadEnd();
        showRefreshDialog();
    }

    public void showRefreshDialog() {

        // Each error creates a new dialog and keeps it in this field, which onDestroy closes.
        commonRefreshDialog = RefreshDialog.getInstance(getActivity());
        commonRefreshDialog.create();
        commonRefreshDialog.show();
        commonRefreshDialog.setListener(new RefreshDialog.RefreshListener() {
            @Override
            public void onClickPositive() {
                // Retry sends the same request as the initial load, and the dialog closes whether
                // or not a request was sent.
                if (mRoomId != 0) {
                    RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(CommonUtil.getUserId());
                    if (roleGroupModel != null) {
                        roomPresenter.getGameResultData(mRoomId, roleGroupModel.roleid);
                    }
                }
                commonRefreshDialog.close();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commonRefreshDialog != null) {
            commonRefreshDialog.close();
            commonRefreshDialog = null;
        }
    }

    /**
     * Forwarded only if the details page exists; otherwise the call is dropped.
     */
    public void notifyLikeRole(int roleid) {
        if (mFragments[1] != null) {
            ((ResultDetailFragment) mFragments[1]).notifyLikeRole(roleid);
        }

    }

    public void notifyLikeUi(int roleid) {
        if (mFragments[1] != null) {
            ((ResultDetailFragment) mFragments[1]).notifyLikeUi(roleid);
        }

    }

    public void notifyMvpUi(int roleid) {
        if (mFragments[1] != null) {
            ((ResultDetailFragment) mFragments[1]).notifyMvpUi(roleid);
        }
    }

    /**
     * Scoring is offered only after the main animation. Users with no role entry, users already
     * marked is_played, and test games skip straight to the host callback with false, false.
     */
    public void showGiveScoreDialog() {
        if (!isMainFinish) {
            return;
        }
        if (getActivity() != null) {
            RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(CommonUtil.getUserId());
            if (roleGroupModel == null || roleGroupModel.is_played) {
                iGamePlayingProtoInterface.commitScoreAndCommentSuccess(false, false);
            } else {
                if (roomPlayDataPresenter.is_test == 0) {
                    GiveScriptScorePopupWindow pop = new GiveScriptScorePopupWindow(getActivity(), true, 0, true, new GiveScriptScorePopupWindow.OnPostClickListener() {
                        @Override
                        public void onCommitClick(String content, int score, int tag) {
                            // Empty content with a score of 0 counts as skipping, so nothing is
                            // sent to the server.
                            if (TextUtils.isEmpty(content) && score == 0) {
                                if (getActivity() != null) {
                                    iGamePlayingProtoInterface.commitScoreAndCommentSuccess(false, false);
                                }
                            } else {
                                // A score of 4 or 5 sets the gift-tip flag, which is reported to
                                // the host once submission succeeds.
                                if (score == 4 || score == 5) {
                                    isNeedShowSendGiftToAuthorTipDialog = true;
                                } else {
                                    isNeedShowSendGiftToAuthorTipDialog = false;
                                }
                                // The score is doubled before it is sent; for example, a popup
                                // score of 5 is sent as 10.
                                roomPresenter.evaluationScript(mRoomId, score*2, content, tag);
                            }
                        }
                    });
                    pop.showAtLocation(rl_layout, Gravity.BOTTOM, 0, 0);
                } else {
                    iGamePlayingProtoInterface.commitScoreAndCommentSuccess(false, false);
                }
            }
        }
    }

    /**
     * A like click is passed to the host only while the fragment is attached to an activity.
     */
    public void onLikeClick(int likeRoleId) {
        if (getActivity() != null) {
            iGamePlayingProtoInterface.onLikeClick(likeRoleId);
        }
    }
}
