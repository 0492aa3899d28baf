/*
 * Shows the system message list and handles reading a message and claiming its attached rewards.
 * The list loads on create, on pull-to-refresh and on a RefreshSystemMessageNotify event, each
 * time through refreshData and AccountPresenter. Reading and claiming go through FriendPresenter,
 * and every reply arrives in RequestSuccess, which picks its work by model type. The rewards to
 * show are remembered from the last onMessageRead call, so a claim reply displays the items of the
 * message read most recently.
 */
package com.milelia.murdermystery.friend.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.friend.adapter.SystemMessageAdapter;
import com.milelia.murdermystery.friend.model.MessageGetItemModel;
import com.milelia.murdermystery.friend.model.SystemMessageReadModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.friend.RefreshSystemMessageNotify;
import com.milelia.murdermystery.model.eventbus.user.RefreshSystemMessageListUnreadNotify;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.model.MessageListModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMessageActivity extends BaseRefreshActivity implements RequestSuccessListener {

    /**
     * Static, so other classes can read it without an instance. It is true only between onStart
     * and onStop.
     */
    public static boolean isVisible = false;

    private RecyclerView recyclerView;
    private SystemMessageAdapter adapter;
    private List<MessageListModel.DataBean> messages = new ArrayList<>();
    private AccountPresenter messagePresenter;
    private FriendPresenter friendPresenter;
    /**
     * Holds the reward entries of the message last passed to onMessageRead; the claim reply turns
     * them into popup entries.
     */
    private List<MessageListModel.DataBean.JsonBean> rewardItems = new ArrayList<>();

    private RelativeLayout layoutRoot;

    @Override
    public void refreshData() {
        messagePresenter.getMessageList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar and setOnRefreshListener come from BaseRefreshActivity, so super.onCreate must
        // run first.
        titleBar.setTitle(getString(R.string.script_small_secret));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recycle_view);
        layoutRoot = findViewById(R.id.rl_layout);
        initViews();
        // Both presenters exist before refreshData sends the first request.
        messagePresenter = new AccountPresenter(this);
        friendPresenter = new FriendPresenter(this);
        refreshData();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        adapter = new SystemMessageAdapter(messages);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SystemMessageAdapter.SystemMessageActionListener() {
            @Override
            public void onMessageRead(int messageId, List<MessageListModel.DataBean.JsonBean> items) {
                // The items are stored before the read request, so they are on hand when a later
                // claim reply arrives.
                rewardItems = items;
                friendPresenter.markMessageRead(messageId);
            }

            @Override
            public void claimGift(int messageId) {
                friendPresenter.getMessageItem(messageId);
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // The refresh indicator stops on every reply, whether it succeeded or not.
        finishRefresh();
        if (model.code == 0) {
            if (model instanceof MessageListModel) {
                messages = ((MessageListModel) model).data;
                // A null or empty list leaves the rows already shown in place.
                if (null != messages && messages.size() > 0) {
                    adapter.replaceData(messages);
                }
            } else if (model instanceof SystemMessageReadModel) {
                // Posted sticky so that a subscriber registering later still gets the unread-count
                // refresh.
                EventBus.getDefault().postSticky(new RefreshSystemMessageListUnreadNotify());
            } else if (model instanceof MessageGetItemModel) {
                List<CheckInAwardModel> models = new ArrayList<>();
                // No popup appears when there are no remembered items.
                if (null != rewardItems && rewardItems.size() > 0) {
                    for (int i = 0; i < rewardItems.size(); i++) {
                        CheckInAwardModel prizeModel = new CheckInAwardModel();
                        // A value containing an underscore shows its second part as a count after
                        // the description. For desc "Card" and value "a_3" the text is "Cardx3". A
                        // value without an underscore shows the description alone.
                        if (rewardItems.get(i).value.contains("_")) {
                            String[] valueArr = rewardItems.get(i).value.split("_");
                            String value = valueArr[1];
                            prizeModel.text = rewardItems.get(i).desc + "x" + value;
                        } else {
                            prizeModel.text = rewardItems.get(i).desc;
                        }
                        prizeModel.url = rewardItems.get(i).img_url;
                        models.add(prizeModel);
                    }
                    // 领取奖品弹框
                    CheckInAwardPopup mAwardPopup = new CheckInAwardPopup(this);
                    mAwardPopup.showAwards(models);
                    // The popup is anchored to the root layout and centred vertically.
                    mAwardPopup.showAtLocation(layoutRoot, Gravity.CENTER_VERTICAL, 0, 0);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, with no extra handling.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshSystemMessageNotify o) {
        refreshData();
    }

    @Override
    public int getLayoutId() {
        // Tells BaseRefreshActivity which layout to inflate.
        return R.layout.recyclerview_layout;
    }
}
