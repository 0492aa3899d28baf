/*
 * Shows a room's group chat as a bottom dialog driven by a ChatPresenter bound to that group
 * conversation. The presenter reports through the ChatView callbacks. Older messages are put at
 * the top of messageList when the list is scrolled up to its first row. New messages and sent
 * messages are added at the bottom, and each one gets an avatar and role name looked up in the
 * role_groups argument. Typed text goes out through the presenter and appears once
 * onSendMessageSuccess passes it to showMessage. Long-press offers delete, resend or recall, and
 * pausing marks the conversation read and clears the unread tip.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.milelia.murdermystery.model.eventbus.room.UnreadGroupMessageTipNotify;
import com.milelia.murdermystery.module.room.adapter.ChatAdapter;
import com.milelia.murdermystery.module.room.im.event.RefreshEvent;
import com.milelia.murdermystery.module.room.im.presenter.ChatPresenter;
import com.milelia.murdermystery.module.room.im.viewfeatures.ChatView;
import com.milelia.murdermystery.module.room.model.CustomMessage;
import com.milelia.murdermystery.module.room.model.Message;
import com.milelia.murdermystery.module.room.model.MessageFactory;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.TextMessage;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupChatFragment extends DialogFragment implements ChatView {
    private static final String TAG = "ChatActivity";
    private ChatPresenter presenter;
    private ListView listView;
    private ChatAdapter adapter;
    /**
     * Rows in display order, oldest at index 0. The adapter and the context menu both index into
     * this list directly by row position.
     */
    private List<Message> messageList = new ArrayList<>();
    private Handler handler = new Handler();
    private RelativeLayout rl_root;
    private EditText et_input;
    private TextView tv_send_comment;
    private String mCommentText;
    /**
     * Argument key for the group id; the dialog also reads a parcelable list under "role_groups".
     */
    public static final String ROOM_ID = "room_id";
    private String roomId;
    private ImageView iv_close;
    private LinearLayout ll_edit_text_include;
    private Dialog mDialog;
    private ArrayList<RoleGroupModel> roleGroupModels = new ArrayList<>();

    public GroupChatFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole dialog here rather than in onCreateView, so every view is looked up on
     * mDialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(R.layout.fragment_group_chat);
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消


        // Pins the window to the bottom at full width and keeps the keyboard hidden until the
        // input box is tapped.
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }


        rl_root = (RelativeLayout) mDialog.findViewById(R.id.rl_root);
        et_input = (EditText) mDialog.findViewById(R.id.et_input);
        listView = (ListView) mDialog.findViewById(R.id.list);
        tv_send_comment = (TextView) mDialog.findViewById(R.id.tv_send_comment);
        iv_close = (ImageView) mDialog.findViewById(R.id.iv_close);

        // Requires arguments. With no bundle, getString throws here. Without "role_groups",
        // roleGroupModels becomes null and getAvatar and getName then throw on the first message.
        Bundle bundle = getArguments();
        roomId = bundle.getString(ROOM_ID);
        roleGroupModels = bundle.getParcelableArrayList("role_groups");

        presenter = new ChatPresenter(this, roomId, TIMConversationType.Group);

        adapter = new ChatAdapter(getActivity(), R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        adapter.setGroup(true);
        // In normal transcript mode the list follows new bottom rows only when it is already at
        // the bottom; showMessage also jumps to the last row itself.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A touch on the list hides the keyboard and drops focus; returning false lets scrolling
        // and long-press still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UserManager.hideSoftInput(getActivity(), et_input);
                        et_input.clearFocus();
                        break;
                }
                return false;
            }
        });

        // Load older messages when scrolled to the top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The first visible position recorded by onScroll, checked when scrolling stops.
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling settles on the top row, the presenter is asked for messages
                // before the current first one, or passed null if the list is empty.
                if (scrollState == SCROLL_STATE_IDLE && firstItem == 0) {
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        // Started only after the adapter is attached, so the first callbacks already have a list
        // to fill.
        presenter.start();
        adapter.notifyDataSetChanged();

        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is dropped here, so the toast in sendComment only shows for other
                // callers.
                mCommentText = et_input.getText().toString();
                if (!TextUtils.isEmpty(mCommentText)) {
                    sendComment(mCommentText);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return mDialog;
    }


    /**
     * Leaving the foreground clears the unread-message tip, fires RefreshEvent, and marks the
     * conversation read.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new UnreadGroupMessageTipNotify(false));

        RefreshEvent.getInstance().onRefresh();

        presenter.readMessages();

    }

    /**
     * Stops the presenter so that no ChatView callbacks reach the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    /**
     * A null message only redraws the list. Only a TextMessage is appended; other kinds are
     * dropped. setHasTime gets the previous last message, or null for the first, and the list then
     * jumps to the new last row.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null && mMessage instanceof TextMessage) {
                if (messageList.size() == 0) {
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                }
                mMessage.setAvatar(getAvatar(mMessage.getSender()));
                mMessage.setRoleName(getName(mMessage.getSender()));
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        }

    }

    /**
     * Takes a batch of earlier messages, skipping null, deleted, typing and invalid custom ones.
     * Each kept message is put at index 0, so a batch A, B, C leaves the list starting C, B, A.
     * setHasTime gets message i+1, which sits right above it after insertion. index counts the
     * rows added, so setSelection keeps the old top row in view: with 3 added, it is now row 3.
     */
    @Override
    public void showMessage(List<TIMMessage> message) {
        int index = 0;
        for (int i = 0; i < message.size(); i++) {
            Message mMessage = MessageFactory.getMessage(message.get(i));
            if (mMessage == null || message.get(i).status() == TIMMessageStatus.HasDeleted)
                continue;
            if (mMessage instanceof CustomMessage && ((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING)
                continue;
            if (mMessage instanceof CustomMessage && ((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID)
                continue;
            index++;
            if (i != message.size() - 1) {
                mMessage.setHasTime(message.get(i + 1));
            } else {
                mMessage.setHasTime(null);
            }
            mMessage.setAvatar(getAvatar(mMessage.getSender()));
            mMessage.setRoleName(getName(mMessage.getSender()));
            messageList.add(0, mMessage);
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(index);
    }

    /**
     * Redraws the list for each held message that matches the recall locator; how a recalled row
     * looks is left to the adapter.
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        for (Message msg : messageList) {
            if (new TIMMessageExt(msg.getMessage()).checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the data only; the adapter is not notified here.
     */
    @Override
    public void clearAllMessage() {
        messageList.clear();
    }

    /**
     * A sent message is added at the bottom the same way as a received one.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    /**
     * Finds the failed message by unique id. Code 80001 sets its description text, and every other
     * code only redraws the list.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送的消息中有敏感词
                        msg.setDesc("内容含有敏感词");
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
     * 发送普通文本消息示例
     */
    private void sendText(String text) {
        Message message = new TextMessage(text);
        presenter.sendMessage(message.getMessage());
        // The box is cleared as soon as the message is handed to the presenter, before its outcome
        // is known.
        et_input.setText("");
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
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

    /**
     * Ids match the menu built below. 1 removes the message from storage and from the list. 2
     * drops the failed row and sends it again, and success appends it through
     * onSendMessageSuccess. 3 saves it. 4 asks the presenter to recall it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Message message = messageList.get(info.position);
        switch (item.getItemId()) {
            case 1:
                message.remove();
                messageList.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                messageList.remove(message);
                presenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            case 4:
                presenter.revokeMessage(message.getMessage());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Delete is always offered. Resend appears only for a failed send, and recall only for the
     * user's own message that did not fail.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final Message message = messageList.get(info.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (message.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        } else {
            if (message.getMessage().isSelf()) menu.add(0, 4, 0, getString(R.string.chat_pullback));
        }

        // Each item gets a click listener that calls onContextItemSelected directly, so the choice
        // is handled without the framework's context-menu dispatch.
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onContextItemSelected(item);
                return true;
            }
        };
        int size = menu.size();
        for (int i = 0; i < size; i++) {

            menu.getItem(i).setOnMenuItemClickListener(listener);
        }


    }

    /*
     * fragment页面返回结果
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }


    //返回登陆的Activity
    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }


    /*发送评论*/
    public void sendComment(String comment) {
        // An empty comment gets a toast. Otherwise the text is sent and the keyboard is hidden.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast(getActivity(), getString(R.string.toast_comment_cant_be_null), Toast.LENGTH_SHORT);
        } else {
            sendText(comment);
            //隐藏软件盘
            UserManager.hideSoftInput(getActivity(), et_input);
        }
    }

    /**
     * Linear search of the role list by user id; the first match wins, and an unknown sender gets
     * "".
     */
    private String getAvatar(String sender) {

        for (int i = 0; i < roleGroupModels.size(); i++) {
            if (roleGroupModels.get(i).userid.equals(sender)) {
                return roleGroupModels.get(i).role_avatar;
            }
        }
        return "";
    }

    /**
     * Same search as getAvatar but returns the role name, or "" when no role matches.
     */
    private String getName(String sender) {


        for (int i = 0; i < roleGroupModels.size(); i++) {
            if (roleGroupModels.get(i).userid.equals(sender)) {
                return roleGroupModels.get(i).role_name;
            }
        }
        return "";
    }
}
