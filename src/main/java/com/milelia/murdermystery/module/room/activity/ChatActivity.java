/*
 * One-to-one chat screen. navToChat opens it with a peer identify and a nickname. onCreate builds
 * a ChatPresenter for that C2C conversation and binds messageList to a ChatAdapter in a ListView.
 * The presenter feeds the view through the ChatView callbacks: single messages are appended at the
 * bottom, history batches are prepended when the user scrolls to the top, and send results update
 * or append entries. Text is typed through CommentDialogFragment or arrives through
 * SendChatMessageNotify, and sendComment turns it into a TextMessage for the presenter.
 */
package com.milelia.murdermystery.module.room.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.util.CommentInput;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.fragment.CommentDialogFragment;
import com.milelia.murdermystery.model.eventbus.chat.SendChatMessageNotify;
import com.milelia.murdermystery.module.room.adapter.ChatAdapter;
import com.milelia.murdermystery.module.room.im.presenter.ChatPresenter;
import com.milelia.murdermystery.module.room.im.viewfeatures.ChatView;
import com.milelia.murdermystery.module.room.model.CustomMessage;
import com.milelia.murdermystery.module.room.model.Message;
import com.milelia.murdermystery.module.room.model.MessageFactory;
import com.milelia.murdermystery.module.room.model.TextMessage;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ChatActivity extends BaseActivity implements CommentInput, ChatView {

    private static final String TAG = "ChatActivity";

    /**
     * The adapter is built over this same list, so adapter and context-menu positions index
     * straight into it.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private LinearLayout ll_edit_text_include;
    private TextView tv_send_comment;
    private TextView tv_edit_comment;
    /**
     * Current draft, shared by the send button, getCommentText and setCommentText, and reset to
     * empty after each send.
     */
    private String mCommentText;

    private ChatPresenter presenter;
    private String identify;
    private String nickname;
    private Handler handler = new Handler();
    /**
     * Rescheduled by each TYPING custom message in showMessage.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
        }
    };



    /**
     * Starts the screen from any Context. identify becomes the peer passed to the presenter, and
     * nickname becomes the title.
     */
    public static void navToChat(Context context, String identify, String nickName, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("nickname", nickName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        identify = getIntent().getStringExtra("identify");
        nickname = getIntent().getStringExtra("nickname");
        // The conversation is always opened as C2C, with identify as the peer.
        presenter = new ChatPresenter(this, identify, TIMConversationType.C2C);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView = (ListView) findViewById(R.id.list);
        ll_edit_text_include = (LinearLayout) findViewById(R.id.ll_edit_text_include);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);
        tv_edit_comment = (TextView) findViewById(R.id.tv_edit_comment);

        listView.setAdapter(adapter);
        // TRANSCRIPT_MODE_NORMAL makes the list follow new rows only when it is already scrolled
        // to the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Returning false lets the list go on handling every touch itself.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // Loads older history when a scroll comes to rest with the first row visible. firstItem
        // holds the last value reported by onScroll. getMessage receives the oldest loaded
        // TIMMessage, or null when nothing is loaded yet, and its results return through
        // showMessage(List).
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && firstItem == 0) {
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        // A long press on a row then calls onCreateContextMenu with that row's position.
        registerForContextMenu(listView);

        TitleBar titleBar = (TitleBar) findViewById(R.id.chat_title);
        titleBar.setTitle(nickname);
        presenter.start();

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_edit_text_include.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps. Signed-in users get CommentDialogFragment
                // with reply_type 2 and empty ids, and everyone else is sent to login.
                if (!UserManager.isFastClick()) {
                    if (UserManager.isLogin()) {
                        CommentDialogFragment dialogFragment = new CommentDialogFragment();
                        Bundle args = new Bundle();
                        args.putInt("reply_type", 2);
                        args.putString("reply_prefix", "");
                        args.putString("comment_id", "");
                        args.putString("content_id", "");
                        dialogFragment.setArguments(args);
                        dialogFragment.show(getFragmentManager(), "CommentDialogFragment");

                    } else {
                        startLoginActivity();
                    }
                }

            }
        });

        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only a non-empty draft. sendComment would otherwise reject empty text with
                // a toast.
                if (!TextUtils.isEmpty(mCommentText)) {
                    sendComment(mCommentText);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only refreshes the list. Custom messages are never added. A TYPING
        // message removes any pending resetTitle post before posting it again 3000 ms later, so a
        // burst of typing signals leaves a single pending run. Every other mapped message is
        // appended.
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message message1 = MessageFactory.getMessage(message);
            if (message1 != null) {
                if (message1 instanceof CustomMessage) {
                    //暂时忽略
                    CustomMessage.Type type = ((CustomMessage) message1).getType();
                    switch (type) {
                        case TYPING:
                            handler.removeCallbacks(resetTitle);
                            handler.postDelayed(resetTitle, 3000);
                            break;
                        default:
                            break;
                    }
                } else {
                    // setHasTime receives the TIMMessage that is currently last, or null for the
                    // first entry, before the new one is added. The list then jumps to the last
                    // row.
                    if (messageList.size() == 0) {
                        message1.setHasTime(null);
                    } else {
                        message1.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    }
                    messageList.add(message1);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }

            }
        }
    }


    @Override
    public void showMessage(List<TIMMessage> message) {
        // index counts only the kept items, so setSelection(index) scrolls to the row that was
        // first before the batch. For example, with 5 kept items the old row 0 is now row 5, and
        // the reader stays in place.
        int index = 0;
        // History batch. Each kept item is inserted at position 0, so the batch must come newest
        // first: for [C, B, A] the list begins A, B, C. Each kept item is checked against the next
        // kept message, which ends up directly above it, and the last kept one gets null.
        Message prevKept = null;
        for (int i = 0; i < message.size(); i++) {
            Message mMessage = MessageFactory.getMessage(message.get(i));
            // These are skipped: messages the factory cannot map, deleted ones, and TYPING or
            // INVALID custom messages. Skipped items change neither prevKept nor index.
            if (mMessage == null || message.get(i).status() == TIMMessageStatus.HasDeleted)
                continue;
            if (mMessage instanceof CustomMessage
                    && ((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING) {
                continue;
            } else if (mMessage instanceof CustomMessage
                    && ((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID)
                continue;
            index++;
            if (prevKept != null) {
                prevKept.setHasTime(message.get(i));
            }
            mMessage.setHasTime(null);
            messageList.add(0, mMessage);
            prevKept = mMessage;
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(index);
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        // Entries are matched by locator, and a match only refreshes the adapter; the entry stays
        // in messageList.
        for (Message message : messageList) {
            if (new TIMMessageExt(message.getMessage()).checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        // Clears the backing list without notifying the adapter.
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // The sent message is appended by the same path as a received one.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Entries are matched on getMsgUniqueId. Only code 80001 changes an entry, by setting its
        // description to the sensitive-content text. The adapter is refreshed whatever the code.
        long id = message.getMsgUniqueId();
        for (final Message message1 : messageList) {
            if (message1.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        message1.setDesc("内容含有敏感词");
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 发送文本消息
     */
    private void sendText(String messageText) {
        // The TextMessage is not added to messageList here. The draft and its view are cleared
        // right after the message is handed to the presenter.
        Message message = new TextMessage(messageText);
        presenter.sendMessage(message.getMessage());
        mCommentText = "";
        tv_edit_comment.setText("");
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }


    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void systemKickMember() {
    }

    @Override
    public void systemGroupDelete() {
    }

    @Override
    public void systemSelfQuitGroup() {
    }

    private static final int MENU_DELETE = 1;
    private static final int MENU_RESEND = 2;
    private static final int MENU_COPY = 3;
    private static final int MENU_REVOKE = 4;


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Delete is always offered. A failed send also offers resend, and otherwise an own message
        // offers revoke, so a failed own message shows resend but not revoke.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messageList.get(info.position);

        menu.add(0, MENU_DELETE, 0, getString(R.string.chat_del));
        if (message.isSendFail()) {
            menu.add(0, MENU_RESEND, 0, getString(R.string.chat_resend));
        } else if (message.getMessage().isSelf()) {
            menu.add(0, MENU_REVOKE, 0, getString(R.string.chat_pullback));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // menuInfo.position indexes messageList directly, which works because the adapter was
        // built over this list.
        Message message = messageList.get(menuInfo.position);
        switch (item.getItemId()) {
            case MENU_DELETE:
                // remove() is called on the Message before its row is dropped by position.
                message.remove();
                messageList.remove(menuInfo.position);
                adapter.notifyDataSetChanged();
                break;
            case MENU_REVOKE:
                presenter.revokeMessage(message.getMessage());
                break;
            case MENU_RESEND:
                // The entry is removed first. When the presenter reports success,
                // onSendMessageSuccess appends it again at the bottom.
                messageList.remove(message);
                adapter.notifyDataSetChanged();
                presenter.sendMessage(message.getMessage());
                break;
            case MENU_COPY:
                message.save();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void startLoginActivity() {
        startActivityAnim(new Intent(ChatActivity.this, LoginActivity.class));
    }

    /**
     * Text sent from elsewhere through EventBus takes the same path as the send button, and is
     * handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendChatMessageNotify sendChatMessageNotify) {
        sendComment(sendChatMessageNotify.getMessageText());
    }

    public void sendComment(String messageText) {
        // Empty or null text shows a toast instead of being sent.
        if (TextUtils.isEmpty(messageText)) {
            ToastUtil.showToast(this, getString(R.string.toast_comment_cant_be_null), Toast.LENGTH_SHORT);
        } else {
            sendText(messageText);
        }
    }

    @Override
    public String getCommentText() {
        // Never returns null; an unset draft reads as empty.
        return TextUtils.isEmpty(mCommentText) ? "" : mCommentText;
    }

    @Override
    public void setCommentText(String commentTextTemp) {
        mCommentText = commentTextTemp;
        // Keeps the shown text in step with the stored draft.
        tv_edit_comment.setText(mCommentText);
    }
}
