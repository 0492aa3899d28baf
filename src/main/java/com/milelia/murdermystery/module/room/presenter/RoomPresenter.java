/*
 * Builds the request parameters for the room and game endpoints of RoomApi and hands each
 * resulting Observable to the inherited bindSubScribe. The constructors pass bindSubScribe a
 * lifecycle owner and a success and an error listener. Request methods return nothing, so results
 * reach the caller only through those listeners. Some overloads also pass a Throwable along with
 * the observable. refreshGroupList is the one method that does no request: it converts server
 * member beans into GroupMemberModel rows, with the room owner moved to the head.
 */
package com.milelia.murdermystery.module.room.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.module.room.client.RoomApi;
import com.milelia.murdermystery.module.room.client.RoomClient;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.RoomMemberDetailModel;
import com.milelia.murdermystery.module.room.model.SingleVoteModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPresenter extends SubscribeHelper {

    /**
     * Success and error listeners. The activity constructors set both of them to the activity
     * itself.
     */
    private RequestSuccessListener iBaseView;
    private RequestErrorListener iBaseControl;

    /**
     * Taken from the RoomClient singleton. Every request method builds its Observable from it.
     */
    private RoomApi mRoomApi;
    /**
     * The fragment constructor reads this from getContext(), which is null while the fragment is
     * not attached.
     */
    private Context mContext;

    /**
     * The fragment must implement both RequestSuccessListener and RequestErrorListener, or the
     * casts in the super call throw ClassCastException.
     */
    public RoomPresenter(RxFragment fragment) {
        super(fragment, (RequestSuccessListener) fragment, (RequestErrorListener) fragment);
        this.iBaseView = iBaseView;
        this.iBaseControl = iBaseControl;
        mContext = fragment.getContext();
        mRoomApi = RoomClient.getInstance().getRoomApi();
    }

    /**
     * The activity serves as the lifecycle owner and as both listeners, so it must implement both
     * interfaces or the casts throw ClassCastException.
     */
    public RoomPresenter(RxActivity mContext) {
        super(mContext, (RequestSuccessListener) mContext, (RequestErrorListener) mContext);
        iBaseView = (RequestSuccessListener) mContext;
        iBaseControl = (RequestErrorListener) mContext;
        this.mContext = mContext;
        mRoomApi = RoomClient.getInstance().getRoomApi();
    }

    /**
     * Same wiring as the RxActivity constructor, for RxFragmentActivity hosts.
     */
    public RoomPresenter(RxFragmentActivity mContext) {
        super(mContext, (RequestSuccessListener) mContext, (RequestErrorListener) mContext);
        iBaseView = (RequestSuccessListener) mContext;
        iBaseControl = (RequestErrorListener) mContext;
        this.mContext = mContext;
        mRoomApi = RoomClient.getInstance().getRoomApi();
    }

    /**
     * Same wiring again, for RxAppCompatActivity hosts.
     */
    public RoomPresenter(RxAppCompatActivity mContext) {
        super(mContext, (RequestSuccessListener) mContext, (RequestErrorListener) mContext);
        iBaseView = (RequestSuccessListener) mContext;
        iBaseControl = (RequestErrorListener) mContext;
        this.mContext = mContext;
        mRoomApi = RoomClient.getInstance().getRoomApi();
    }

    public void getScriptDetail(int scriptId, Throwable thr) {
        bindSubScribe(mRoomApi.getScriptDetail(scriptId), thr);
    }

    /**
     * scriptId must hold a decimal integer, or Integer.parseInt throws NumberFormatException. For
     * example, "12" becomes 12 and "" throws.
     */
    public void getScriptDetail(String scriptId) {
        bindSubScribe(mRoomApi.getScriptDetail(Integer.parseInt(scriptId)));
    }

    /**
     * Room settings are fixed here: room_type 1, no_time_limit 1 and a preset room name. Only
     * script_id varies, and every value is sent as a string.
     */
    public void createSingleRoom(int scriptId, Throwable thr) {
        HashMap<String, String> map = new HashMap<>();
        map.put("script_id", String.valueOf(scriptId));
        map.put("room_name", "快来杀一把吧！");
        map.put("room_type", "1");
        map.put("no_time_limit", "1");

        bindSubScribe(mRoomApi.createSingleRoom(map), thr);
    }
	

	/**
	 * room_password is put even when it is null or empty, unlike joinRoom, which leaves out an
	 * empty password.
	 */
	public void createRoom(int scriptId, String roomName, int roomType, int noTimeLimit, String roomPassword, Throwable thr) {
        HashMap<String, String> map = new HashMap<>();
        map.put("script_id", String.valueOf(scriptId));
        map.put("room_name", roomName);
        map.put("room_type", String.valueOf(roomType));
        map.put("no_time_limit", String.valueOf(noTimeLimit));
		map.put("room_password", roomPassword);

        bindSubScribe(mRoomApi.createRoom(map), thr);
    }
    
    /**
     * Sentinels drop a key: scriptId 0 leaves out script_id, and -1 leaves out room_type or
     * no_time_limit. For example, (5, -1, 1) sends only script_id 5 and no_time_limit 1.
     */
    public void joinScriptRoom(int scriptId, int roomType, int noTimeLimit, Throwable thr) {
        HashMap<String, Integer> map = new HashMap<>();
        if (scriptId != 0) {
            map.put("script_id", scriptId);
        }
        if (noTimeLimit != -1) {
            map.put("no_time_limit", noTimeLimit);
        }
        if (roomType != -1) {
            map.put("room_type", roomType);
        }
		
        bindSubScribe(mRoomApi.joinScriptRoom(map), thr);
    }

    /**
     * Uses the same -1 convention as joinScriptRoom. With both arguments at -1 the map sent is
     * empty.
     */
    public void quickJoinRoom(int roomType,int noTimeLimit, Throwable thr) {
        HashMap<String, Integer> map = new HashMap<>();
        if (noTimeLimit != -1) {
            map.put("no_time_limit", noTimeLimit);
        }
        if (roomType != -1) {
            map.put("room_type", roomType);
        }

        bindSubScribe(mRoomApi.quickJoinRoom(map), thr);
    }

    /**
     * The password is sent only when TextUtils.isEmpty says it is neither null nor empty.
     */
    public void joinRoom(int roomNo, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_no", String.valueOf(roomNo));
	    if (!TextUtils.isEmpty(password)) {
		    map.put("room_password", password);
	    }

        bindSubScribe(mRoomApi.joinRoom(map));
    }

    /**
     * roomNo must parse as an int, or NumberFormatException is thrown. Leading zeros are lost on
     * the way, so "007" is sent as room_no "7".
     */
    public void joinRoom(String roomNo, String password) {
        joinRoom(Integer.parseInt(roomNo), password);
    }

    /**
     * Joins by room_id instead of room_no, through the same joinRoom endpoint.
     */
    public void joinRoom(int roomId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));

        bindSubScribe(mRoomApi.joinRoom(map));
    }

    public void getRoomMemberDetail(int roomId, Throwable thr) {
        bindSubScribe(mRoomApi.getRoomMemberDetail(roomId), thr);
    }

    /**
     * Synchronized on this presenter, and netList must be non-null. The method builds a new list
     * with one model per bean in input order. Each owner is swapped to index 0 as it is met.
     */
    public synchronized List<GroupMemberModel> refreshGroupList(List<RoomMemberDetailModel.DataBean.RoomMemberBean> netList) {
        List<GroupMemberModel> list = new ArrayList<>();
        for (int i = 0; i < netList.size(); i++) {
            RoomMemberDetailModel.DataBean.RoomMemberBean bean = netList.get(i);
            GroupMemberModel model = new GroupMemberModel();
            // userid must be non-null, because the current-user check below calls equals on it.
            model.userid = bean.user_id;
            model.isOwner = bean.is_owner;
            model.name = bean.nickname;
            model.headurl = bean.avatar;
            model.avatar_frame = bean.avatar_frame;
            model.phaseReady = bean.is_ready;
            LogUtil.d("ttt", "refreshGroupList model.is_ready = " + bean.is_ready);
            // Only the current user's entry has micStatus set to 0, and only when isVoiceGranted is
            // false. Other entries keep the GroupMemberModel default.
            if (model.userid.equals(CommonUtil.getUserId())) {
                if (!AppConstants.isVoiceGranted) {
                    model.micStatus = 0;
                }
            }
            model.isPlayed = bean.is_played;
            RoomMemberDetailModel.DataBean.RoomMemberBean.RoleBean roleBean = bean.role;
            // Members without a role keep the default roleid of GroupMemberModel.
            if (roleBean != null) {
                model.roleid = roleBean.id;
            }
            list.add(model);
            // keep the room owner at the head of the list
            if (model.isOwner) {
                // The model was just added at index i, so swapping it with index 0 moves the old
                // head to i. For example, with the owner O at i=2, [A,B,O] becomes [O,B,A]. If
                // several members are flagged as owner, the last one ends up at the head.
                if (i == 0) {
                    continue;
                }
                GroupMemberModel oMember = list.get(0);
                list.set(0, model);
                list.set(i, oMember);
            }
        }
        return list;
    }

    /**
     * A null userid gives false, since String.equals(null) is false, provided
     * CommonUtil.getUserId() itself returns non-null.
     */
    public boolean isSelf(String userid) {
        if (CommonUtil.getUserId().equals(userid)) {
            return true;
        }
        return false;
    }

    /**
     * Each filter is a single string sent under a key ending in [] and is left out when null or
     * empty. limit, page and room_type are always put, room_type even when it is null.
     */
    public void getGameCenterRoomList(int limit, int page, String roleNum, String difficulty, String expectedTime,String roomType) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(roleNum)) {
            map.put("role_num[]", roleNum);
        }
        if (!TextUtils.isEmpty(difficulty)) {
            map.put("difficulty[]", difficulty);
        }
        if (!TextUtils.isEmpty(expectedTime)) {
            map.put("expected_time[]", expectedTime);
        }
        map.put("limit", limit);
        map.put("page", page);
        map.put("room_type", roomType);
        bindSubScribe(mRoomApi.getGameCenterRoomList(map));
    }

    /**
     * Sends no filters, only page and room_type.
     */
    public void getGameCenterRoomListNew(int page, String roomType) {
        getGameCenterRoomListNew(page, null, roomType);
    }

    /**
     * The filters (key to value, e.g. "role_num[]") are sent as they are, with page and room_type.
     */
    public void getGameCenterRoomListNew(int page, HashMap<String, String> filters, String roomType) {
        // Filters are copied in first, so a filter named page or room_type is overwritten by the
        // arguments.
        HashMap<String, Object> map = new HashMap<>();
        if (filters != null) {
            map.putAll(filters);
        }
        map.put("page", page);
        map.put("room_type", roomType);
        bindSubScribe(mRoomApi.getGameCenterRoomList(map));
    }

    public void escapeGame(String roomId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        bindSubScribe(mRoomApi.escapeGame(map));
    }

    /**
     * With a null thr the one-argument bindSubScribe is used, otherwise the two-argument one.
     */
    public void getClueList(int roomId, int stage, Throwable thr) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("stage", stage);
        Observable<AllClueModel> observable = mRoomApi.getScriptClues(map);
        if (thr != null) {
            bindSubScribe(observable, thr);
        } else {
            bindSubScribe(observable);
        }
    }

    public void postGameVoteData(String roomId, String roleId, String voteRoleId, String roomNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("role_id", roleId);
        map.put("vote_role_id", voteRoleId);
        map.put("room_num", roomNum);
        bindSubScribe(mRoomApi.postGameVoteData(map));
    }

    public void getUserRoom() {
        bindSubScribe(mRoomApi.getUserRoom());
    }

    public void getUserRoom(Throwable thr) {
        bindSubScribe(mRoomApi.getUserRoom(), thr);
    }

    /**
     * score and isSpoiler are sent as decimal strings, and content goes under the key evaluation.
     */
    public void evaluationScript(int roomId, int score, String content, int isSpoiler) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));
        map.put("score", String.valueOf(score));
        map.put("evaluation", content);
        map.put("is_spoiler", String.valueOf(isSpoiler));
        bindSubScribe(mRoomApi.evaluationScript(map));
    }

    public void changeRoom(int roomId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));
        bindSubScribe(mRoomApi.changeRoom(map));
    }

    public void inviteFriendJoinRoom(int roomId, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));
        map.put("user_id", userId);

        bindSubScribe(mRoomApi.inviteFriendJoinRoom(map));
    }

    public void getMyClueList(int roomId) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("room_id", roomId);
        bindSubScribe(mRoomApi.getMyClueList(map));
    }

    /**
     * 已获取线索列表
     */
    public void getOpenClueList(int roomId, int stage) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("stage", stage);
        bindSubScribe(mRoomApi.getOpenClueList(map));
    }

    public void getScriptTimes(int scriptId, Throwable throwable) {
        bindSubScribe(mRoomApi.getScriptTimes(scriptId), throwable);
    }

    public void getRoomStage(int roomId) {
        bindSubScribe(mRoomApi.getRoomStage(roomId));
    }

    public void getRoomStatus(int roomId, Throwable throwable) {
        bindSubScribe(mRoomApi.getRoomStatus(roomId), throwable);
    }

    public void getGameResult(int roomId, int roleId) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("role_id", roleId);
        bindSubScribe(mRoomApi.getGameResult(map));
    }

    public void getGameResultData(int roomId, int roleId) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("role_id", roleId);
        bindSubScribe(mRoomApi.getGameResultData(map));
    }


    public void getUserScoreDetail(int roomId, int scriptId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));
        map.put("script_id", String.valueOf(scriptId));
        bindSubScribe(mRoomApi.getUserScoreDetail(map));
    }

    public void getStageStartTimeBean(int roomId) {
        bindSubScribe(mRoomApi.getStageStartTimeBean(roomId));
    }


    public void getSelfIsPlayed(int scriptId) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("script_id", scriptId);
        bindSubScribe(mRoomApi.getSelfIsPlayed(map));
    }

	/**
	 * Sends script_id and role_id as integers, with no room name or type, unlike createSingleRoom.
	 */
	public void createSingleSloveRoom(int scriptId, int roleId, Throwable throwable) {
		HashMap<String, Integer> map = new HashMap<>();
		map.put("script_id", scriptId);
		map.put("role_id", roleId);
		bindSubScribe(mRoomApi.createSingleSloveRoom(map), throwable);
	}


	public void getSingleRoomInfo(Throwable throwable) {
		bindSubScribe(mRoomApi.getSingleRoomInfo(), throwable);
	}

	/**
	 * Passes null as the Throwable. The other single-room calls below do the same.
	 */
	public void singleRoomReady() {
		bindSubScribe(mRoomApi.singleRoomReady(), null);
	}


	/**
	 * Encodes all answers as one JSON object string, keyed by question_id, with the selected index
	 * as a string value. For example, question 3 with selectIndex 1 gives {"3":"1"}. A repeated
	 * question_id replaces the earlier answer, and an empty list sends {}.
	 */
	public void singleRoomVoteReady(List<SingleVoteModel> list) {
		HashMap<String, String> map = new HashMap<>();
		JSONObject object = new JSONObject();
		for (int i = 0; i < list.size(); i++) {
			try {
				object.put(String.valueOf(list.get(i).question_id), String.valueOf(list.get(i).selectIndex));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		map.put("vote_result", object.toString());
		bindSubScribe(mRoomApi.singleRoomVoteReady(map), null);
	}

	public void dissolveSingleRoom() {
		bindSubScribe(mRoomApi.dissolveSingleRoom(), null);
	}

	public void leaveSingleRoom() {
		bindSubScribe(mRoomApi.leaveSingleRoom(), null);
	}

	public void getAreaClues(int roomId, Throwable throwable) {
		HashMap<String, Integer> map = new HashMap<>();
		map.put("room_id", roomId);
		bindSubScribe(mRoomApi.getAreaClues(map), throwable);
	}

	public void getKeyWordClues(int roomId, Throwable throwable) {
		HashMap<String, Integer> map = new HashMap<>();
		map.put("room_id", roomId);
		bindSubScribe(mRoomApi.getKeyWordClues(map), throwable);
	}

	/**
	 * Same request as the overload above, but without the Throwable.
	 */
	public void getKeyWordClues(int roomId) {
		HashMap<String, Integer> map = new HashMap<>();
		map.put("room_id", roomId);
		bindSubScribe(mRoomApi.getKeyWordClues(map));
	}

	public void singleExplodeClue(int roomId, int clueId) {
		HashMap<String, Integer> map = new HashMap<>();
		map.put("room_id", roomId);
		map.put("clue_id", clueId);
		bindSubScribe(mRoomApi.singleExplodeClue(map));
	}

	/**
	 * The keyword is sent as given, next to room_id as a decimal string.
	 */
	public void keySearchClue(int roomId, String keyword) {
		HashMap<String, String> map = new HashMap<>();
		map.put("room_id", String.valueOf(roomId));
		map.put("keyword", keyword);
		bindSubScribe(mRoomApi.keySearchClue(map));
	}


	/**
	 * Leaves the room through the escape endpoint.
	 */
	public void exitRoom(String roomId) {
		escapeGame(roomId);
	}

	/**
	 * The clues of the script by role and by area, with the stage lengths (ClueAllModel).
	 */
	public void getPlayingRoleClue(String scriptId, int roleId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("script_id", scriptId);
		map.put("role_id", String.valueOf(roleId));
		bindSubScribe(mRoomApi.getPlayingRoleClue(map));
	}

	public void getRoomSpeakStatus(String roomId) {
		bindSubScribe(mRoomApi.getRoomSpeakStatus(roomId));
	}

}
