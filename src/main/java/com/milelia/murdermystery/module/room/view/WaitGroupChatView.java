/*
 * Chat panel that lists messages kept by the shared ChatRoomPresenter, lets the user send text,
 * and decides whether a new message is scrolled into view or signalled by a "new message" tip.
 * Callers construct it, set the GroupChatInterface, then call initData, which builds the adapter
 * and attaches every listener; the refresh methods depend on that adapter. Sending builds an
 * MMessage, stores it in the presenter, appends it to the list and forwards it to the interface.
 * The keyBoardVisable flag is shared state, written by the input's click and focus listeners and
 * by the soft-keyboard listener, and read when a new message arrives.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.WaitGroupChatAdapter;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.presenter.ChatRoomPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.AdjustSizeLinearLayout;
import com.milelia.murdermystery.view.AdjustSizeLinearLayout.OnSoftKeyBoardListener;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WaitGroupChatView extends AdjustSizeLinearLayout {
    private Context mContext;
    private Button btn_send_comment;
    private ChatRoomPresenter chatRoomPresenter;
    private GroupChatInterface groupChatInterface;
    /**
     * Replaced by the presenter's list on each refresh; the empty initial list is what the adapter
     * is built with.
     */
    private List<MMessage> mMessageList = new ArrayList<>();
    private List<GroupMemberModel> groupMemberModels = new ArrayList<>();
    private WaitGroupChatAdapter groupChatAdapter;
    private RecyclerView mRecyclerView;
    private EditText et_input;
    private String mCommentText;
    private TextView tv_role_sel;
    private LinearLayout ll_role_talk;
    private TextView tv_left_sel;
    private TextView tv_right_sel;
    private LinearLayout ll_role_sel_container;
    private ImageView iv_close;
    private ImageView iv_chat_tip;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    /**
     * Never reassigned in this class, so every message sent from here carries 0.
     */
    private int target_user_id = 0;
    /**
     * While true, incoming messages always scroll the list to the end instead of raising the tip.
     */
    private boolean keyBoardVisable = false;

    private RelativeLayout rl_layout;
    private RelativeLayout rl_receive_message_tip;
    private TextView tv_receive_message_tip;

    public WaitGroupChatView(Context context) {
        this(context, null);
    }

    public WaitGroupChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitGroupChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Passing this as root attaches the inflated layout to this view, so rootView is this view
        // itself.
        View rootView = View.inflate(context, R.layout.layout_wait_group_chat_view, this);
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        et_input = rootView.findViewById(R.id.et_input);
        iv_close = rootView.findViewById(R.id.iv_close);
        btn_send_comment = rootView.findViewById(R.id.btn_send_comment);
        tv_role_sel = rootView.findViewById(R.id.tv_role_sel);
        ll_role_talk = rootView.findViewById(R.id.ll_role_talk);
        tv_left_sel = rootView.findViewById(R.id.tv_left_sel);
        tv_right_sel = rootView.findViewById(R.id.tv_right_sel);
        iv_chat_tip = rootView.findViewById(R.id.iv_chat_tip);
        ll_role_sel_container = rootView.findViewById(R.id.ll_role_sel_container);
        rl_layout = rootView.findViewById(R.id.rl_layout);
        rl_receive_message_tip = rootView.findViewById(R.id.rl_receive_message_tip);
        tv_receive_message_tip = rootView.findViewById(R.id.tv_receive_message_tip);
        chatRoomPresenter = ChatRoomPresenter.getInstance();
        iv_chat_tip.setVisibility(View.GONE);
    }

    public void setGroupChatInterface(GroupChatInterface groupChatInterface) {
        this.groupChatInterface = groupChatInterface;
    }

    /**
     * Must be called once before updateChatList, updateAddChatMessage or any send, since
     * groupChatAdapter stays null until initRecycleView runs here; initRecycleView also has to run
     * before updateChatList in this method for the same reason.
     */
    public void initData(List<GroupMemberModel> groupMemberModels) {
        this.groupMemberModels = groupMemberModels;
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        initRecycleView();
        updateChatList();
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mContext, et_input);
                closeView();
            }
        });
        btn_send_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentText = et_input.getText().toString();
                // Whitespace-only input is rejected, but accepted text is sent untrimmed, e.g. "
                // hi " keeps its spaces.
                if (mCommentText.trim().equals("")) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.toast_chat_cant_be_null), Toast.LENGTH_SHORT);
                    return;
                }
                sendChatMessage(mCommentText);
            }
        });
        // Only the keyboard-hidden event is handled; the visible state is set from the input's
        // click and focus listeners instead.
        setSoftKeyBoardListener(new OnSoftKeyBoardListener() {
            @Override
            public void keyBoardInvisable(int height) {
                LogUtil.log("Robin", "keyBoardInvisable");
                keyBoardVisable = false;
                if (groupChatInterface != null)
                    groupChatInterface.keyBoardVisable(false);
            }
        });


        et_input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within the double-click window is ignored.
                if (CommonUtil.isDoubleClick()) {

                } else {
                    keyBoardVisable = true;
                    if (groupChatInterface != null) {
                        groupChatInterface.keyBoardVisable(true);
                        // The 500 ms delay lets the keyboard resize the layout before jumping to
                        // the last message; this scroll is only scheduled when an interface is
                        // set.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMessageList.size() > 0) {
                                    mRecyclerView.scrollToPosition(mMessageList.size() - 1);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
        et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Without an interface, focus changes leave keyBoardVisable unchanged.
                if (groupChatInterface == null) {

                } else {
                    if (hasFocus) {
                        keyBoardVisable = true;
                        groupChatInterface.keyBoardVisable(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMessageList.size() > 0) {
                                    mRecyclerView.scrollToPosition(mMessageList.size() - 1);
                                }
                            }
                        }, 500);
                    } else {
                        keyBoardVisable = false;
                        groupChatInterface.keyBoardVisable(false);
                    }
                }
            }
        });

        // Tapping the background area dismisses the keyboard.
        rl_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mContext, et_input);
            }
        });
    }

    private void closeView() {
        if (groupChatInterface != null)
            groupChatInterface.close();
    }

    private void initRecycleView() {
        WrapContentLinearLayoutManager linearLayoutManager =
                new WrapContentLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        groupChatAdapter = new WaitGroupChatAdapter(mMessageList);
        // Tapping any message item also hides the keyboard.
        groupChatAdapter.setClickCallBack(new com.milelia.murdermystery.view.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                KeyboardUtils.hideSoftInput(mContext, et_input);
            }
        });
        mRecyclerView.setAdapter(groupChatAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //RecyclerView滑动到最底部
                if (!recyclerView.canScrollVertically(1)) {
                    rl_receive_message_tip.setVisibility(GONE);

                }

            }

            @Override
            public void onScrolled(RecyclerView s, int dx, int dy) {
                super.onScrolled(s, dx, dy);
            }
        });
    }

    /**
     * Public entry point; unlike the send button it performs no empty-text check.
     */
    public void sendChatMessage(String msg) {
        sendText(msg);
    }

    private void sendText(String msg) {
        MMessage mMessage = new MMessage();
        mMessage.msg = msg;
        mMessage.target_user_id = target_user_id;
        mMessage.user_id = CommonUtil.getUserId();
        mMessage.type = 0;
        // The input is cleared before the message is stored and shown.
        et_input.setText("");
        // Storing in the presenter first lets updateAddChatMessage pick this message up as the
        // last list entry.
        chatRoomPresenter.addMMessage(mMessage);
        updateAddChatMessage();
        if (groupChatInterface != null)
            groupChatInterface.sendMessage(mMessage);

    }

    //聊天列表内容全部刷新
    public void updateChatList() {
        // With an empty list the adapter is left as is and no scroll happens, avoiding a scroll to
        // position -1.
        this.mMessageList = chatRoomPresenter.getMessageList();
        if (mMessageList.size() > 0) {
            groupChatAdapter.updateData(mMessageList);
            mRecyclerView.scrollToPosition(mMessageList.size() - 1);
        }
    }

    //聊天列表单条刷新
    private void updateAddChatList() {
        this.mMessageList = chatRoomPresenter.getMessageList();
        if (mMessageList.size() > 0) {
            // Only the last element is handed to the adapter, so this assumes exactly one message
            // was added since the previous refresh.
            groupChatAdapter.updateAddMessage(mMessageList.get(mMessageList.size() - 1));
            mRecyclerView.scrollToPosition(mMessageList.size() - 1);
        }
    }

    //有新消息，根据条件决定刷新or小红点提示
    public void updateAddChatMessage() {
        // With the keyboard open, or with the list already at the bottom, the new message is
        // appended and scrolled to; otherwise the tip appears and the message is appended without
        // moving the view.
        if (keyBoardVisable) {
            rl_receive_message_tip.setVisibility(GONE);
            updateAddChatList();
        } else {
            if (CommonUtil.isScrolledToBottom(mRecyclerView)) {
                rl_receive_message_tip.setVisibility(GONE);
                updateAddChatList();
            } else {
                rl_receive_message_tip.setVisibility(VISIBLE);
                tv_receive_message_tip.setText("有新的消息");
                if (mMessageList.size() > 0) {
                    // This branch reuses the list reference from the last refresh instead of
                    // fetching it from the presenter again.
                    groupChatAdapter.updateAddMessage(mMessageList.get(mMessageList.size() - 1));
                }
            }
        }
    }

    public void scrollToBottom() {
        rl_receive_message_tip.setVisibility(GONE);
        // Jumps to the last message and clears the tip.
        mRecyclerView.scrollToPosition(mMessageList.size() - 1);
    }

    /**
     * Host callbacks: sendMessage receives each sent MMessage after it is stored locally, close
     * follows the close icon, and keyBoardVisable reports the tracked keyboard state.
     */
    public interface GroupChatInterface {
        void sendMessage(MMessage message);

        void close();

        void keyBoardVisable(boolean visable);
    }
}
