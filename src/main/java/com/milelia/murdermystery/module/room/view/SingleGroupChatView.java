/*
 * A vertical chat list that replays NPC chat lines from SingleChatRoomPresenter one at a time.
 * addRecyclelist starts the replay by posting runnable after 200 ms, as long as the shared
 * SingleRoomDataPresenter.chatIndex is inside the NPC list. Each run adds the entry at that index
 * through the presenter, shows it, advances the index and reposts itself 5000 ms later.
 * updateAddMessage either scrolls to the newest message or, if the user has scrolled up, shows a
 * "new message" tip instead. isInChatSend keeps a second replay loop from starting, and
 * onDetachedFromWindow removes any queued run.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.SingleGroupChatAdapter;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.SingleNpcChatModel;
import com.milelia.murdermystery.module.room.presenter.SingleChatRoomPresenter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.AdjustSizeLinearLayout;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SingleGroupChatView extends AdjustSizeLinearLayout {

    private static final String TAG = "GroupChatView";

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Handed to the adapter at construction, then reassigned to the presenter's lists in the
     * update methods; the adapter learns of changes through updateAddMessage and updateData.
     */
    private List<MMessage> mMessageList = new ArrayList<>();
    private SingleGroupChatAdapter groupChatAdapter;
    private SingleChatRoomPresenter chatRoomPresenter;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * view, and runnable runs there.
     */
    private Handler chatHandler = new Handler();
    /**
     * Only a flag: it does not change visibility; runnable reads it to decide whether the host
     * shows an unread tip.
     */
    private boolean isShowView = true;
    private ImageView iv_close;
    private RelativeLayout rl_receive_message_tip;
    private TextView tv_receive_message_tip;

    /**
     * Callbacks to the host, which must be set with setSingleGroupChatInterface before runnable
     * runs, because runnable calls it without a null check.
     */
    public interface SingleGroupChatInterface {
        public void hideGroupChatView();
        public void setUnReadMessageTipVisable(boolean isVisable);
    }

    public SingleGroupChatView(Context context) {
        this(context, null);
    }

    public SingleGroupChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleGroupChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView must come first, since initData uses mRecyclerView and iv_close, which initView
        // looks up.
        initView(context, attrs);
        initData();
    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = View.inflate(mContext, R.layout.single_group_chat_view, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        rl_receive_message_tip = (RelativeLayout) view.findViewById(R.id.rl_receive_message_tip);
        tv_receive_message_tip = (TextView) view.findViewById(R.id.tv_receive_message_tip);
    }

    private SingleGroupChatInterface singleGroupChatInterface;

    public void setSingleGroupChatInterface(SingleGroupChatInterface singleGroupChatInterface) {
        this.singleGroupChatInterface = singleGroupChatInterface;
    }

    public void initData() {
        chatRoomPresenter = SingleChatRoomPresenter.getInstance();

        initRecycleView();
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView();
            }
        });
    }

    private void closeView(){
        if (this.singleGroupChatInterface != null) {
            this.singleGroupChatInterface.hideGroupChatView();
        }
    }

    private void initRecycleView() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        groupChatAdapter = new SingleGroupChatAdapter(mMessageList);
        mRecyclerView.setAdapter(groupChatAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, so
                // reaching the bottom by hand clears the new-message tip.
                if (!recyclerView.canScrollVertically(1)) {
                    rl_receive_message_tip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void showView() {
        isShowView = true;
    }

    public void hideView() {
        isShowView = false;
    }

    public boolean isShowView() {
        return isShowView;
    }

    public void scrollToBottom() {
        rl_receive_message_tip.setVisibility(View.GONE);
        // Scrolls to the last index; both callers in this class call it only after checking the
        // list is not empty.
        mRecyclerView.scrollToPosition(mMessageList.size() - 1);
    }

    public void hideCloseView() {
        iv_close.setVisibility(View.GONE);
    }


    /**
     * Checks the bottom position before the new item is added, so a user reading older messages is
     * not pulled down.
     */
    public synchronized void updateAddMessage() {
        if (CommonUtil.isScrolledToBottom(mRecyclerView)) { //已经是底部了
            rl_receive_message_tip.setVisibility(View.GONE);
            updateAddChatList();
        } else {
            rl_receive_message_tip.setVisibility(View.VISIBLE);
            tv_receive_message_tip.setText("有新的消息");

            //添加消息但不滚动到底部
            mMessageList = chatRoomPresenter.getMessageList();
            int size = mMessageList.size();
            if (size > 0) {
                // Only the last element goes to the adapter, so each call is expected to follow
                // exactly one added message.
                groupChatAdapter.updateAddMessage(mMessageList.get(size - 1));
            }
        }
    }

    private synchronized void updateAddChatList() {
        mMessageList = chatRoomPresenter.getMessageList();
        int size = mMessageList.size();
        if (size > 0) {
            groupChatAdapter.updateAddMessage(mMessageList.get(size - 1));
            scrollToBottom();
        }
    }

    /**
     * Set true when a replay is scheduled; cleared when runnable passes the end of the list or
     * when updateRecycleList runs.
     */
    public boolean isInChatSend = false;

    public void addRecyclelist() {
        LogUtil.log("yunli", "addRecyclelist isInChatSend = " + isInChatSend);
        if (isInChatSend) {
            return;
        }
        List<SingleNpcChatModel> npcChatModels = chatRoomPresenter.getSingleNpcChatList();
        LogUtil.log("yunli", "SingleRoomDataPresenter.chatIndex = " + SingleRoomDataPresenter.chatIndex);
        if (npcChatModels.size() > 0) {
            // E.g. with 3 NPC entries, chatIndex 1 schedules a replay and chatIndex 3 does
            // nothing.
            if (SingleRoomDataPresenter.chatIndex < npcChatModels.size()) {
                isInChatSend = true;
                LogUtil.log("yunli", "show RecycleList ani");
                chatHandler.postDelayed(runnable, 200);
            }
        }

    }


    public synchronized void updateRecycleList() {
        List<SingleNpcChatModel> npcChatModels = chatRoomPresenter.getSingleNpcChatList();
        isInChatSend = false;
        if (npcChatModels.size() == 0) return;
        // Moves the shared index to the last entry (4 entries gives 3), then reloads the whole
        // chat list instead of appending.
        SingleRoomDataPresenter.chatIndex = npcChatModels.size() - 1;
        updateChatList();
    }

    public void updateChatList() {
        mMessageList = chatRoomPresenter.getChatMessageList();
        LogUtil.log("yunli", "show updateChatList " + mMessageList.size());
        if (mMessageList.size() > 0) {
            groupChatAdapter.updateData(mMessageList);
            scrollToBottom();
        }
    }

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {

            List<SingleNpcChatModel> npcChatModels = chatRoomPresenter.getSingleNpcChatList();
            LogUtil.log("yunli", "chatIndex = " + SingleRoomDataPresenter.chatIndex + ",npcChatModels.size() = " + npcChatModels.size());
            // End of the list: the loop stops and the guard is cleared, so a later addRecyclelist
            // can start again.
            if (SingleRoomDataPresenter.chatIndex >= npcChatModels.size()) {
                isInChatSend = false;
                return;
            }
               if (!isShowView) {
                singleGroupChatInterface.setUnReadMessageTipVisable(true);
            } else {
                singleGroupChatInterface.setUnReadMessageTipVisable(false);
            }

            // A negative index ends the loop without adding a message or rescheduling.
            if (SingleRoomDataPresenter.chatIndex < 0) {
                return;
            }

            if( SingleRoomDataPresenter.chatIndex < npcChatModels.size()) {
                chatRoomPresenter.addNpcMessage(npcChatModels.get(SingleRoomDataPresenter.chatIndex));
                updateAddMessage();
                SingleRoomDataPresenter.chatIndex++;
                // E.g. 3 entries from index 0: messages appear at about 0.2 s, 5.2 s and 10.2 s,
                // and the run at 15.2 s finds index 3 and stops.
                chatHandler.postDelayed(runnable, 5000);
            }

        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.log("protocol", "mRecyclerView onDetachedFromWindow");
        if (chatHandler != null) {
            // Drops the queued run so no message is added after the view leaves the window.
            chatHandler.removeCallbacks(runnable);
        }
    }
}
