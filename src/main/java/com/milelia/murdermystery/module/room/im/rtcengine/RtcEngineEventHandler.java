/*
 * Receives voice-call callbacks from the Agora RTC engine and forwards the ones the room uses to a
 * single registered IRtcEventInterface listener. The listener field is shared state:
 * registerRtcEvent sets it and clear nulls it. Every forwarding callback checks it for null, so
 * events that arrive after clear are dropped. Warnings and errors are ignored, and join and rejoin
 * are only logged.
 */
package com.milelia.murdermystery.module.room.im.rtcengine;

import com.milelia.murdermystery.support.log.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

public class RtcEngineEventHandler extends IRtcEngineEventHandler {

    /**
     * Only one listener is held, so registering again replaces the previous one.
     */
    public IRtcEventInterface iRtcEventInterface;

    public void registerRtcEvent(IRtcEventInterface iRtcEventInterface) {
        this.iRtcEventInterface = iRtcEventInterface;
    }

    public void clear() {
        iRtcEventInterface = null;
    }

    @Override
    public void onWarning(int warn) {

    }

    @Override
    public void onError(int err) {

    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        LogUtil.info("Lei", "onJoinChannelSuccess");
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        LogUtil.info("Lei", "onRejoinChannelSuccess");
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtil.info("Lei", "onUserOffline");
        if (iRtcEventInterface != null) {
            iRtcEventInterface.onUserOfflineNotify(uid);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        LogUtil.info("Lei", "onUserJoined");
        if (iRtcEventInterface != null) {
            iRtcEventInterface.onUserJoinedNotify(uid);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        if (iRtcEventInterface != null) {
            iRtcEventInterface.onRemoteUserVoiceMuted(uid, muted);
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // Each report marks every listed speaker as sounding or silent by uid. The uid is turned
        // into a string for the listener's userId. With speakers {uid 7, volume 45} and {uid 9,
        // volume 30}, 7 is reported true and 9 false, because the test is strictly greater than
        // 30.
        if (iRtcEventInterface != null) {
            // volume above 30 counts as speaking
            for (int i = 0; i < speakers.length; i++) {
                if (speakers[i].volume > 30) {
                    iRtcEventInterface.updataMemberMicSoundStatus(String.valueOf
                            (speakers[i].uid), true);
                } else {
                    iRtcEventInterface.updataMemberMicSoundStatus(String.valueOf
                            (speakers[i].uid), false);
                }
            }
        }
    }

    /**
     * Callbacks for remote users joining, leaving, muting and speaking. The uids are the same
     * numeric ids the manager passes as uid when it joins a channel.
     */
    public interface IRtcEventInterface {
        void onUserJoinedNotify(int uid);

        void onUserOfflineNotify(int uid);

        void onRemoteUserVoiceMuted(int uid, boolean muted);

        void updataMemberMicSoundStatus(String userId, boolean isSounding);
    }
}
