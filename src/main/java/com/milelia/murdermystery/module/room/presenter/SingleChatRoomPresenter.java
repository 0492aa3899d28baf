/*
 * Keeps one process-wide list of chat messages for the single-player room, built from the NPC chat
 * held in the SingleRoomDataPresenter singleton. getChatMessageList flattens roomInfo.npc_chat
 * group by group into MMessage objects and replaces the held list. addNpcMessage appends one
 * message to the list currently held, and getMessageList returns that live list. roomInfo must be
 * set on the data presenter before either flattening method runs, or they throw
 * NullPointerException.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.SingleNpcChatModel;

import java.util.ArrayList;
import java.util.List;

public class SingleChatRoomPresenter {
	private static SingleChatRoomPresenter instance = null;


	public static SingleChatRoomPresenter getInstance() {
		synchronized (SingleChatRoomPresenter.class) {
			if (instance == null) {
				instance = new SingleChatRoomPresenter();
			}
			return instance;
		}
	}
	private SingleRoomDataPresenter roomDataPresenter;
	private SingleChatRoomPresenter() {
		roomDataPresenter = SingleRoomDataPresenter.getInstance();
	}

	private List<MMessage> mChatMessageList = new ArrayList<>();

	public void addNpcMessage(SingleNpcChatModel model) {
		MMessage mMessage = new MMessage();
		mMessage.role_id = model.id;
		mMessage.msg = model.text;
		mChatMessageList.add(mMessage);
	}
	public List<MMessage> getMessageList() {
		return mChatMessageList;
	}
	


	public List<SingleNpcChatModel> getSingleNpcChatList() {
		List<SingleNpcChatModel> list = new ArrayList<>();
		List<List<SingleNpcChatModel>> points = roomDataPresenter.roomInfo.npc_chat;
		for (int i = 0; i < points.size(); i++) {
			list.addAll(points.get(i));
		}
		return list;
	}
	
	public List<MMessage> getChatMessageList() {
		List<MMessage> list = new ArrayList<>();
		List<List<SingleNpcChatModel>> points = roomDataPresenter.roomInfo.npc_chat;
		for (int i = 0; i < points.size(); i++) {
			List<SingleNpcChatModel> models = points.get(i);
			for (int j = 0; j < models.size(); j++) {
				SingleNpcChatModel model = models.get(j);
				MMessage mMessage = new MMessage();
				mMessage.role_id = model.id;
				mMessage.msg = model.text;
				list.add(mMessage);
			}
		}
		// Replaces the list rather than appending, so messages added earlier through addNpcMessage
		// are dropped.
		mChatMessageList = list;
		return list;
	}
}
