/*
 * Base activity for room screens that share one WebSocket client. On creation it attaches its
 * listener to the client, creating the client first if it is not connected, and then logs in with
 * the user id, access token and room id. Incoming binary packets are routed by op code: the login
 * response starts heartbeats and calls the subclass's initGroupData, and other ops are parsed from
 * protobuf and forwarded to up to three callback interfaces set from outside. Most handlers catch
 * and ignore parse or callback failures.
 */
package com.milelia.murdermystery.base.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.im.websocket.websocketlib.error.WebSocketSendError;
import com.im.websocket.websocketlib.WebSocketListenerAdapter;
import com.im.websocket.websocketlib.WebSocketListener;
import com.im.websocket.websocketlib.WebSocketClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.CodeMessage;
import com.milelia.murdermystery.JoinRoomNotify;
import com.milelia.murdermystery.ChangeScriptNotify;
import com.milelia.murdermystery.KickMemberNotify;
import com.milelia.murdermystery.KickMemberResponse;
import com.milelia.murdermystery.LoginResponse;
import com.milelia.murdermystery.LoginRequestData;
import com.milelia.murdermystery.OwnerOnlineResponse;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.ResultCode;
import com.milelia.murdermystery.CancelRoleSelectNotify;
import com.milelia.murdermystery.RoleSelectNotify;
import com.milelia.murdermystery.RoleSelectResponse;
import com.milelia.murdermystery.GamePhase;
import com.milelia.murdermystery.PhaseInfo;
import com.milelia.murdermystery.SendMessageResponse;
import com.milelia.murdermystery.UserReadyNotify;
import com.milelia.murdermystery.UserReadyResponse;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.room.presenter.IBaseWaitProtoInterface;
import com.milelia.murdermystery.module.room.presenter.ISoundWaitProtoInterface;
import com.milelia.murdermystery.module.room.presenter.ITextWaitProtoInterface;
import com.milelia.murdermystery.module.room.protocal.LoginProtocalRequest;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.packet.Packet;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.ByteStringConverter;
import com.milelia.murdermystery.view.ToastUtil;

import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsWebSocketActivity extends BaseFragmentActivity implements HeartTimerUtils.HeartTimerListener {

    /**
     * Main callback for connection loss, login failure, stage changes, readiness, kicks, exits,
     * joins and role selection. Most calls on it have no null check, so it needs to be set before
     * those events arrive.
     */
    private IBaseWaitProtoInterface waitProtoInterface;

    /**
     * Only receives script-change notifications (op 3013); the call is skipped when it is null.
     */
    private ISoundWaitProtoInterface soundWaitProtoInterface;

    /**
     * Only receives chat notifications (op 3009); the call is skipped when it is null.
     */
    private ITextWaitProtoInterface textWaitProtoInterface;

    protected final String LOGTAG = getClass().getSimpleName();

    /**
     * Counts connect events since the last successful login. onConnectedEvent sends a login only
     * while this stays below 5, and loginResult resets it to 0 on success.
     */
    public int login_count = 0;

    /**
     * Room id sent in the login request; reconnectWebSocket's already-connected branch fills it
     * from the "room_id" intent extra while it is still 0.
     */
    public int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts attaching and logging in during creation, so packets can be routed as soon as
        // they arrive.
        reconnectWebSocket();
    }

    public void setBaseWaitProtoInterface(IBaseWaitProtoInterface waitProtoInterface) {
        this.waitProtoInterface = waitProtoInterface;
    }

    public void setSoundWaitProtoInterface(ISoundWaitProtoInterface soundWaitProtoInterface) {
        this.soundWaitProtoInterface = soundWaitProtoInterface;
    }

    public void setTextWaitProtoInterface(ITextWaitProtoInterface textWaitProtoInterface) {
        this.textWaitProtoInterface = textWaitProtoInterface;
    }


    /**
     * Data is dropped without notice when the shared client does not exist.
     */
    public void sendData(byte[] data) {
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().send(data);
        }
    }

    public void onServiceBindSuccess() {
        Log.d("WebSocketLib", "wait onServiceBindSuccess");
    }

    /**
     * A single listener instance, so removeListener detaches exactly the object that
     * reconnectWebSocket added.
     */
    private WebSocketListener socketListener = new WebSocketListenerAdapter() {
        @Override
        public void onConnected() {
            Log.d("WebSocketLib", "aaaaaaa wait onConnected login_count = " + login_count);
            onConnectedEvent();
        }

        @Override
        public void onConnectFailed(Throwable cause) {
            Log.d("WebSocketLib", "wait onConnectFailed");
            waitProtoInterface.showRefreshDialog();
        }

        @Override
        public void onDisconnected() {
            Log.d("WebSocketLib", "wait onDisconnected");
            // Heartbeats stop here and restart only when the next op 8 login response arrives.
            HeartTimerUtils.getInstance().stopTimer();
            waitProtoInterface.showRefreshDialog();
        }

        @Override
        public void onSendDataError(WebSocketSendError error) {
            Log.d("WebSocketLib", "wait onSendDataError");
            HideProgress();
            error.handle();
        }

        @Override
        public <T> void onBinaryMessage(ByteBuffer data, T tag) {
            // Takes the buffer's whole backing array; readByteData fills msg.op and msg.data from
            // it.
            byte[] array = data.array();
            Packet msg = new Packet();
            msg.readByteData(array);
            Log.d("WebSocketLib", "wait WebSocket 接收到消息：protocol.op = " + msg.op);
            // Op 8 is handled here: it hides progress, handles the login result, starts heartbeats
            // and reloads room data. It is not passed to parseData.
            if (msg.op == 8) {
                HideProgress();
                loginResult(msg);
                // Heartbeats start on any login response, whether or not the login succeeded.
                HeartTimerUtils.getInstance().startHeartData();
                initGroupData();
            } else {
                parseData(msg);
            }

        }

        @Override
        public <T> void onTextMessage(String text, T tag) {
            // Text frames are only logged; all protocol traffic is handled as binary packets.
            Log.d("WebSocketLib", "wait onMessage");
        }
    };


    /**
     * Does nothing when the shared client has not been created.
     */
    public void connectWebSocket() {
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().connect();
        }
    }

    public void onConnectedEvent() {
        // Example: the first connect sets this to 1 and sends a login. If no successful login
        // resets it, the fifth call reaches 5 and shows the refresh dialog instead, so at most
        // four logins go out in a row.
        login_count++;
        Log.d("WebSocketLib", "wait onConnectedEvent send = " + roomId + ",login_count = " + login_count);
        if (login_count < 5) {
            String userId = CommonUtil.getUserId();

            // With no user id there is nothing to log in as, so a LoginTokenExpiredNotify is
            // posted on EventBus instead; a user id that is not numeric makes parseInt throw.
            if (!TextUtils.isEmpty(userId)) {
                int uid = Integer.parseInt(userId);
                LoginProtocalRequest request = new LoginProtocalRequest();
                // The login payload holds the access token as a ByteString, the numeric user id
                // and roomId. It goes out as op 7, and the reply comes back as op 8.
                LoginRequestData requestData = LoginRequestData.newBuilder()
                        .setToken(ByteStringConverter.toByteString(CommonUtil.getAccessToken()))
                        .setUserId(uid)
                        .setRoomId(roomId)
                        .build();
                request.op = 7;
                request.data = requestData.toByteArray();
                sendData(request.getByteData());
            } else {
                LoginTokenExpiredNotify ntf = new LoginTokenExpiredNotify();
                EventBus.getDefault().post(ntf);
            }
        } else {
            waitProtoInterface.showRefreshDialog();
        }
    }

    /**
     * Shows the same refresh dialog that the socket listener shows for connect failures and
     * disconnects.
     */
    public void onConnectError(Throwable cause) {
        LogUtil.log("WebSocketLib", "onConnectError cause = " + cause);
        waitProtoInterface.showRefreshDialog();
    }

    public void onDisConnectActive() {
        LogUtil.log("WebSocketLib", "onDisConnectActive ");
        waitProtoInterface.showRefreshDialog();
    }

    public void reconnectWebSocket() {
        LogUtil.log("WebSocketLib", "Wait reconnectWebSocket ");
        // When not connected, this branch creates the client and registers the listeners; the
        // login waits for onConnected.
        if (!YokaApplication.getInstance().isWebSocketConnected()) {
            LogUtil.log("WebSocketLib", "websocket init");
            YokaApplication.getInstance().initWebSocket();
            try {
                if (WebSocketClient.getInstance() != null) {
                    LogUtil.log("WebSocketLib", "websocket addListener");
                    WebSocketClient.getInstance().addListener(socketListener);
                    HeartTimerUtils.getInstance().setListener(this);
                }
            } catch (Exception e) {
                LogUtil.log("WebSocketLib", "socket error");
            }
        } else {
            // Already connected, so no onConnected will come: the old heartbeat is stopped and the
            // login is sent directly. The op 8 reply restarts the heartbeat.
            HeartTimerUtils.getInstance().stopTimer();
            // The intent extra is read only while roomId is still unset.
            if (roomId == 0) {
                roomId = getIntent().getIntExtra("room_id", 0);
            }
            onConnectedEvent();

            // The listener is registered after the login request has been sent.
            if (WebSocketClient.getInstance() != null) {
                LogUtil.log("WebSocketLib", "websocket addListener");
                WebSocketClient.getInstance().addListener(socketListener);
                HeartTimerUtils.getInstance().setListener(this);
            }
        }
    }

    public void disConnectWebSocket() {
        LogUtil.log("WebSocketLib", "Wait disConnectWebSocket ");
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // Only this activity's listener is detached; the shared connection is closed only through
        // disConnectWebSocket or destoryWebSocket.
        super.onDestroy();
        LogUtil.log("WebSocketLib", "websocket onDestroy");
        removeListener();
    }

    public void removeListener() {
        try {
            if (WebSocketClient.getInstance() != null) {
                // Any exception from removal is ignored.
                WebSocketClient.getInstance().removeListener(socketListener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void sendHeartData() {
        LogUtil.log("WebSocketLib", "websocket sendHeartData");
        Packet packet = new Packet();
        packet.op = 2;
        sendData(packet.getByteData());
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has shown, each time the activity resumes.
        manager.cancelAll();
    }

    /**
     * Reloads room data. Called after each op 8 login response and after a failed role selection.
     */
    public abstract void initGroupData();

    public void destoryWebSocket() {
        // Stops heartbeats first, then disconnects and destroys the shared client; after this,
        // reconnectWebSocket must create a new client.
        LogUtil.log("WebSocketLib", "websocket destoryWebSocket");
        HeartTimerUtils.getInstance().stopTimer();
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().disconnect();
            WebSocketClient.getInstance().destroy();
        }
    }

    public void parseData(Packet msg) {
        // Unknown op codes are ignored. Case 8 runs only when parseData is called directly,
        // because the socket listener handles op 8 itself.
        switch (msg.op) {
            //登录
            case 8:
                loginResult(msg);
                break;
            case 2007:
                sendMessageReplyRep(msg);
                break;
            //群聊信息
            case 3009:
                receiveMsgNtf(msg);
                break;
            //玩家踢出房间
            case 3010:
                kickMemberRoom(msg);
                break;
            case 2003:
                exitRoomRep(msg);
                break;
            case 2004:
                userReadyRep(msg);
                break;
            case 2002:
                roleSelectRep(msg);
                break;
            case 2008:
                kickMemberRep(msg);
                break;

            case 2012:
                sendOwnerOnlineRep(msg);
                break;
            case 3003:
                exitRoomNtf(msg);
                break;
            case 3004:
                userReadyNtf(msg);
                break;
            case 3005:
                roomStageNtf(msg);
                break;
            case 3000:
                roleSelectNtf(msg);
                break;
            case 3001:
                cancelRoleSelect(msg);
                break;
            case 3002:
                joinRoomNtf(msg);
                break;
            case 3007:
                // Ops 3007 and 3014 carry no parsed payload and go straight to the main callback.
                waitProtoInterface.disbandRoom();
                break;
            case 3013:
                changeScriptNtf(msg);
                break;
            case 3014:
                waitProtoInterface.showDiedRoomDialog();
                break;
        }
    }

    private void sendMessageReplyRep(Packet msg) {
        try {
            // The send-message response is only logged; a failed result produces no user feedback.
            SendMessageResponse ntf = SendMessageResponse.parseFrom(msg.data);
            ResultCode result = ntf.getResult();
            LogUtil.log("protocol", "SendMsgRep result = " + result);
        } catch (Exception e) {

        }
    }

    private void receiveMsgNtf(Packet msg) {
        try {
            ChatMessageNtf ntf = ChatMessageNtf.parseFrom(msg.data);
            if (textWaitProtoInterface != null) {
                textWaitProtoInterface.receiveMsgNtf(ntf);
            }
        } catch (Exception e) {

        }
    }

    private void sendOwnerOnlineRep(Packet msg) {
        try {
            OwnerOnlineResponse ntf = OwnerOnlineResponse.parseFrom(msg.data);
            ResultCode result = ntf.getResult();
            LogUtil.log("protocol", "sendOwnerOnlineRep result = " + result);
            // A failed owner-online send shows a short toast with a fixed message.
            if (result != ResultCode.SUCCESS) {
                ToastUtil.show(this, getString(R.string.tip_send_online_message_error), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    private void changeScriptNtf(Packet msg) {
        try {
            ChangeScriptNotify ntf = ChangeScriptNotify.parseFrom(msg.data);
            if (soundWaitProtoInterface != null) {
                soundWaitProtoInterface.changeScriptNtf(ntf);
            }
        } catch (Exception e) {

        }
    }

    private void roomStageNtf(Packet msg) {
        try {
            // Parsed with PhaseInfo.fromBytes, and the stage is passed as its enum number, the
            // same int form that userReadyRep passes.
            PhaseInfo info = PhaseInfo.fromBytes(msg.data);
            GamePhase stage = info.getPhase();
            waitProtoInterface.roomStageNtf(stage.getNumber());
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on the activity, so ready notifications that arrive on several threads are
     * handled one at a time.
     */
    private synchronized void userReadyNtf(Packet msg) {
        try {
            UserReadyNotify ntf = UserReadyNotify.parseFrom(msg.data);
            waitProtoInterface.userReadyNtf(ntf);
        } catch (Exception e) {

        }
    }

    private void kickMemberRoom(Packet msg) {
        try {
            KickMemberNotify ntf = KickMemberNotify.parseFrom(msg.data);
            waitProtoInterface.kickMemberRoom(ntf);
        } catch (Exception e) {

        }
    }

    private void exitRoomNtf(Packet msg) {
        try {
            IntPairMessage ntf = IntPairMessage.parseFrom(msg.data);
            waitProtoInterface.exitRoomNtf(ntf);
        } catch (Exception e) {

        }
    }

    private void cancelRoleSelect(Packet msg) {
        try {
            CancelRoleSelectNotify ntf = CancelRoleSelectNotify.parseFrom(msg.data);
            waitProtoInterface.cancelRoleSelect(ntf);
        } catch (Exception e) {

        }
    }

    private void loginResult(Packet msg) {
        try {
            LoginResponse rep = LoginResponse.parseFrom(msg.data);
            if (rep.getResult() == ResultCode.SUCCESS) {
                // The reset gives later reconnects the full four login attempts again.
                login_count = 0;
                LogUtil.log("protocol", "login success");
            } else {
                // A failed login shows the dialog with an empty message.
                waitProtoInterface.showDialog("");
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private void roleSelectRep(Packet msg) {
        try {
            RoleSelectResponse rep = RoleSelectResponse.parseFrom(msg.data);
            ResultCode result = rep.getResult();
            LogUtil.log("protocol", "roleSelectRep result = " + result + ",roleSelectRep.getInfo() = " + rep.getInfo());
            if (result != ResultCode.SUCCESS) {
                // The server's info text is shown as is, and initGroupData then reloads the room
                // to undo the local selection state.
                ToastUtil.show(this, rep.getInfo(), Toast.LENGTH_SHORT);
                //刷新数据
                initGroupData();
            }
        } catch (Exception e) {

        }
    }

    private void exitRoomRep(Packet msg) {
        try {
            CodeMessage rep = CodeMessage.parseFrom(msg.data);
            ResultCode result = rep.getCode();
            LogUtil.log("protocol", "exitRoomRep result = " + result + ",exitRoomRep.getInfo() = " + rep.getName());
            if (result == ResultCode.SUCCESS) {
                // Only a successful exit tells the callback that this user left.
                waitProtoInterface.selfQuitRoom();
            } else {
                // Failure feedback is shown only while AppConstants.isInGameRoom is set.
                if (AppConstants.isInGameRoom) {
                    // A fixed substring in the server's message selects the room-deleted dialog
                    // over a plain toast.
                    if (rep.getName().contains("不存在")) {
                        waitProtoInterface.showDialog(getString(R.string.room_is_delete));
                    } else {
                        ToastUtil.show(this, rep.getName(), Toast.LENGTH_SHORT);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void userReadyRep(Packet msg) {
        try {
            UserReadyResponse rep = UserReadyResponse.parseFrom(msg.data);
            ResultCode result = rep.getResult();
            LogUtil.log("protocol", "userReadyRep result = " + result + ",roleSelectRep.getInfo() = " + rep.getInfo());
            if (result == ResultCode.SUCCESS) {
                // Example: stage 3 calls roomStageNtf(3), stage 0 leaves the screen as it is, and
                // stage -1 shows the room-deleted dialog.
                int stage = rep.getStage();
                if (stage == -1) {//房间不存在
                    waitProtoInterface.showDialog(getString(R.string.room_is_delete));
                } else if (stage != 0) { //跳到相应阶段
                    waitProtoInterface.roomStageNtf(stage);
                }
            } else {
                ToastUtil.show(this, rep.getInfo(), Toast.LENGTH_SHORT);
                // After the toast, a fixed substring in the server's info also triggers
                // stageError.
                if (rep.getInfo().contains("准备阶段和现阶段不符")) {
                    waitProtoInterface.stageError();
                }
            }
        } catch (Exception e) {

        }
    }

    private void kickMemberRep(Packet msg) {
        try {
            KickMemberResponse rep = KickMemberResponse.parseFrom(msg.data);
            ResultCode result = rep.getResult();
            LogUtil.log("protocol", "kickMemberRep result = " + result + ",roleSelectRep.getInfo() = " + rep.getInfo());
            // A failed kick only shows the server's info text; a successful one relies on the op
            // 3010 notification.
            if (result != ResultCode.SUCCESS) {
                ToastUtil.show(this, rep.getInfo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

        }
    }

    private void joinRoomNtf(Packet msg) {
        try {
            JoinRoomNotify rep = JoinRoomNotify.parseFrom(msg.data);
            waitProtoInterface.joinRoomNtf(rep);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private void roleSelectNtf(Packet msg) {
        try {
            RoleSelectNotify rep = RoleSelectNotify.parseFrom(msg.data);
            LogUtil.log("protocol", "roleSelectNtf rep = " + rep.getDetail());
            waitProtoInterface.roleSelectNtf(rep);
        } catch (InvalidProtocolBufferException e) {
            // Same as joinRoomNtf: only parse errors are caught and printed.
            e.printStackTrace();
        }
    }
}
