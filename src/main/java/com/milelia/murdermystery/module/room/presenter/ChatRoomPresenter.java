package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.module.room.adapter.GroupChatAdapter;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.MMessageListModel;
import com.milelia.murdermystery.module.room.model.NpcChatModel;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Singleton chat store with two lists. mMessageList holds history, live and timed NPC messages.
 * mChatMessageList holds NPC lines without timestamps. Listeners are told of every change.
 */
public class ChatRoomPresenter {
    private static ChatRoomPresenter instance;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private List<MMessage> mMessageList = new ArrayList<>();
    private List<MMessage> mChatMessageList = new ArrayList<>();
    private ChatRoomListener chatRoomListener;
    private ReadTipListener readTipListener;

    public static ChatRoomPresenter getInstance() {
        synchronized (ChatRoomPresenter.class) {
            if (instance == null) {
                instance = new ChatRoomPresenter();
            }

            return instance;
        }
    }

    /**
     * Takes the RoomPlayDataPresenter singleton once, at creation.
     */
    private ChatRoomPresenter() {
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
    }

    /**
     * Drops the listeners and the singleton reference but not the lists. The next getInstance
     * starts empty, while any old reference keeps its messages.
     */
    public void clearInstance() {
        LogUtil.log("ChatRoomPresenter", "clearInstance");
        chatRoomListener = null;
        readTipListener = null;
        instance = null;
    }

    public void setChatRoomListener(ChatRoomListener chatRoomListener) {
        LogUtil.log("ChatRoomPresenter", "setChatRoomListener chatRoomListener = " + chatRoomListener);
        this.chatRoomListener = chatRoomListener;
    }

    public void setReadTipListener(ReadTipListener readTipListener) {
        this.readTipListener = readTipListener;
    }

    public void getMsgHistoryList(int roomId) {
        // Both lists are emptied before the request. Messages added before the response arrives
        // stay ahead of the history, because history is appended, not sorted in.
        clear();
        LogUtil.log("ChatRoomPresenter", "getMsgHistoryList ");
        CommonEngine engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        engine.getRoomChatRecord(roomId, new Callback<MMessageListModel>() {
            @Override
            public void onResponse(MMessageListModel mMessageListModel) {
                if (mMessageListModel.data != null && mMessageListModel.data.size() > 0) {
                    addChatHistory(mMessageListModel.data);
                }
                // Runs even with no history, so the listener falls back to the default tip.
                updateUnReadMessage();
                refreshTextFragment();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * These lines get no timestamp and go to mChatMessageList. updateUnReadMessage shows them only
     * while mMessageList is empty.
     */
    public void putNpcChatMessageList(List<NpcChatModel.NpcBean> npcChatList){
        LogUtil.log("ChatRoomPresenter", "putNpcChatMessageList ");
        if (npcChatList != null && npcChatList.size() > 0){
            for (int i = 0; i < npcChatList.size(); i++) {
                MMessage message = new MMessage();
                message.msg = npcChatList.get(i).text;
                message.role_id = npcChatList.get(i).id;
                mChatMessageList.add(message);
            }
        }
        updateUnReadMessage();
        refreshTextFragment();
    }

    /**
     * 用于有两小段NPC对话，要插入第一段与第二段之间插入真人对话
     * @param roomId
     * @param startTime2
     * @param npcChat2List
     * @param startTime1
     * @param npcChat1List
     */
    public void getMsgHistoryListPutNpcChatBothMessageList(int roomId , List<NpcChatModel.NpcBean> npcChat1List, List<NpcChatModel.NpcBean> npcChat2List, long startTime1, long startTime2) {
        LogUtil.log("ChatRoomPresenter", "getMsgHistoryListPutNpcChatBothMessageList");
        clear();
        CommonEngine engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        engine.getRoomChatRecord(roomId, new Callback<MMessageListModel>() {
            @Override
            public void onResponse(MMessageListModel mMessageListModel) {
                // Every line of a block takes that block's start time, so sorting keeps each block
                // together at that moment among the real messages.
                List<MMessage> npcChat1MessageList = changeNpcChatList(npcChat1List, startTime1);
                List<MMessage> npcChat2MessageList = changeNpcChatList(npcChat2List, startTime2);
                if (mMessageListModel.data != null && mMessageListModel.data.size() > 0) {
                    addChatHistory(mMessageListModel.data);
                }
                mMessageList.addAll(npcChat1MessageList);
                mMessageList.addAll(npcChat2MessageList);
                LogUtil.log("ChatRoomPresenter", "getMsgHistoryListPutNpcChat2MessageList = " + mMessageList.size());
                // Ascending by timestamp. Collections.sort is stable, so lines inside a block keep
                // their order, and history added first stays ahead of a block with an equal time.
                // Example: history at 100 and 300 with block 1 at 200 gives 100, block 1, 300.
                Collections.sort(mMessageList,new Comparator<MMessage>(){
                    @Override
                    public int compare(MMessage nodel1,MMessage nodel2){
                        if(nodel1.timestamp>nodel2.timestamp){
                            return 1;
                        }else if(nodel1.timestamp<nodel2.timestamp){
                            return -1;
                        }else{
                            return 0;
                        }
                    }
                });
                updateUnReadMessage();
                refreshTextFragment();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * 用于有一小段NPC对话，要插入第一段与真人对话结合显示，按时间顺序先后显示
     * @param roomId
     * @param startTime1
     * @param npcChat1List
     */
    public void getMsgHistoryListPutNpcChat1MessageList(int roomId, List<NpcChatModel.NpcBean> npcChat1List, long startTime1) {
        LogUtil.log("ChatRoomPresenter", "getMsgHistoryListPutNpcChat1MessageList");
        clear();
        CommonEngine engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        engine.getRoomChatRecord(roomId, new Callback<MMessageListModel>() {
            @Override
            public void onResponse(MMessageListModel mMessageListModel) {
                // Same merge as the two-block version, with a single NPC block.
                List<MMessage> npcChat1MessageList = changeNpcChatList(npcChat1List, startTime1);
                if (mMessageListModel.data != null && mMessageListModel.data.size() > 0) {
                    addChatHistory(mMessageListModel.data);
                }
                mMessageList.addAll(npcChat1MessageList);
                LogUtil.log("ChatRoomPresenter", "getMsgHistoryListPutNpcChat1MessageList = " + mMessageList.size());
                Collections.sort(mMessageList,new Comparator<MMessage>(){
                    @Override
                    public int compare(MMessage nodel1,MMessage nodel2){
                        if(nodel1.timestamp>nodel2.timestamp){
                            return 1;
                        }else if(nodel1.timestamp<nodel2.timestamp){
                            return -1;
                        }else{
                            return 0;
                        }
                    }
                });
                updateUnReadMessage();
                refreshTextFragment();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * type is 1 when the notification carries at least one clue id and 0 otherwise, the same rule
     * addChatHistory applies.
     */
    public MMessage getMMessage(ChatMessageNtf chatMessageNtf) {
        if (chatMessageNtf.getClueIdList() != null && chatMessageNtf.getClueIdList().size() > 0) {
            return getMMessage(chatMessageNtf, 1);
        } else {
            return getMMessage(chatMessageNtf, 0);
        }
    }

    private MMessage getMMessage(ChatMessageNtf chatMessageNtf, int type) {
        MMessage chatMessage = new MMessage();
        chatMessage.msg = chatMessageNtf.getMsg();
        chatMessage.target_user_id = chatMessageNtf.getTargetUserId();
        chatMessage.user_id = String.valueOf(chatMessageNtf.getUserId());
        chatMessage.type = type;
        chatMessage.clue_id = chatMessageNtf.getClueIdList();
        return chatMessage;
    }

    /**
     * Sets type on the caller's objects and appends them unsorted and without removing duplicates.
     */
    public void addChatHistory(List<MMessage> lists) {
        for (int i = 0; i < lists.size(); i++) {
            MMessage mMessage = lists.get(i);
            if (mMessage.clue_id != null && mMessage.clue_id.size() > 0) {
                mMessage.type = GroupChatAdapter.TYPE_PRIVATE_CLUE;
            } else {
                mMessage.type = GroupChatAdapter.TYPE_NORMAL;
            }
            mMessageList.add(mMessage);
        }
    }

    /**
     * The tip shows the last element of mMessageList, or of mChatMessageList when the first is
     * empty, or the default view when both are empty. The last element is the latest only after a
     * sort.
     */
    public void updateUnReadMessage() {
        LogUtil.log("yunli", "updateUnReadMessage = " + mMessageList.size());
        if (mMessageList.size() > 0) {
            if (readTipListener != null)
                readTipListener.setUnReadMessageTipVisable(true);
            if (chatRoomListener != null)
                chatRoomListener.setChatTipView(mMessageList.get(mMessageList.size() - 1));
        } else if (mChatMessageList.size() > 0) {
            if (readTipListener != null)
                readTipListener.setUnReadMessageTipVisable(true);
            if (chatRoomListener != null)
                chatRoomListener.setChatTipView(mChatMessageList.get(mChatMessageList.size() - 1));
        } else {
            if (chatRoomListener != null)
                chatRoomListener.setDefaultChatTipView();
        }
    }

    private void refreshTextFragment() {
        if (readTipListener != null) {
            readTipListener.refreshTextFragment();
        }
    }

    /**
     * One timestamp for all lines. A null or empty list yields an empty list.
     */
    private List<MMessage> changeNpcChatList(List<NpcChatModel.NpcBean> npcList, long time){
        List<MMessage> npcChatMessageList = new ArrayList<>();
        if (npcList != null && npcList.size() > 0){
            for (int i = 0; i < npcList.size(); i++) {
                MMessage message = new MMessage();
                message.msg = npcList.get(i).text;
                message.role_id = npcList.get(i).id;
                message.timestamp = time;
                npcChatMessageList.add(message);
            }
        }
        return npcChatMessageList;
    }

    /**
     * Appends at the end whatever its timestamp, and updates only the tip without calling
     * refreshTextFragment.
     */
    public void addMMessage(MMessage mMessage) {
        LogUtil.log("ChatRoomPresenter", "addMMessage message = " + mMessage.msg);
        mMessageList.add(mMessage);
        if (mMessageList.size() > 0) {
            if (readTipListener != null)
                readTipListener.setUnReadMessageTipVisable(true);
            if (chatRoomListener != null)
                chatRoomListener.setChatTipView(mMessageList.get(mMessageList.size() - 1));
        }
    }

    public void addNpcMMessage(MMessage mMessage) {
        LogUtil.log("ChatRoomPresenter", "addNpcMMessage message = " + mMessage.msg);
        mMessageList.add(mMessage);
        if (mMessageList.size() > 0) {
            if (readTipListener != null)
                readTipListener.setUnReadMessageTipVisable(true);
            if (chatRoomListener != null)
                chatRoomListener.setChatTipView(mMessageList.get(mMessageList.size() - 1));
        }
    }

    /**
     * Returns the live list, so callers see and share later changes.
     */
    public List<MMessage> getMessageList() {
        return mMessageList;
    }

    public List<MMessage> getChatMessageList() {
        return mChatMessageList;
    }

    /**
     * Keeps the listeners and the singleton; only the messages go.
     */
    public void clear() {
        LogUtil.log("ChatRoomPresenter", "message clear");
        mMessageList.clear();
        mChatMessageList.clear();
    }

    public interface ReadTipListener {
        void setUnReadMessageTipVisable(boolean visable);

        void refreshTextFragment();
    }

    public interface ChatRoomListener {
        void setChatTipView(MMessage mMessage);

        void setDefaultChatTipView();
    }
}
