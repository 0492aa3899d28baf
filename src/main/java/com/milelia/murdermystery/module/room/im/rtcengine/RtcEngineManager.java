/*
 * Owns the process-wide Agora engine for room voice chat. It creates the engine with a shared
 * RtcEngineEventHandler, joins the channel named by the room id, and tears it down again. Callers
 * register a listener and then call initAgoraEngineAndJoinChannel. joinChannelWithRoomId and
 * leaveChannel reuse an existing engine, and destory releases it. The handler instance is created
 * once with the manager and survives destory, so each new engine gets the same handler.
 */
package com.milelia.murdermystery.module.room.im.rtcengine;

import android.text.TextUtils;
import android.util.Log;

import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

import io.agora.rtc.RtcEngine;

public class RtcEngineManager {
    public static final String agora_app_id_debug = "YOUR_AGORA_APP_ID_DEBUG";
    public static final String agora_app_id_release = "YOUR_AGORA_APP_ID_RELEASE";
    public RtcEngine mRtcEngine;
    public RtcEngineEventHandler mRtcEventHandler = new RtcEngineEventHandler();
    /**
     * Created lazily by getInstance; the private constructor sends all callers through it.
     */
    public static RtcEngineManager instance;
    /**
     * Kept alongside the copy inside mRtcEventHandler, and destory nulls both.
     */
    private RtcEngineEventHandler.IRtcEventInterface mRtcEventInterface;
    private String roomId;

    public static RtcEngineManager getInstance() {
        if (instance == null) {
            instance = new RtcEngineManager();
        }
        return instance;
    }

    private RtcEngineManager() {
    }

    public void registerRtcEvent(RtcEngineEventHandler.IRtcEventInterface iRtcEventInterface) {
        mRtcEventHandler.registerRtcEvent(iRtcEventInterface);
        this.mRtcEventInterface = iRtcEventInterface;
    }

    public void clear() {
        mRtcEventHandler.clear();
    }

    /**
     * roomId must be stored first because joinChannel reads the field, not a parameter.
     */
    public void initAgoraEngineAndJoinChannel(String roomId) {
        this.roomId = roomId;
        initializeAgoraEngine();
        joinChannel();
    }

    private void initializeAgoraEngine() {
        try {
            // A creation failure is logged and rethrown as an unchecked exception, so a failed
            // setup surfaces at once rather than reaching joinChannel with no engine.
            mRtcEngine = RtcEngine.create(YokaApplication.appContext, agora_app_id_release, mRtcEventHandler);
        } catch (Exception e) {
            Log.e("yunli", Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }


    private void joinChannel() {
        // With no user id the join is skipped silently, leaving the engine created but outside any
        // channel. The id must parse as an int, otherwise Integer.parseInt throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(CommonUtil.getUserId())) {
            // Profile, role and speaker routing are applied before the join call, which fixes them.
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.setClientRole(1);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.joinChannel(null, roomId, "Extra Optional Data", Integer.parseInt(CommonUtil.getUserId()));
            // Volume reports are requested every 300 ms; they drive
            // RtcEngineEventHandler.onAudioVolumeIndication.
            mRtcEngine.enableAudioVolumeIndication(300, 3, false);
            mRtcEngine.setEnableSpeakerphone(true);
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * Listeners are dropped first so no callback reaches them during teardown; then the channel is
     * left and the engine destroyed. Resetting mRtcEngine to null makes later
     * joinChannelWithRoomId and leaveChannel calls do nothing until the engine is initialised
     * again.
     */
    public void destory() {
        clear();
        mRtcEventInterface = null;
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        LogUtil.debug("yunli", "RtcEngine start");
        RtcEngine.destroy();
        LogUtil.debug("yunli", "RtcEngine end");
        mRtcEngine = null;
    }

    /**
     * Unlike initAgoraEngineAndJoinChannel, this does not reapply profile, role or speaker
     * settings, and it does nothing without an engine, though roomId is still recorded.
     */
    public void joinChannelWithRoomId(String roomId) {
        this.roomId = roomId;
        if (mRtcEngine != null) {
            if (!TextUtils.isEmpty(CommonUtil.getUserId())) {
                mRtcEngine.joinChannel(null, roomId, "Extra Optional Data", Integer.parseInt(CommonUtil.getUserId()));
            }
        }
    }

    public void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }
}
