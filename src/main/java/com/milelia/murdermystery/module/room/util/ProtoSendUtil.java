/*
 * Encodes room requests for the game server as byte arrays. Each getter builds one generated
 * protocol-buffer message from its arguments plus the roomId and userId held here. It wraps the
 * serialized bytes in a Packet with a fixed op value, logs op and payload under the "protocol"
 * tag, and returns Packet.getByteData() for the caller to send. roomId is set at construction and
 * can be replaced by changRoomId, so later packets target the new room; userId is read once in the
 * constructor. The clue look and open requests also read the player's own role id from the shared
 * RoomPlayDataPresenter when they are built.
 */
package com.milelia.murdermystery.module.room.util;

import android.text.TextUtils;

import com.milelia.murdermystery.ExitRoomReq;
import com.milelia.murdermystery.SpecialTaskToolReq;
import com.milelia.murdermystery.TranSendModelReq;
import com.milelia.murdermystery.GroupSelectReq;
import com.milelia.murdermystery.KickMemberReq;
import com.milelia.murdermystery.LikeRoleReq;
import com.milelia.murdermystery.OwnerOnlineReq;
import com.milelia.murdermystery.PlayAgainReq;
import com.milelia.murdermystery.RoleSelectReq;
import com.milelia.murdermystery.RoleSelectInfo;
import com.milelia.murdermystery.RoomInfoReq;
import com.milelia.murdermystery.GamePhase;
import com.milelia.murdermystery.SendMsgReq;
import com.milelia.murdermystery.ActionPointReq;
import com.milelia.murdermystery.ReadyReq;
import com.milelia.murdermystery.ReadyState;
import com.milelia.murdermystery.VoteDelGroupReq;
import com.milelia.murdermystery.GameVoteReq;
import com.milelia.murdermystery.VoteTaskItem;
import com.milelia.murdermystery.OpenClueReq;
import com.milelia.murdermystery.ClueTypeUtil;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.VoteRoleModel;
import com.milelia.murdermystery.module.room.model.VoteTaskModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.LookClueReq;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.packet.Packet;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.DealReceiveClueReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProtoSendUtil {
    /**
     * Public, so callers can read or overwrite the id put into later requests; it is 0 when no
     * user id was stored.
     */
    public int userId;
    private int roomId;
    /**
     * Shared presenter singleton; only the clue look and open requests read from it, taking the
     * player's own role id.
     */
    private RoomPlayDataPresenter roomPlayDataPresenter;

    public ProtoSendUtil(int roomId) {
        this.roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        this.roomId = roomId;
        // TextUtils.isEmpty covers both null and "", which give userId 0; a non-numeric id makes
        // parseInt throw NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(CommonUtil.getUserId())) {
            this.userId = Integer.parseInt(CommonUtil.getUserId());
        } else {
            this.userId = 0;
        }
    }

    /**
     * Only roomId changes here; userId keeps the value read by the constructor.
     */
    public void changRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * kickId must be a decimal integer string, otherwise parseInt throws NumberFormatException to
     * the caller.
     */
    public byte[] getkickRoom(String kickId) {
        Packet request = new Packet();
        KickMemberReq kickMemberReq = KickMemberReq.newBuilder().
                setRoomId(roomId).
                setUserId(userId).
                setKickUserId(Integer.parseInt(kickId)).
                build();
        request.op = 1008;
        request.data = kickMemberReq.toByteArray();
        LogUtil.log("protocol", "KICK_MEMBER_REQ request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Packs the chosen role, seat position and selection info with the current room id.
     */
    public byte[] getRoleSelectReq(int roleId, int position, RoleSelectInfo selectInfo) {
        Packet request = new Packet();
        RoleSelectReq roleSelectReq = RoleSelectReq.newBuilder()
                .setRoleId(roleId)
                .setPosition(position)
                .setSelectInfo(selectInfo)
                .setRoomId(roomId)
                .build();
        request.op = 1002;
        request.data = roleSelectReq.toByteArray();
        LogUtil.log("protocol", "sendRoleSelectReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    public byte[] getOwnerOnlineReq() {
        Packet request = new Packet();
        OwnerOnlineReq ownerOnlineReq = OwnerOnlineReq.newBuilder().setRoomId(roomId).setUserId(userId).build();
        request.op = 1012;
        request.data = ownerOnlineReq.toByteArray();
        LogUtil.log("protocol", "sendOwnerOnlineReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * This builder and the next four catch every exception and return null instead of bytes, so
     * callers must handle a null result.
     */
    public byte[] getLikeRoleReq(int liked) {
        try {
            Packet request = new Packet();
            LikeRoleReq likeRoleReq = LikeRoleReq.newBuilder().setRoomId(this.roomId).setUserId(this.userId).setRoleId(liked).build();
            request.op = 1013;
            request.data = likeRoleReq.toByteArray();
            LogUtil.log("protocol", "LikeRoleReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
            return request.getByteData();
        } catch (Exception e) {

        }
        return null;
    }

    public byte[] getGroupSelectReq(String groupCode) {
        try {
            Packet request = new Packet();
            GroupSelectReq groupSelectReq = GroupSelectReq.newBuilder().setRoomId(roomId).setUserId(userId).setGroup(groupCode).build();
            request.op = 1014;
            request.data = groupSelectReq.toByteArray();
            LogUtil.log("protocol", "getGroupSelectReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
            return request.getByteData();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Builds the same PlayAgainReq as getRestartReq with the same fields, but under op 1019 where
     * that one uses 1018, so only the op tells the two apart.
     */
    public byte[] getPlayAgainReq(boolean isRestart) {
        try {
            Packet request = new Packet();
            PlayAgainReq playAgainReq = PlayAgainReq.newBuilder().setRoomId(roomId).setUserId(userId).setAgain(isRestart).build();
            request.op = 1019;
            request.data = playAgainReq.toByteArray();
            LogUtil.log("protocol", "playAgainReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
            return request.getByteData();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Text chat copies the target user id and text from mMessage; a null mMessage throws inside
     * the try and yields null.
     */
    public byte[] getChatMessage(MMessage mMessage) {
        try {
            Packet request = new Packet();
            SendMsgReq sendMsgReq = SendMsgReq.newBuilder().setRoomId(roomId)
                    .setUserId(userId)
                    .setTargetUserId(mMessage.target_user_id)
                    .setMsg(mMessage.msg)
                    .build();
            request.op = 1007;
            request.data = sendMsgReq.toByteArray();
            LogUtil.log("protocol", "SendMsgReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
            return request.getByteData();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same message type and op 1007 as getChatMessage, but carries mMessage.clue_id in place of
     * text.
     */
    public byte[] getClueChatMessage(MMessage mMessage) {
        try {
            Packet request = new Packet();
            SendMsgReq sendMsgReq = SendMsgReq.newBuilder().setRoomId(roomId)
                    .setUserId(userId)
                    .setTargetUserId(mMessage.target_user_id)
                    .setClueId(mMessage.clue_id)
                    .build();
            request.op = 1007;
            request.data = sendMsgReq.toByteArray();
            LogUtil.log("protocol", "SendMsgReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
            return request.getByteData();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Unlike getPlayAgainReq, nothing is caught here, so an exception reaches the caller.
     */
    public byte[] getRestartReq(boolean isRestart) {
        Packet request = new Packet();
        PlayAgainReq restartReq = PlayAgainReq.newBuilder().setRoomId(roomId).setUserId(userId).setAgain(isRestart).build();
        request.op = 1018;
        request.data = restartReq.toByteArray();
        LogUtil.log("protocol", "restartReq request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    public byte[] getVoteDelGroup(boolean isDel) {
        Packet request = new Packet();
        VoteDelGroupReq voteDelGroupReq = VoteDelGroupReq.newBuilder().setRoomId(roomId).setUserId(userId).setDel(isDel).build();
        request.op = 1005;
        request.data = voteDelGroupReq.toByteArray();
        LogUtil.log("protocol", "sendVoteDelGroup request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Carries only the room and user ids.
     */
    public byte[] getRoomInfo() {
        Packet request = new Packet();
        RoomInfoReq roomInfoReq = RoomInfoReq.newBuilder().setRoomId(roomId).setUserId(userId).build();
        request.op = 1001;
        request.data = roomInfoReq.toByteArray();
        LogUtil.log("protocol", "getRoomInfo request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    public byte[] getExitRoom() {
        Packet request = new Packet();
        ExitRoomReq exitRoomReq = ExitRoomReq.newBuilder().setRoomId(roomId).setUserId(userId).build();
        request.op = 1003;
        request.data = exitRoomReq.toByteArray();
        LogUtil.log("protocol", "exitRoom request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Splits the vote form in two: the entry with task_id 0 supplies the voted role, and every
     * other entry adds one item per selected option. For example, entries [task 0 with role 5
     * selected, task 7 with A and B selected] give roleId 5 and items (7, A) and (7, B).
     */
    public byte[] getGameVoteData(List<VoteTaskModel> voteTaskModels) {
        List<VoteTaskItem> voteTaskItems = new ArrayList<>();
        // Stays 0 when no role is selected; if several roles are selected, the last one in list
        // order wins.
        int roleId = 0;
        for (int i = 0; i < voteTaskModels.size(); i++) {
            VoteTaskModel voteTaskModel = voteTaskModels.get(i);
            if (voteTaskModel.task_id == 0) {
                for (int j = 0; j < voteTaskModel.voteDataList.size(); j++) {
                    VoteTaskModel.VoteData voteData = voteTaskModel.voteDataList.get(j);
                    if (voteData.sel) {
                        roleId = voteData.role_id;
                    }
                }
            } else {
                for (int j = 0; j < voteTaskModel.voteDataList.size(); j++) {
                    VoteTaskModel.VoteData voteData = voteTaskModel.voteDataList.get(j);
                    if (voteData.sel) {
                        voteTaskItems.add(VoteTaskItem.newBuilder().setTaskId(voteTaskModel.task_id).setVoteName(voteData.vote_name).build());
                    }
                }
            }
        }

        Packet request = new Packet();
        // An empty item list still builds a valid request carrying only the role vote.
        GameVoteReq gameVoteReq = GameVoteReq.newBuilder()
                .setRoomId(roomId)
                .setRoleId(roleId)
                .setUserId(userId)
                .setPhase(GamePhase.GAME_VOTE_PHASE)
                .setItems(voteTaskItems)
                .build();
        request.op = 1006;
        request.data = gameVoteReq.toByteArray();
        LogUtil.log("protocol", "sendGameVoteData request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Role-only vote: same message type, phase and op as the list overload, but with no task
     * items.
     */
    public byte[] getGameVoteData(VoteRoleModel mVoteRoleModel) {
        Packet request = new Packet();
        GameVoteReq gameVoteReq = GameVoteReq.newBuilder()
                .setRoomId(roomId)
                .setRoleId(mVoteRoleModel.role_id)
                .setUserId(userId)
                .setPhase(GamePhase.GAME_VOTE_PHASE)
                .build();
        request.op = 1006;
        request.data = gameVoteReq.toByteArray();
        LogUtil.log("protocol", "sendGameVoteData request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Always reports READY; phase is the numeric game phase mapped through GamePhase.forNumber.
     */
    public byte[] getReadyProtocal(int phase) {
        Packet request = new Packet();
        ReadyReq readyReq = ReadyReq.newBuilder()
                .setRoomId(roomId)
                .setState(ReadyState.READY)
                .setUserId(userId)
                .setPhase(GamePhase.forNumber(phase))
                .build();
        request.op = 1004;
        request.data = readyReq.toByteArray();
        LogUtil.log("protocol", "sendReadyProtocal request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Carries only the room and user ids.
     */
    public byte[] getActionPointReq() {
        Packet packet = new Packet();
        ActionPointReq actionPointReq = ActionPointReq.newBuilder().setRoomId(roomId).setUserId(userId).build();
        packet.op = 1011;
        packet.data = actionPointReq.toByteArray();
        LogUtil.log("protocol", "sendActionPointReq request.op = " + packet.op + ",data = " + Arrays.toString(packet.data));
        return packet.getByteData();
    }

    /**
     * Names the clue by its model id only, without the type and role fields that the look and open
     * requests carry.
     */
    public byte[] getSpecialTaskTool(ClueNewModel clueNewModel) {
        Packet packet = new Packet();
        SpecialTaskToolReq specialTaskToolReq = SpecialTaskToolReq.newBuilder().setRoomId(roomId).setUserId(userId).setClueId(clueNewModel.id).build();
        packet.op = 1017;
        packet.data = specialTaskToolReq.toByteArray();
        LogUtil.log("protocol", "getSpecialTaskTool request.op = " + packet.op + ",data = " + Arrays.toString(packet.data));
        return packet.getByteData();
    }

    /**
     * The model's clue type is one higher than the enum number, so type 1 maps to forNumber(0) and
     * type 2 to forNumber(1); the role id is the player's own, read from the presenter's
     * mSelfModel at call time.
     */
    public byte[] getlookClue(ClueNewModel clueNewModel) {
        Packet request = new Packet();
        LookClueReq lookClueReq = LookClueReq.newBuilder()
                .setRoomId(roomId)
                .setUserId(userId)
                .setType(ClueTypeUtil.forNumber(clueNewModel.type - 1))
                .setClueId(clueNewModel.id)
                .setRoleId(roomPlayDataPresenter.mSelfModel.roleid)
                .build();

        request.op = 1010;
        request.data = lookClueReq.toByteArray();
        LogUtil.log("protocol", "onClueView request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Same fields and type mapping as getlookClue, sent with op 1009 instead of 1010.
     */
    public byte[] getOpenClueModel(ClueNewModel clueNewModel) {
        Packet request = new Packet();
        OpenClueReq openClueReq = OpenClueReq.newBuilder()
                .setRoomId(roomId)
                .setUserId(userId)
                .setType(ClueTypeUtil.forNumber(clueNewModel.type - 1))
                .setClueId(clueNewModel.id)
                .setRoleId(roomPlayDataPresenter.mSelfModel.roleid)
                .build();

        request.op = 1009;
        request.data = openClueReq.toByteArray();
        LogUtil.log("protocol", "openClueModel request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Answers a clue transfer with isAgree as the flag; the target id is parsed from
     * mRoleGroupModel.userid, which must be a numeric string or parseInt throws.
     */
    public byte[] getDealReceiveClue(ClueNewModel clueNewModel, RoleGroupModel mRoleGroupModel, boolean isAgree) {
        // Task props 2 and 3 mark a special clue: e.g. task_props 3 sets special true and 1 sets
        // it false, and the raw value is sent as well.
        boolean isSpecial = clueNewModel.task_props == 2 || clueNewModel.task_props == 3;
        Packet request = new Packet();
        DealReceiveClueReq dealReceiveClueReq = DealReceiveClueReq.newBuilder()
                .setUserId(userId)
                .setClueId(clueNewModel.id)
                .setSpecial(isSpecial)
                .setTargetUserId(Integer.parseInt(mRoleGroupModel.userid))
                .setFlag(isAgree)
                .setTaskProps(clueNewModel.task_props)
                .build();
        request.op = 1016;
        request.data = dealReceiveClueReq.toByteArray();
        LogUtil.log("protocol", "dealReceiveClue request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }

    /**
     * Offers a clue to transToId, which must be a numeric string, using the same special-clue rule
     * and task props as getDealReceiveClue.
     */
    public byte[] getTranSendModel(ClueNewModel clueNewModel, String transToId) {
        boolean isSpecial = clueNewModel.task_props == 2 || clueNewModel.task_props == 3;
        Packet request = new Packet();
        TranSendModelReq tranSendModelReq = TranSendModelReq.newBuilder()
                .setUserId(userId)
                .setClueId(clueNewModel.id)
                .setSpecial(isSpecial)
                .setTargetUserId(Integer.parseInt(transToId))
                .setTaskProps(clueNewModel.task_props)
                .build();
        request.op = 1015;
        request.data = tranSendModelReq.toByteArray();
        LogUtil.log("protocol", "openClueModel request.op = " + request.op + ",data = " + Arrays.toString(request.data));
        return request.getByteData();
    }
}
