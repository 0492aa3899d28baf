/*
 * Connects a game-room activity to the app's shared WebSocket client, logs the user into the room
 * and routes each incoming binary packet to a handler chosen by its op code. onCreate either asks
 * the application to open the socket or, if it is already open, sends the login at once; either
 * way socketListener is registered so onConnected, failures and messages reach this class.
 * Received packets go through parseData, whose handlers parse the protobuf payload, check the
 * result code where there is one, and hand the data to the IGamePlayingProtoInterface set through
 * setiGamePlayingProtoInterface. roomId, mCurPhase and dis_connect_time are shared by the login,
 * stage checks and hang-up logging.
 */
package com.milelia.murdermystery.base.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.im.websocket.websocketlib.WebSocketClient;
import com.im.websocket.websocketlib.WebSocketListener;
import com.im.websocket.websocketlib.WebSocketListenerAdapter;
import com.im.websocket.websocketlib.error.WebSocketSendError;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.CodeMessage;
import com.milelia.murdermystery.GetTaskClueNtf;
import com.milelia.murdermystery.GetTaskClueRep;
import com.milelia.murdermystery.GiveClueNtf;
import com.milelia.murdermystery.GiveClueRep;
import com.milelia.murdermystery.GroupSelectNtf;
import com.milelia.murdermystery.GroupSelectRep;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.LikeRoleNtf;
import com.milelia.murdermystery.LikeRoleRep;
import com.milelia.murdermystery.LoginResponse;
import com.milelia.murdermystery.LoginRequestData;
import com.milelia.murdermystery.IntValueMessage;
import com.milelia.murdermystery.PairMessage;
import com.milelia.murdermystery.PairValueMessage;
import com.milelia.murdermystery.PlayAgainNtf;
import com.milelia.murdermystery.PlayAgainRep;
import com.milelia.murdermystery.PlayAgainResNtf;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.ReStartNtf;
import com.milelia.murdermystery.RestartRep;
import com.milelia.murdermystery.RestartResNtf;
import com.milelia.murdermystery.ResultCode;
import com.milelia.murdermystery.db.model.LogAddDbModel;
import com.milelia.murdermystery.RoleSpeakNtf;
import com.milelia.murdermystery.RoomInfo;
import com.milelia.murdermystery.RoomInfoRep;
import com.milelia.murdermystery.PhaseInfo;
import com.milelia.murdermystery.SendMessageResponse;
import com.milelia.murdermystery.UserActionRep;
import com.milelia.murdermystery.UserReadyNotify;
import com.milelia.murdermystery.UserReadyResponse;
import com.milelia.murdermystery.VoteResNtf;
import com.milelia.murdermystery.VoteDisbandRep;
import com.milelia.murdermystery.VoteMurderRep;
import com.milelia.murdermystery.OpenClueRep;
import com.milelia.murdermystery.OpenClueNtf;
import com.milelia.murdermystery.ViewClueNtf;
import com.milelia.murdermystery.module.room.presenter.IGamePlayingProtoInterface;
import com.milelia.murdermystery.module.room.protocal.LoginProtocalRequest;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.ViewClueRep;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.packet.Packet;
import com.milelia.murdermystery.DealReceiveClueNtf;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.TimeUtil;
import com.milelia.murdermystery.utils.NetworkUtil;
import com.milelia.murdermystery.utils.ByteStringConverter;
import com.milelia.murdermystery.utils.DeviceInfo;
import com.milelia.murdermystery.DealReceiveClueRep;
import com.milelia.murdermystery.view.ToastUtil;

import java.nio.ByteBuffer;

/**
 * Subclasses supply initRoomData, which runs after a successful login or a stage mismatch in
 * roomInfoRep. Implementing HeartTimerListener lets the shared heart timer call sendHeartData on
 * this activity.
 */
public abstract class AbsWebSocketFragmentActivity extends BaseFragmentActivity implements HeartTimerUtils.HeartTimerListener {
    /**
     * getClass() gives the runtime subclass, so each concrete activity gets its own tag.
     */
    protected final String LOGTAG = getClass().getSimpleName();
    /**
     * Sent in the login request and written into hang-up logs. onCreate can call onConnectedEvent
     * synchronously when the socket is already connected, so a subclass has to assign roomId
     * before calling super.onCreate or the login carries 0.
     */
    public int roomId;
    /**
     * Compared with server stages in userReadyRep and roomInfoRep and stored in hang-up logs. This
     * class only reads it; the start value is RoomUtils.GAME_ROLE_SCRIPT_PHASE.
     */
    public int mCurPhase = RoomUtils.GAME_ROLE_SCRIPT_PHASE;
    /**
     * Holds 0 until a connect failure. After that it holds the wall-clock time of the latest
     * failure, as set by onDisConnectActive, until the next connect resets it to 0.
     */
    private long dis_connect_time = 0;

    public boolean isInitRoom = false;
    /**
     * Receiver of nearly every parsed packet. Most handlers call it without a null check, so it
     * must be set before the first packet arrives.
     */
    private IGamePlayingProtoInterface iGamePlayingProtoInterface;
    /**
     * Kept as one field so onDestroy can remove exactly the instance that onCreate added to the
     * shared client.
     */
    private WebSocketListener socketListener = new WebSocketListenerAdapter() {
        @Override
        public void onConnected() {
            AbsWebSocketFragmentActivity.this.onConnectedEvent();
        }

        @Override
        public void onConnectFailed(Throwable error) {
            Log.d("WebSocketLib", "playing onConnectFailed");
            // A failed connect records the failure time and logs "10000" through
            // onDisConnectActive, which onConnectedEvent later compares against.
            AbsWebSocketFragmentActivity.this.onDisConnectActive();
        }

        @Override
        public void onDisconnect() {
            Log.d("WebSocketLib", "playing onDisconnected");
            // The heartbeat is stopped first so the timer does not keep sending on a dropped
            // connection while the refresh dialog is up.
            HeartTimerUtils.getInstance().stopTimer();
            iGamePlayingProtoInterface.showRefreshDialog(new ServerException());
        }

        @Override
        public void onSendDataError(WebSocketSendError error) {
            // Hides any progress indicator left from the request whose send failed before the
            // error handles itself.
            HideProgress();
            error.handle();
        }

        @Override
        public <T> void onMessage(ByteBuffer bytes, T obj) {
            // ByteBuffer.array() returns the whole backing array and ignores position and limit;
            // it throws for buffers without an accessible array, such as read-only or direct ones.
            byte[] buffer = bytes.array();
            Packet protocol = new Packet();
            // Fills the packet's op and data from the raw bytes; both are read by parseData and
            // the handlers.
            protocol.readByteData(buffer);
            Log.d("WebSocketLib", "GamePlaying WebSocket 接收到消息：protocol.op = " + protocol.op);

            // For op 8 the packet is parsed first and then the heartbeat starts, so the heartbeat
            // begins after any op 8 reply, whether or not loginResult reports success.
            if (protocol.op == 8) {
                parseData(protocol);
                HeartTimerUtils.getInstance().startHeartData();
            } else {

                parseData(protocol);
            }

        }

        @Override
        public <T> void onMessage(String data, T obj) {
            // Text frames are only logged; the game protocol here is handled through the binary
            // onMessage.
            Log.d("WebSocketLib", "wait onMessage");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no connection yet, the application opens one and the login is sent later from
        // onConnected. When already connected no new onConnected event will come, so any running
        // heart timer is stopped and the login is sent right away.
        if (!YokaApplication.getInstance().isWebSocketConnected()) {
            LogUtil.log("WebsocketLib", "AbsWebSocketFragmentActivity init");
            YokaApplication.getInstance().initWebSocket();
        } else {
            HeartTimerUtils.getInstance().stopTimer();
            onConnectedEvent();
        }
        LogUtil.log("WebsocketLib", "AbsWebSocketFragmentActivity HeartTimerUtils setListener");
        // Points the shared heart timer at this activity so its ticks call this activity's
        // sendHeartData.
        HeartTimerUtils.getInstance().setListener(this);
        // Errors while registering the listener are logged and swallowed, leaving the activity
        // without socket callbacks.
        try {
            if (WebSocketClient.getInstance() != null) {
                LogUtil.log("WebsocketLib", "AbsWebSocketFragmentActivity WebSocketHandler addListener");
                WebSocketClient.getInstance().addListener(socketListener);
            }
        } catch (Exception e) {
            LogUtil.log("yunli", "socket error");
        }
    }

    /**
     * Sends nothing when no client instance exists; callers get no signal that the data was
     * dropped.
     */
    public void sendData(byte[] buffer) {
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().send(buffer);
        }
    }

    /**
     * Builds the login packet with the access token, numeric user id and roomId, and sends it.
     */
    public void onConnectedEvent() {

        Log.d("WebSocketLib", "AbsWebSocketFragmentActivity onConnected send");
        // The reconnect is logged as "10001" only after an earlier connect failure and only if
        // more than 20000 ms (20 s) have passed since it. For example, a failure at t followed by
        // a connect at t+25 s logs it, while a connect at t+5 s does not. dis_connect_time is
        // reset to 0 on each connect, so later connects only compare against a newer failure.
        if (dis_connect_time > 0 && (System.currentTimeMillis() - dis_connect_time) > 20000) {
            commitHangUpLog("10001");
        }
        dis_connect_time = 0;
        LoginProtocalRequest loginProtocalRequest = new LoginProtocalRequest();
        // An empty user id becomes 0. A non-numeric one makes Integer.parseInt throw
        // NumberFormatException, which leaves this method before anything is sent.
        int useId = !TextUtils.isEmpty(CommonUtil.getUserId()) ? Integer.parseInt(CommonUtil.getUserId()) : 0;
        LoginRequestData requestData = LoginRequestData.newBuilder()
                .setToken(ByteStringConverter.toByteString(CommonUtil.getAccessToken()))
                .setUserId(useId).setRoomId(roomId)
                .build();

        // Outgoing login uses op 7. Incoming op 8 is the packet that parseData decodes as a
        // LoginResponse.
        loginProtocalRequest.op = 7;
        loginProtocalRequest.data = requestData.toByteArray();
        sendData(loginProtocalRequest.getByteData());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WebSocketLib", "AbsWebSocketFragmentActivity WebSocketHandler removeListener");
        // Only the listener is removed; the connection stays open, so the next activity's onCreate
        // can take the already-connected branch. destoryWebSocket closes it.
        if (WebSocketClient.getInstance() != null)
            WebSocketClient.getInstance().removeListener(socketListener);
    }

    public void onDisConnectActive() {
        // Stamps the failure time so a reconnect more than 20 s later is logged as "10001" by
        // onConnectedEvent.
        dis_connect_time = System.currentTimeMillis();
        commitHangUpLog("10000");

        // Null-checked here because a connect failure can come before the interface is set.
        if (iGamePlayingProtoInterface != null) {
            iGamePlayingProtoInterface.showRefreshDialog(new ServerException());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted, each time the activity comes
        // back to the foreground.
        notificationManager.cancelAll();
    }

    public int getSocketState() {
        return 0;
    }

    public void destoryWebSocket() {
        Log.d("WebSocketLib", "AbsWebSocketFragmentActivity destoryWebSocket");
        // The heartbeat is stopped before the client is closed and released so no timer tick sends
        // on a closed socket.
        HeartTimerUtils.getInstance().stopTimer();
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().close();
            WebSocketClient.getInstance().release();
        }
    }

    @Override
    public void sendHeartData() {
        Log.d("WebSocketLib", "AbsWebSocketFragmentActivity sendHeartData");
        Packet protocol = new Packet();
        // A heartbeat is a bare packet with op 2 and no payload set.
        protocol.op = 2;
        sendData(protocol.getByteData());
    }

    /**
     * 请求roominfo
     */
    private void roomInfoReq() {
        iGamePlayingProtoInterface.roomInfoReq();
    }

    /**
     * A parse failure is only printed. Success hands control to the subclass's initRoomData, and
     * failure shows the server's info text.
     */
    private void loginResult(Packet protocol) {
        try {
            // 服务端返回登录包
            LoginResponse loginRsp = LoginResponse.parseFrom(protocol.data);

            ResultCode result = loginRsp.getResult();
            if (result == ResultCode.SUCCESS) {
                // 登录成功则初始化房间数据
                initRoomData();
            } else {
                // 登录失败则提示信息
                ToastUtil.show(this, loginRsp.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the reply's stage drives the UI: -1 disbands the room, and a stage above
     * mCurPhase advances it. With mCurPhase 2, stage 3 calls roomStageNtf(3), while stage 2 or 1
     * does nothing.
     */
    private void userReadyRep(Packet protocol) {
        try {
            UserReadyResponse recvInfo = UserReadyResponse.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "userReadyRep result = " + result + ",roleSelectRep.getInfo() = " + recvInfo.getInfo());
            if (result == ResultCode.SUCCESS) {
                int avtiveOver = recvInfo.getStage();
                if (avtiveOver == -1) {
                    iGamePlayingProtoInterface.disbandNtf();
                } else if (avtiveOver > mCurPhase) {
                    iGamePlayingProtoInterface.roomStageNtf(avtiveOver);
                }
            } else {
                CheckRoomNotExsit(recvInfo.getInfo());

                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
                // A server message containing 准备阶段和现阶段不符 additionally triggers stageError on the
                // interface.
                if (recvInfo.getInfo().contains("准备阶段和现阶段不符")) {
                    iGamePlayingProtoInterface.stageError();
                }
            }
            // Reached after either branch. A parse exception jumps past it to the empty catch.
            HideProgress();
        } catch (Exception e) {

        }
    }

    /**
     * The parsed CodeMessage is forwarded whatever it contains; checking its code is left to the
     * interface.
     */
    private void exitRoomRep(Packet protocol) {
        try {
            CodeMessage info = CodeMessage.parseFrom(protocol.data);
            iGamePlayingProtoInterface.exitRoomRep(info);
        } catch (Exception e) {

        }
    }

    /**
     * Only a failed result is acted on: the room-existence check runs and the server info is
     * shown.
     */
    private void voteDisBandRep(Packet protocol) {
        try {
            VoteDisbandRep recvInfo = VoteDisbandRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "voteDisBandRep result = " + result);
            if (result == ResultCode.SUCCESS) {

            } else {
                CheckRoomNotExsit(recvInfo.getInfo());
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On success the interface marks the vote as submitted. On failure the room-existence check
     * runs and the info is toasted.
     */
    private void voteMurderRep(Packet protocol) {
        try {
            VoteMurderRep recvInfo = VoteMurderRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "voteMurderRep result = " + result);
            if (result == ResultCode.SUCCESS) {
                //提交成功更改状态
                iGamePlayingProtoInterface.showVoteReadyStatus();
            } else {
                CheckRoomNotExsit(recvInfo.getInfo());

                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The reply reaches the interface only on success; failures go through the room-existence
     * check and a toast.
     */
    private void viewClueRep(Packet protocol) {
        try {
            ViewClueRep recvInfo = ViewClueRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", " viewClueRep result = " + result);
            if (result == ResultCode.SUCCESS) {
                iGamePlayingProtoInterface.viewClueRep(recvInfo);
            } else {
                CheckRoomNotExsit(recvInfo.getInfo());
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Follows the same pattern: success forwards the whole reply, and failure runs the
     * room-existence check and shows the info.
     */
    private void userActionRep(Packet protocol) {
        try {
            UserActionRep userActionRep = UserActionRep.parseFrom(protocol.data);
            ResultCode result = userActionRep.getResult();
            LogUtil.log("protocol", "userActionRep result = " + result);
            if (result == ResultCode.SUCCESS) {
                iGamePlayingProtoInterface.userActionRep(userActionRep);
            } else {
                CheckRoomNotExsit(userActionRep.getInfo());
                ToastUtil.show(this, userActionRep.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only a failed result produces any effect here.
     */
    private void openClueRep(Packet protocol) {
        try {
            OpenClueRep recvInfo = OpenClueRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "openClueRep result = " + result);
            if (result == ResultCode.SUCCESS) {

            } else {
                CheckRoomNotExsit(recvInfo.getInfo());
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * When info reports the room missing, the room is treated as disbanded. Otherwise the info
     * text is toasted.
     */
    public void CheckRoomNotExsit(String info) {
        if (!checkRoomIsExsit(info)) {
            iGamePlayingProtoInterface.disbandNtf();
        } else {
            ToastUtil.show(this, info, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns false only for a non-empty info containing 不存在. Null or empty info counts as the
     * room existing.
     */
    public boolean checkRoomIsExsit(String info) {
        if (!TextUtils.isEmpty(info) && info.contains("不存在")) {
            return false;
        }
        return true;
    }

    /**
     * Forwarded without checking the result code; the interface receives the raw reply.
     */
    private void likeRoleRep(Packet protocol) {
        try {
            LikeRoleRep recvInfo = LikeRoleRep.parseFrom(protocol.data);
            iGamePlayingProtoInterface.likeRoleRep(recvInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Failure runs the room-existence check and a toast.
     */
    private void groupSelectRep(Packet protocol) {
        try {
            GroupSelectRep recvInfo = GroupSelectRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "likeRoleRep result = " + result);
            if (result == ResultCode.SUCCESS) {

            } else {
                CheckRoomNotExsit(recvInfo.getInfo());
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwarded as-is; the interface decides how to treat the result code.
     */
    private void giveClueRep(Packet protocol) {
        try {
            GiveClueRep recvInfo = GiveClueRep.parseFrom(protocol.data);
            iGamePlayingProtoInterface.giveClueRep(recvInfo);
        } catch (Exception e) {

        }
    }

    /**
     * On success, a clue marked received shows R.string.receive_sucess and is forwarded. A
     * successful reply with isReceived false produces no effect.
     */
    private void dealReceiveClueRep(Packet protocol) {
        try {
            DealReceiveClueRep recvInfo = DealReceiveClueRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "likeRoleRep result = " + result);
            if (result == ResultCode.SUCCESS) {
                if (recvInfo.isReceived()) {
                    ToastUtil.show(this, R.string.receive_sucess, Toast.LENGTH_SHORT);
                    iGamePlayingProtoInterface.dealReceiveClueRep(recvInfo);
                } else {
                }
            } else {
                CheckRoomNotExsit(recvInfo.getInfo());
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Success forwards the reply to the interface; failure runs the room-existence check and shows
     * the info.
     */
    private void getTaskClueRep(Packet protocol) {
        try {
            GetTaskClueRep recvInfo = GetTaskClueRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "getTaskClueRep result = " + result);
            if (result == ResultCode.SUCCESS) {
                iGamePlayingProtoInterface.getTaskClueRep(recvInfo);
            } else {
                CheckRoomNotExsit(recvInfo.getInfo());
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only a failed result is shown. Success produces nothing here.
     */
    private void restartRep(Packet protocol) {
        try {
            RestartRep recvInfo = RestartRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "restartRep result = " + result);
            if (result != ResultCode.SUCCESS) {
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On success only the reply's data, not the whole reply, goes to the interface.
     */
    private void playAgainRep(Packet protocol) {
        try {
            PlayAgainRep recvInfo = PlayAgainRep.parseFrom(protocol.data);
            ResultCode result = recvInfo.getResult();
            LogUtil.log("protocol", "playAgainRep result = " + result);
            if (result != ResultCode.SUCCESS) {
                ToastUtil.show(this, recvInfo.getInfo(), Toast.LENGTH_SHORT);
            } else {
                iGamePlayingProtoInterface.playAgainRep(recvInfo.getData());
            }
        } catch (Exception e) {

        }
    }


    /**
     * This and the following notification handlers parse the payload and forward it unchanged.
     * Some print parse errors and the others drop them silently.
     */
    private void playAgainNtf(Packet protocol) {
        try {
            PlayAgainNtf playAgainNtf = PlayAgainNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.playAgainNtf(playAgainNtf);
        } catch (Exception e) {

        }
    }

    private void getTaskClueNtf(Packet protocol) {
        try {
            GetTaskClueNtf getTaskClueNtf = GetTaskClueNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.getTaskClueNtf(getTaskClueNtf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealReceiveClueNTF(Packet protocol) {
        try {
            DealReceiveClueNtf dealReceiveClueNtf = DealReceiveClueNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.dealReceiveClueNTF(dealReceiveClueNtf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void giveClueNtf(Packet protocol) {
        try {
            GiveClueNtf giveClueNtf = GiveClueNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.giveClueNtf(giveClueNtf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void groupSelectNtf(Packet protocol) {
        try {
            GroupSelectNtf groupSelectNtf = GroupSelectNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.groupSelectNtf(groupSelectNtf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decoded with IntValueMessage.fromBytes rather than a protobuf parseFrom.
     */
    private void showMvpNtf(Packet protocol) {
        try {
            IntValueMessage intValueMessage = IntValueMessage.fromBytes(protocol.data);
            iGamePlayingProtoInterface.showMvpNtf(intValueMessage);
        } catch (Exception e) {

        }
    }

    private void likeRoleNtf(Packet protocol) {
        try {
            LikeRoleNtf likeRoleNtf = LikeRoleNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.likeRoleNtf(likeRoleNtf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void receiveMsgNtf(Packet protocol) {
        try {
            ChatMessageNtf chatMsgInfo = ChatMessageNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.receiveMsgNtf(chatMsgInfo);
        } catch (Exception e) {

        }
    }

    /**
     * The result is only logged; nothing is shown or forwarded.
     */
    private void sendMessageReplyRep(Packet protocol) {
        try {
            SendMessageResponse sendMessageResponse = SendMessageResponse.parseFrom(protocol.data);
            ResultCode result = sendMessageResponse.getResult();
            LogUtil.log("protocol", "SendMsgRep result = " + result);
        } catch (Exception e) {

        }
    }

    private void openClueNtf(Packet protocol) {
        try {
            OpenClueNtf openClueNtf = OpenClueNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.openClueNtf(openClueNtf);
        } catch (Exception e) {

        }
    }

    private void viewClueNtf(Packet protocol) {
        try {
            ViewClueNtf viewClueNtf = ViewClueNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.viewClueNtf(viewClueNtf);
        } catch (Exception e) {

        }
    }

    private void roleSpeakNtf(Packet protocol) {
        try {
            RoleSpeakNtf roleSpeakNtf = RoleSpeakNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.roleSpeakNtf(roleSpeakNtf);
        } catch (Exception e) {

        }
    }

    /**
     * Passes the phase's enum number to the interface. mCurPhase is not updated here.
     */
    private void roomStageNtf(Packet protocol) {
        try {
            PhaseInfo stage = PhaseInfo.fromBytes(protocol.data);
            int avtiveOver = stage.getPhase().getNumber();
            iGamePlayingProtoInterface.roomStageNtf(avtiveOver);
        } catch (Exception e) {

        }
    }

    private void voteResNtf(Packet protocol) {
        try {
            VoteResNtf voteResInfo = VoteResNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.voteResNtf(voteResInfo);
        } catch (Exception e) {

        }
    }

    private void exitRoomNtf(Packet protocol) {
        try {
            IntPairMessage exitNotify = IntPairMessage.parseFrom(protocol.data);
            iGamePlayingProtoInterface.exitRoomNtf(exitNotify);
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on this activity instance, so concurrent calls of this method on the same
     * activity run one at a time.
     */
    private synchronized void userReadyNtf(Packet protocol) {
        try {
            UserReadyNotify userReadyNotify = UserReadyNotify.parseFrom(protocol.data);
            iGamePlayingProtoInterface.userReadyNtf(userReadyNotify);
        } catch (Exception e) {

        }
    }

    /**
     * 解析接收到的数据
     */
    public void parseData(Packet protocol) {
        // Dispatches on op. Op 8 goes to the login handler, the 2000s to reply handlers, and the
        // 3000s and 4000s to notification handlers. Unknown ops fall to the empty default and are
        // ignored.
        switch (protocol.op) {
            case 8:
                // 登录成功/失败
                loginResult(protocol);
                break;
            case 2001:
                roomInfoRep(protocol);
                break;
            case 2004:
                userReadyRep(protocol);
                break;
            case 2003:
                exitRoomRep(protocol);
                break;
            case 2005:
                voteDisBandRep(protocol);
                break;
            case 2007:
                sendMessageReplyRep(protocol);
                break;
            case 2006:
                voteMurderRep(protocol);
                break;
            case 2010:
                viewClueRep(protocol);
                break;
            case 2011:
                userActionRep(protocol);
                break;
            case 2009:
                openClueRep(protocol);
                break;
            case 4001:
                // 人员上线
                playerOnlineNtf(protocol);
                break;
            case 4002:
                // 人员断线
                playerOfflineNtf(protocol);
                break;
            case 3004:
                // 人员Ready通知
                userReadyNtf(protocol);
                break;
            case 3005:
                // 房间时期通知
                roomStageNtf(protocol);
                break;
            case 3006:
                // 角色发言通知
                roleSpeakNtf(protocol);
                break;
            case 3003:
                // 房间退出通知
                exitRoomNtf(protocol);
                break;
            case 3008:
                // 投票完成结果通知
                voteResNtf(protocol);
                break;
            case 3007:
                // 解散通知
                LogUtil.log("yunli", "disbandNtf iGamePlayingProtoInterface = " + iGamePlayingProtoInterface);
                // Unlike the other cases, no payload is parsed and the interface is called outside
                // any try block, so it must be set by then.
                iGamePlayingProtoInterface.disbandNtf();
                break;
            case 3009:
                // 推送消息通知
                receiveMsgNtf(protocol);
                break;
            case 3011:
                openClueNtf(protocol);
                break;

            case 3012:
                viewClueNtf(protocol);
                break;

            case 3016:
                showMvpNtf(protocol);
                break;
            case 3015:
                likeRoleNtf(protocol);
                break;
            case 2013:
                likeRoleRep(protocol);
                break;

            case 2014:
                groupSelectRep(protocol);
                break;

            case 2015:
                giveClueRep(protocol);
                break;
            case 2016:
                dealReceiveClueRep(protocol);
                break;
            case 2017:
                getTaskClueRep(protocol);
                break;

            case 3017:
                groupSelectNtf(protocol);
                break;

            case 3018:
                giveClueNtf(protocol);
                break;
            case 3019:
                dealReceiveClueNTF(protocol);
                break;
            case 3020:
                getTaskClueNtf(protocol);
                break;
            case 2018:
                restartRep(protocol);
                break;
            case 3021:
                restartNtf(protocol);
                break;
            case 3022:
                restartResNft(protocol);
                break;
            case 2019:
                playAgainRep(protocol);
                break;
            case 3023:
                playAgainNtf(protocol);
                break;
            case 3024:
                playAgainResNtf(protocol);
                break;
            default:
                break;

        }
    }

    /**
     * Re-runs initRoomData when the server stage differs from mCurPhase, unless that stage is 1.
     * With mCurPhase 3, stage 5 reloads the room; stage 1 or 3 does nothing.
     */
    private void roomInfoRep(Packet protocol) {
        try {
            RoomInfoRep recvInfo = RoomInfoRep.parseFrom(protocol.data);

            RoomInfo roomInfo = recvInfo.getRoomInfo();

            if (mCurPhase != roomInfo.getStage()) {
                if (roomInfo.getStage() == 1) {
                    return;
                } else {
                    initRoomData();
                    return;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Online and offline notifications are decoded with fromBytes into pair messages and
     * forwarded.
     */
    private void playerOnlineNtf(Packet protocol) {
        try {
            PairValueMessage online = PairValueMessage.fromBytes(protocol.data);
            iGamePlayingProtoInterface.onLineNtf(online);
        } catch (Exception e) {

        }
    }

    private void playerOfflineNtf(Packet protocol) {
        try {
            PairMessage offline = PairMessage.fromBytes(protocol.data);
            iGamePlayingProtoInterface.offLineNtf(offline);
        } catch (Exception e) {

        }
    }

    /**
     * Restart and play-again notifications are parsed and forwarded unchanged.
     */
    private void restartNtf(Packet protocol) {
        try {
            ReStartNtf recvInfo = ReStartNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.reStartNtf(recvInfo);
        } catch (Exception e) {

        }
    }

    private void restartResNft(Packet protocol) {
        try {
            RestartResNtf recvInfo = RestartResNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.restartResNtf(recvInfo);
        } catch (Exception e) {

        }
    }

    private void playAgainResNtf(Packet protocol) {
        try {
            PlayAgainResNtf recvInfo = PlayAgainResNtf.parseFrom(protocol.data);
            iGamePlayingProtoInterface.playAgainResNtf(recvInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Must run before packets are dispatched, since most handlers use the interface without a null
     * check.
     */
    public void setiGamePlayingProtoInterface(IGamePlayingProtoInterface iGamePlayingProtoInterface) {
        this.iGamePlayingProtoInterface = iGamePlayingProtoInterface;
    }

    /**
     * Builds a log record of the given type with room, stage, user, time, device, network and app
     * version. The record is stored through the utils LogUtil, which is named in full because the
     * imported LogUtil is the support.log one.
     */
    public void commitHangUpLog(String logType) {
        LogAddDbModel logAddDbModel = new LogAddDbModel();
        logAddDbModel.type = logType;
        logAddDbModel.room_id = roomId;
        logAddDbModel.stage = mCurPhase;
        logAddDbModel.user_id = CommonUtil.getUserId();
        logAddDbModel.timestamp = TimeUtil.now();
        logAddDbModel.device_id = DeviceInfo.deviceId;
        logAddDbModel.phone_model = Build.MANUFACTURER + " " + Build.MODEL;
        logAddDbModel.network = NetworkUtil.getInstance(YokaApplication.appContext).getNetworkType();
        logAddDbModel.app_version = DeviceInfo.getAppVersion(YokaApplication.appContext);
        logAddDbModel.app_system = "Android";
        LogUtil.log("BaseLog", "logAddDbModel = " + logAddDbModel);
        com.milelia.murdermystery.utils.LogUtil.insertLog(logAddDbModel);
    }

    public void onConnectError(Throwable error) {

    }

    /**
     * 子类实现，用于获取房间信息
     */
    public abstract void initRoomData();
}
