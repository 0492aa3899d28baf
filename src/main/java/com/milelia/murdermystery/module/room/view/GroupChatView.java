/*
 * Chat panel for a room: it shows the message list, lets the user send text or selected clues to
 * everyone or to one role, and replays a stored list of messages one at a time. Messages are kept
 * in ChatRoomPresenter. Sends go through addMMessage and replayed messages through addNpcMMessage,
 * and the list is read again from getMessageList before each adapter update. The host, set with
 * setGroupChatInterface, receives outgoing messages, close requests, keyboard state and unread-tip
 * changes, and is asked for the user's clues, which it passes back through setMyClueList. Replay
 * is a Runnable posted on a Handler every 5 seconds, with its position kept in the static
 * chatIndex.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.ChatClueListAdapter;
import com.milelia.murdermystery.module.room.adapter.GroupChatAdapter;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.ChatRoomPresenter;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.AdjustSizeLinearLayout;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its layout into itself and wires all listeners from the constructor, so the presenter
 * singletons must be usable by the time the view is built.
 */
public class GroupChatView extends AdjustSizeLinearLayout {
    private static final String TAG = "GroupChatView";
    private RecyclerView mRecyclerView;
    private EditText et_input;

    private ImageView iv_close;
    private Button btn_send_comment;
    private TextView tv_role_sel;
    private TextView btn_sel_clue;
    private RecyclerView clue_recycler;
    private RelativeLayout rl_clue_bg;
    private TextView tv_send_clue;
    private TextView tv_cancel, tv_left_sel, tv_right_sel;
    private TextView tv_receive_message_tip;
    private RelativeLayout rl_layout;
    private ImageView iv_chat_tip;
    private LinearLayout ll_role_talk;
    private RelativeLayout ll_title;
    private RelativeLayout rl_receive_message_tip;
    private LinearLayout ll_role_sel_container;
    private LinearLayout ll_edit_text_include;
    private NoContentView ncv;

    private GroupChatAdapter groupChatAdapter;
    private ChatClueListAdapter clueListAdapter;

    private Context mContext;
    private ChatRoomPresenter chatRoomPresenter;
    private RoleGroupPresenter roleGroupPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    // 群聊记录数据
    private List<MMessage> mChatMessageList = new ArrayList<>();
    //已弹出
    private List<MMessage> mMessageList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Read once in initData; showRoleView does nothing while this list is empty.
     */
    private List<RoleGroupModel> mRoleGroupModelList = new ArrayList<>();
    /**
     * Toggle state of the role menu, written only by showRoleView and hideRoleView and read by the
     * selector's click handler.
     */
    private boolean isShowRoleView = false;
    //发送聊天信息的用户id, 0,表示发送给所有人
    private int target_user_id = 0;
    /**
     * Holds the raw text taken from the input on the last send tap.
     */
    private String mCommentText;
    /**
     * Backing list of the clue picker: the adapter is built with it, setMyClueList refills it with
     * only the task_props == 0 clues, and the send tap reads each entry's isSelected flag.
     */
    private List<ClueNewModel> mClueList = new ArrayList<>();

    /**
     * Toggle state of the clue picker; the clue button uses it to choose between opening and
     * closing.
     */
    private boolean isShowClueView = false;

    /**
     * Must be set before the user sends text, taps a message or replay runs, because those paths
     * call it without a null check.
     */
    private GroupChatInterface groupChatInterface;

    /**
     * Drives replay: updateRecycleList posts the runnable here, the runnable reposts itself, and
     * onDetachedFromWindow removes it.
     */
    private Handler chatHandler = new Handler();
    /**
     * Only tells the replay runnable whether to ask the host to show the unread tip; it does not
     * change this view's visibility.
     */
    private boolean isShowView = true;
    /**
     * Index of the next message in mChatMessageList to replay. It is static and is not reset in
     * this class, so every instance shares it and a new view continues from where replay last
     * stopped.
     */
    public static int chatIndex;

    /**
     * True while the input has focus. When it is true, a new message always scrolls the list to
     * the end, whatever the scroll position.
     */
    private boolean keyBoardVisable = false;

    public GroupChatView(Context context) {
        this(context, null);
    }

    public GroupChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initData, because initData registers listeners on the views that
     * initView finds.
     */
    public GroupChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initData();
    }


    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this layout.
        View contentView = View.inflate(context, R.layout.layout_group_chat_view, this);
        mRecyclerView = contentView.findViewById(R.id.recyclerview);
        et_input = contentView.findViewById(R.id.et_input);
        iv_close = contentView.findViewById(R.id.iv_close);
        rl_layout = contentView.findViewById(R.id.rl_layout);
        btn_send_comment = contentView.findViewById(R.id.btn_send_comment);
        tv_role_sel = contentView.findViewById(R.id.tv_role_sel);
        ll_role_talk = contentView.findViewById(R.id.ll_role_talk);
        btn_sel_clue = contentView.findViewById(R.id.btn_sel_clue);
        clue_recycler = contentView.findViewById(R.id.clue_recycler);
        rl_clue_bg = contentView.findViewById(R.id.rl_clue_bg);
        tv_send_clue = contentView.findViewById(R.id.tv_send_clue);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_left_sel = contentView.findViewById(R.id.tv_left_sel);
        tv_right_sel = contentView.findViewById(R.id.tv_right_sel);
        iv_chat_tip = contentView.findViewById(R.id.iv_chat_tip);
        ll_title = contentView.findViewById(R.id.ll_title);
        ll_role_sel_container = contentView.findViewById(R.id.ll_role_sel_container);
        ll_edit_text_include = contentView.findViewById(R.id.ll_edit_text_include);
        rl_receive_message_tip = contentView.findViewById(R.id.rl_receive_message_tip);
        tv_receive_message_tip = contentView.findViewById(R.id.tv_receive_message_tip);
        ncv = contentView.findViewById(R.id.ncv);
        chatRoomPresenter = ChatRoomPresenter.getInstance();
    }

    public void setGroupChatInterface(GroupChatInterface groupChatInterface) {
        this.groupChatInterface = groupChatInterface;
    }

    public void hideCloseView() {
        iv_close.setVisibility(GONE);
    }

    /**
     * Gets the presenters, builds both lists, resets the clue count to 0, loads the stored
     * messages (and starts replay if any are left), then registers all listeners.
     */
    public void initData() {
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        mRoleGroupModelList = roleGroupPresenter.getRoleGroupModels();
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        initRecycleView();
        initClueRecycleView();
        setSendClueText(0);
        // Starts replay only when chatIndex is below the size of the stored chat list. Either way
        // it shows the messages already in the presenter.
        updateRecycleList();
        rl_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap hides the keyboard only once a host is attached.
                if (groupChatInterface != null) {
                    KeyboardUtils.hideSoftInput(mContext, et_input);
                }
            }
        });

        tv_send_clue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // With no clues loaded the tap does nothing, not even the toast.
                if (mClueList.size() > 0) {
                    List<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < mClueList.size(); i++) {
                        ClueNewModel clueNewModel = mClueList.get(i);
                        if (clueNewModel.isSelected) {
                            list.add(clueNewModel.id);
                        }
                    }
                    // The list is never null here, so only the no-selection case shows the toast.
                    if (list == null || list.size() <= 0) {
                        ToastUtil.show(getContext(), R.string.please_select_atleast_one_clue, Toast.LENGTH_SHORT);
                    } else {
                        // The message is sent before the picker closes, so the chat list reappears
                        // with the new clue message already added.
                        sendClueChatMessage(list);
                        hideClueSelectView();
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideClueSelectView();
            }
        });

        btn_sel_clue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening or closing the clue picker always closes the role menu first.
                hideRoleView();
                if (!isShowClueView) {
                    showClueSelectView();
                } else {
                    hideClueSelectView();
                }
            }
        });

        ll_role_sel_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come in too quickly, as judged by CommonUtil.isFastClick(200), are
                // ignored so the menu does not flicker open and shut.
                if (CommonUtil.isFastClick(200)) {
                    return;
                }

                if (!isShowRoleView) {
                    showRoleView();
                } else {
                    hideRoleView();
                }
            }
        });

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
                hideRoleView();
                mCommentText = et_input.getText().toString();
                // Whitespace-only input counts as empty, but the text that is sent is not trimmed.
                if (mCommentText.trim().equals("")) {
                    ToastUtil.show(mContext, mContext.getString(R.string.toast_chat_cant_be_null), Toast.LENGTH_SHORT);
                } else {
                    // The flag is cleared before sending, so updateAddMessage decides by scroll
                    // position: if the list is not at the bottom, the user sees the new-message
                    // tip instead of a scroll.
                    keyBoardVisable = false;
                    KeyboardUtils.hideSoftInput(mContext, et_input);
                    groupChatInterface.keyBoardVisable(keyBoardVisable);
                    sendChatMessage(mCommentText);
                }
            }
        });

        // Gaining focus marks the keyboard visible and hides the new-message tip. Losing focus
        // hides the keyboard. Either way, the host is told the new state and the list jumps to the
        // last message 500 ms later, after the keyboard change has had time to take effect.
        et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (groupChatInterface != null) {
                    if (hasFocus) {
                        keyBoardVisable = true;
                        groupChatInterface.keyBoardVisable(keyBoardVisable);
                        rl_receive_message_tip.setVisibility(View.GONE);
                    } else {
                        keyBoardVisable = false;
                        KeyboardUtils.hideSoftInput(mContext, et_input);
                        groupChatInterface.keyBoardVisable(keyBoardVisable);
                    }
                    // A new Handler on the current thread's Looper is made for each focus change.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMessageList.size() > 0) {
                                mRecyclerView.scrollToPosition(mMessageList.size() - 1);
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Builds a TYPE_PRIVATE_CLUE message with the selected clue ids and the current target, stores
     * it in the presenter, and appends it to the list. It then scrolls to the end even if
     * updateAddMessage chose not to.
     */
    private void sendClueChatMessage(List<Integer> list) {
        MMessage message = new MMessage();
        message.clue_id = list;
        message.target_user_id = target_user_id;
        message.user_id = CommonUtil.getUserId();
        message.type = GroupChatAdapter.TYPE_PRIVATE_CLUE;

        chatRoomPresenter.addMMessage(message);
        updateAddMessage();
        if (groupChatInterface != null) {
            groupChatInterface.sendClueChatMessage(message);
        }
        //滚动到最新的消息
        mRecyclerView.scrollToPosition(mMessageList.size() - 1);
        rl_receive_message_tip.setVisibility(GONE);
    }

    /**
     * Reverses showClueSelectView: the picker is hidden and the chat list, title and input come
     * back.
     */
    public void hideClueSelectView() {
        isShowClueView = false;
        rl_clue_bg.setVisibility(View.GONE);
        mRecyclerView.setVisibility(VISIBLE);
        ll_title.setVisibility(VISIBLE);
        ll_edit_text_include.setVisibility(VISIBLE);
    }

    /**
     * Resets the count label to 0 and asks the host for clues; they arrive later through
     * setMyClueList. The title is set INVISIBLE rather than GONE, so it keeps its space while the
     * list and input are removed.
     */
    private void showClueSelectView() {
        setSendClueText(0);
        if (groupChatInterface != null) {
            groupChatInterface.getMySelfClueList();
        }
        rl_clue_bg.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(GONE);
        ll_title.setVisibility(View.INVISIBLE);
        isShowClueView = true;
        ll_edit_text_include.setVisibility(GONE);
    }

    private void initClueRecycleView() {
        // Clue picker grid of 4 columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 4);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        clue_recycler.setLayoutManager(mLayoutManager);

        clueListAdapter = new ChatClueListAdapter(mClueList);
        // The adapter reports the number of selected clues, which updates the send button's label.
        clueListAdapter.setClickCallBack(new ChatClueListAdapter.ChatClueInterface() {
            @Override
            public void setClueNum(int size) {
                setSendClueText(size);
            }
        });
        clue_recycler.setAdapter(clueListAdapter);
    }

    /**
     * Replaces each literal "%s" in the resource text with the count, e.g. size 3 puts "3"
     * wherever "%s" appears.
     */
    public void setSendClueText(int size) {
        String str = getResources().getString(R.string.send_num_clue);
        str = str.replace("%s", String.valueOf(size));
        tv_send_clue.setText(str);
    }

    /**
     * Only asks the host to hide the panel. Nothing is cleared here.
     */
    private void closeView() {
        if (groupChatInterface != null) {
            groupChatInterface.hideGroupChatView();
        }
    }

    /**
     * Rebuilds the menu each time it opens. The "all" entry comes first with id "0", followed by
     * each role except the current user's. addRoleTalkView also drops the current target, so when
     * the target is 0 the "all" entry does not appear.
     */
    public void showRoleView() {
        if (mRoleGroupModelList.size() > 0) {
            ll_role_talk.removeAllViews();
            addRoleTalkView(getResources().getString(R.string.chat_all), "0");
            for (int i = 0; i < mRoleGroupModelList.size(); i++) {
                RoleGroupModel roleGroupModel = mRoleGroupModelList.get(i);
                if (!CommonUtil.getUserId().equals(roleGroupModel.userid)) {
                    addRoleTalkView(roleGroupModel.role_name, roleGroupModel.userid);
                }
            }
            ll_role_talk.setVisibility(VISIBLE);
            isShowRoleView = true;
            iv_chat_tip.setImageResource(R.drawable.ic_chat_down);
        }
    }

    /**
     * Only recolors and relabels the selector: id "0" uses the default color and any other id uses
     * the pressed color. The target itself is set with setTargetUserId.
     */
    public void updateRoleSelView(String role_name, String userid) {
        if (userid.equals("0")) {
            tv_left_sel.setTextColor(getResources().getColor(R.color.chat_btn_def_color));
            tv_role_sel.setTextColor(getResources().getColor(R.color.chat_btn_def_color));
            tv_right_sel.setTextColor(getResources().getColor(R.color.chat_btn_def_color));
        } else {
            tv_left_sel.setTextColor(getResources().getColor(R.color.chat_btn_press_color));
            tv_role_sel.setTextColor(getResources().getColor(R.color.chat_btn_press_color));
            tv_right_sel.setTextColor(getResources().getColor(R.color.chat_btn_press_color));
        }
        tv_role_sel.setText(role_name);
    }

    /**
     * Shows the clue button only when a single user is targeted (non-zero id).
     */
    public void updateBtnSelClue() {
        if (target_user_id == 0) {
            btn_sel_clue.setVisibility(GONE);
        } else {
            btn_sel_clue.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds a "[name]" row for userid, with the name cut to one line at 53dp. userid must parse as
     * an int, otherwise Integer.parseInt throws. The row is skipped if it matches the current
     * target.
     */
    private void addRoleTalkView(String role_name, String userid) {
        if (target_user_id == Integer.parseInt(userid)) {
            return;
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Padding is given in raw pixels, not dp.
        linearLayout.setPadding(10, 15, 10, 15);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textResultView = new TextView(getContext());
        LinearLayout.LayoutParams result_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textResultView.setLayoutParams(result_param);
        textResultView.setTextColor(getResources().getColor(R.color.chat_role_selector));
        textResultView.setGravity(Gravity.CENTER);
        textResultView.setText("[");
        textResultView.setTextSize(13);
        linearLayout.addView(textResultView);

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(param);
        textView.setTextColor(getResources().getColor(R.color.chat_role_selector));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setMaxWidth(CommonUtil.dip2px(53));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(role_name);
        textView.setTextSize(13);
        linearLayout.addView(textView);

        TextView textResultEndView = new TextView(getContext());
        LinearLayout.LayoutParams end_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textResultEndView.setLayoutParams(end_params);
        textResultEndView.setTextColor(getResources().getColor(R.color.chat_role_selector));
        textResultEndView.setGravity(Gravity.CENTER);
        textResultEndView.setText("]");
        textResultEndView.setTextSize(13);
        linearLayout.addView(textResultEndView);

        ll_role_talk.addView(linearLayout);

        // Returning true takes the whole gesture, so ACTION_UP reaches this listener. The choice
        // is made on UP, not through a click listener.
        linearLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("ttt", "onTouch event.getAction() = " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    textView.setTextColor(getResources().getColor(R.color.chat_role_press_color));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    textView.setTextColor(getResources().getColor(R.color.chat_role_default_color));
                    chatWithUser(userid, role_name);
                }
                return true;
            }
        });
    }

    /**
     * Closes the menu, recolors the selector as updateRoleSelView does, and sets the target from
     * userid. For example, "0" targets everyone and hides the clue button, while "12" targets user
     * 12 and shows it.
     */
    public void chatWithUser(String userid, String role_name) {
        hideRoleView();
        if (userid.equals("0")) {
            tv_left_sel.setTextColor(getResources().getColor(R.color.chat_btn_def_color));
            tv_role_sel.setTextColor(getResources().getColor(R.color.chat_btn_def_color));
            tv_right_sel.setTextColor(getResources().getColor(R.color.chat_btn_def_color));
        } else {
            tv_left_sel.setTextColor(getResources().getColor(R.color.chat_btn_press_color));
            tv_role_sel.setTextColor(getResources().getColor(R.color.chat_btn_press_color));
            tv_right_sel.setTextColor(getResources().getColor(R.color.chat_btn_press_color));
        }
        tv_role_sel.setText(role_name);
        target_user_id = Integer.parseInt(userid);
        if (target_user_id == 0) {
            btn_sel_clue.setVisibility(GONE);
        } else {
            btn_sel_clue.setVisibility(VISIBLE);
        }
    }

    /**
     * Changes the target and clue button but not the selector label.
     */
    public void setTargetUserId(int userid) {
        target_user_id = userid;
        updateBtnSelClue();
    }

    public void hideRoleView() {
        ll_role_talk.setVisibility(GONE);
        isShowRoleView = false;
        iv_chat_tip.setImageResource(R.drawable.ic_chat_up);
    }

    /**
     * The adapter is built with the initial mMessageList. Later refreshes pass the presenter's
     * current list through updateData or updateAddMessage.
     */
    private void initRecycleView() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        groupChatAdapter = new GroupChatAdapter(mMessageList);
        mRecyclerView.setAdapter(groupChatAdapter);
        // Tapping any message hides the keyboard and tells the host.
        groupChatAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                keyBoardVisable = false;
                KeyboardUtils.hideSoftInput(mContext, et_input);
                groupChatInterface.keyBoardVisable(keyBoardVisable);
            }
        });

        // Hides the new-message tip once the list can no longer scroll down
        // (canScrollVertically(1) is false), that is, when the user has reached the latest
        // message.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //到达了底部
                if (!recyclerView.canScrollVertically(1)) {
                    //不需要提醒了
                    rl_receive_message_tip.setVisibility(GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Public entry to sending, also used by the send button. It bypasses the empty-text check.
     */
    public void sendChatMessage(String mCommentText) {
        sendText(mCommentText);
    }


    /**
     * Builds a TYPE_NORMAL message for the current target, stores it in the presenter, clears the
     * input, appends it through updateAddMessage, and then hands it to the host to send.
     */
    private void sendText(String mCommentText) {
        MMessage message = new MMessage();
        message.msg = mCommentText;
        message.target_user_id = target_user_id;
        message.user_id = CommonUtil.getUserId();
        message.type = GroupChatAdapter.TYPE_NORMAL;

        chatRoomPresenter.addMMessage(message);
        et_input.setText("");
        updateAddMessage();
        if (groupChatInterface != null) {
            groupChatInterface.sendChatMessage(message);
        }
    }

    /**
     * Whether to show the empty state is decided from the incoming list before filtering. On empty
     * or null input, the old clues and adapter are kept.
     */
    public void setMyClueList(List<ClueNewModel> list) {
        if (list == null || list.size() == 0) {
            ncv.setNoContentData(getResources().getString(R.string.not_get_clue), 1, 4);
            ncv.setVisibility(View.VISIBLE);
        } else {
            ncv.setVisibility(View.GONE);
            if (list != null && list.size() > 0) {
                mClueList.clear();
                for (int i = 0; i < list.size(); i++) {
                    ClueNewModel clueNewModel = list.get(i);
                    if (clueNewModel.task_props == 0) {
                        mClueList.add(clueNewModel);
                    }
                }
            }
            clueListAdapter.updateData(mClueList);
        }
    }

    /**
     * Flag change only; the replay runnable reads it.
     */
    public void showView() {
        isShowView = true;
    }

    public void hideView() {
        isShowView = false;
    }


    public boolean isShowView() {
        return isShowView;
    }

    /**
     * Reloads the replay list from the presenter. If unreplayed messages remain, it clears any
     * pending post and starts one chain after 200 ms, so repeated calls do not stack runners. It
     * then redraws the whole message list.
     */
    public synchronized void updateRecycleList() {
        mChatMessageList = chatRoomPresenter.getChatMessageList();
        if (mChatMessageList.size() > 0 && chatIndex < mChatMessageList.size()) {
            LogUtil.debug("yunli", "show RecycleList ani");
            chatHandler.removeCallbacks(runnable);
            chatHandler.postDelayed(runnable, 200);
        }
        updateChatList();
    }

    /**
     * Full refresh that scrolls to the end. If the presenter's list is empty, the adapter keeps
     * what it had.
     */
    public void updateChatList() {
        LogUtil.debug("yunli", "show updateChatList " + chatRoomPresenter.getMessageList().size());
        mMessageList = chatRoomPresenter.getMessageList();
        if (mMessageList.size() > 0) {
            groupChatAdapter.updateData(mMessageList);
            mRecyclerView.scrollToPosition(mMessageList.size() - 1);
            rl_receive_message_tip.setVisibility(GONE);
        }
    }

    /**
     * Appends only the last presenter message to the adapter, so each call covers exactly one new
     * message.
     */
    private void updateAddChatList() {
        mMessageList = chatRoomPresenter.getMessageList();
        if (mMessageList.size() > 0) {
            groupChatAdapter.updateAddMessage(mMessageList.get(mMessageList.size() - 1));
            mRecyclerView.scrollToPosition(mMessageList.size() - 1);
            rl_receive_message_tip.setVisibility(GONE);
        }
    }

    /**
     * Appends the newest message. With the keyboard up, or with the list already at the bottom, it
     * scrolls to show the message. Otherwise it appends without scrolling and shows the "new
     * message" tip. It is called after each send and each replayed message.
     */
    public synchronized void updateAddMessage() {
        if (keyBoardVisable) {
            rl_receive_message_tip.setVisibility(GONE);
            updateAddChatList();
        } else {
            //判断是否在最后一条
            boolean isAtBottom = CommonUtil.isSlideToBottom(mRecyclerView);
            if (isAtBottom) {
                rl_receive_message_tip.setVisibility(GONE);
                updateAddChatList();
            } else {
                rl_receive_message_tip.setVisibility(VISIBLE);
                tv_receive_message_tip.setText("有新的消息");
                mMessageList = chatRoomPresenter.getMessageList();
                if (mMessageList.size() > 0) {
                    groupChatAdapter.updateAddMessage(mMessageList.get(mMessageList.size() - 1));
                }
            }
        }
    }

    /**
     * Each run replays mChatMessageList[chatIndex] through addNpcMMessage, appends it, advances
     * chatIndex and posts itself again in 5000 ms. For example, with 3 messages from index 0, runs
     * at about 0.2 s, 5.2 s and 10.2 s add messages 0 to 2, and the run at 15.2 s returns without
     * reposting.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("yunli", "chatIndex = " + chatIndex + ",mChatMessageList.size() = " + mChatMessageList.size());
            //小于所有消息的size
            if (chatIndex >= mChatMessageList.size()) {
                return;
            }
            // Before each message, the host is told to show the unread tip if the panel is marked
            // hidden, and to hide it otherwise.
            if (isShowView == false) {
                groupChatInterface.setUnReadMessageTipVisable(true);
            } else {
                groupChatInterface.setUnReadMessageTipVisable(false);
            }

            MMessage message = mChatMessageList.get(chatIndex);
            chatRoomPresenter.addNpcMMessage(message);
            updateAddMessage();
            chatIndex++;
            chatHandler.postDelayed(runnable, 5000);
        }
    };

    /**
     * Stops pending replay. chatIndex is kept, so a later updateRecycleList resumes from the same
     * message.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.debug("protocol", "mRecyclerView onDetachedFromWindow");
        if (chatHandler != null) {
            chatHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Host callbacks. Only showNewGuideViewFirstDesk has a default, so every other method must be
     * implemented.
     */
    public interface GroupChatInterface {
        void hideGroupChatView();

        void sendChatMessage(MMessage message);

        void getMySelfClueList();

        /**
         * Called once per replayed message.
         */
        void setUnReadMessageTipVisable(boolean visible);

        void sendClueChatMessage(MMessage message);

        /**
         * Receives the keyboard flag after each focus change, send or message tap.
         */
        void keyBoardVisable(boolean keyBoardVisable);

        default void showNewGuideViewFirstDesk() { } // only the text room shows a first-desk guide
    }

    public interface SingleGroupChatInterface {
        void hideGroupChatView();
    }

    public RecyclerView getChatRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Hides the tip and jumps to the last message of the list last read from the presenter.
     */
    public void scrollToBottom() {
        rl_receive_message_tip.setVisibility(GONE);
        mRecyclerView.scrollToPosition(mMessageList.size() - 1);
    }
}
