/*
 * Process-wide store of single-player room state: room info, current stage, visited stages and the
 * area and keyword clue lists. setRoomInfo must run first. It fills the ids and sets the current
 * stage to the first stage_list entry, and both clue filtering and getClueContent compare against
 * those values. The clue lookups lock on RoomPlayDataPresenter.class rather than this class.
 * clearData drops the room info, stage, self model and clues and zeroes chatIndex. It leaves the
 * ids, localHistoryStage, is_played and is_test as they were.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.SingleRoomData;

import java.util.ArrayList;
import java.util.List;

public class SingleRoomDataPresenter {
	private static SingleRoomDataPresenter instance = null;

	public static SingleRoomDataPresenter getInstance() {
		synchronized (SingleRoomDataPresenter.class) {
			if (instance == null) {
				instance = new SingleRoomDataPresenter();
			}
			return instance;
		}
	}

	public SingleRoomData.StageListBean curStageBean;//当前阶段

	public SingleRoomData roomInfo;//房间信息
	public int room_id, role_id, script_id;//房间id，角色id,剧本id

	public List<SingleRoomData.StageListBean> localHistoryStage; //已经过的阶段
	public boolean is_played;// 是否已玩过此剧本

	//场景线索
	public List<AllClueModel.DataBean> areaClueList = new ArrayList<>(); //所有区域的线索
	public List<ClueNewModel> keyWordClueList = new ArrayList<>(); //所有 关键字线索


	public RoleGroupModel mSelfModel;

	/**
	 * Static, so it is shared by every instance. clearData resets it to 0.
	 */
	public static int chatIndex;

	public void setLocalHistoryStage(List<SingleRoomData.StageListBean> localHistoryStage) {
		this.localHistoryStage = localHistoryStage;
	}

	/**
	 * Returns true when no stage history is stored or its size differs from stage_list. roomInfo
	 * must already be set.
	 */
	public boolean isRestartStatus() {
		return localHistoryStage == null || localHistoryStage.size() != roomInfo.stage_list.size();
	}

	/**
	 * stage_list must be non-empty, because get(0) throws on an empty list.
	 */
	public void setRoomInfo(SingleRoomData roomInfo) {
		this.roomInfo = roomInfo;
		room_id = roomInfo.room_id;
		role_id = roomInfo.room_info.role_id;
		script_id = roomInfo.room_info.script_id;
		curStageBean = roomInfo.stage_list.get(0);
	}

	//获取所有区域的线索
	public void setAreaClueList(List<AllClueModel.DataBean> clues) {
		areaClueList = clues;
	}

	//获取所有关键字线索
	public void setKeyWordClueList(List<ClueNewModel> clues) {
		keyWordClueList = clues;
	}

	/**
	 * 打开区域线索
	 *
	 */
	public List<ClueNewModel> getDialogClueList(AllClueModel.DataBean areaClue) {
		synchronized (RoomPlayDataPresenter.class) {
			List<ClueNewModel> list = new ArrayList<>();
			//判断线索
			if (areaClue.clues == null || areaClue.clues.size() <= 0) {
				return list;
			}
			for (int i = 0; i < areaClue.clues.size(); i++) {
				ClueNewModel info = areaClue.clues.get(i);
				// Only clues belonging to the current stage are kept, so curStageBean must be
				// non-null here.
				if (info.stage_id == curStageBean.id) {
					list.add(info);
				}
			}
			return list;
		}
	}

	public ClueNewModel updateLookClueModel(int clueId) {
		synchronized (RoomPlayDataPresenter.class) {
			ClueNewModel info = getClueModelById(clueId);
			if (info == null) {
				return null;
			}
			// An already explored clue is returned unchanged. Otherwise is_explore and is_look are
			// set to 1 on the stored object itself, so the change shows through areaClueList.
			if (info.is_explore == 1) {
				return info;
			} else {
				info.is_explore = 1;
				info.is_look = 1;
			}
			return info;
		}
	}


	//根据线索id 获取线索
	public ClueNewModel getClueModelById(int clueId) {
		synchronized (RoomPlayDataPresenter.class) {
			// Searches each area's clues and one level of deep_clue, and returns the first match.
			// Areas whose clue list is null are skipped.
			for (int i = 0; i < areaClueList.size(); i++) {
				AllClueModel.DataBean cluePoint = areaClueList.get(i);
				if (cluePoint.clues == null) {
					continue;
				}
				for (int j = 0; j < cluePoint.clues.size(); j++) {
					ClueNewModel c = cluePoint.clues.get(j);
					if (c.id == clueId) {
						return cluePoint.clues.get(j);
					} else {
						if (c.deep_clue != null && c.deep_clue.id == clueId) {
							return c.deep_clue;
						}
					}
				}
			}
			return null;
		}
	}

	public String getClueContent(ClueNewModel model) {
		String content = model.content;
		// Uses the player's own version of the text when the clue's related_id equals role_id.
		if (model.related_id == role_id) {
			content = model.content_self;
		}
		return content;
	}

	public void clearData() {
		roomInfo = null;
		curStageBean = null;
		mSelfModel = null;
		// Empties the lists in place. setAreaClueList and setKeyWordClueList store the caller's
		// list itself, so such a list is emptied for its caller too.
		areaClueList.clear();
		keyWordClueList.clear();
		chatIndex = 0;
	}
	
	public int is_test = 0;//0正式开局
}
