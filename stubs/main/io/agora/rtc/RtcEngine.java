/*
 * Plain stand-in for the Agora voice SDK's engine (io.agora.rtc), which is not rebuilt here: no
 * audio is captured or sent. One engine at a time joins and leaves a channel in memory and reports
 * the join to its handler; the mute and speaker settings are kept, and each change of them is printed
 * to the log ("[stand-in voice] channel 202, user 10001: mic off").
 */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    /** The SDK's answer to joining while already in a channel (ERR_JOIN_CHANNEL_REJECTED). */
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int channelProfile;
    private int clientRole;
    private boolean speakerphone;
    private boolean localAudioMuted;
    private final java.util.Set<Integer> mutedRemoteUids = new java.util.HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** As the SDK: one engine per process; create hands back the existing one until destroy. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.leaveChannel();
            sInstance = null;
        }
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid;
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        mutedRemoteUids.clear();
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        if (speakerphone != defaultToSpeaker) {
            print("speaker " + (defaultToSpeaker ? "on" : "off"));
        }
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        if (speakerphone != enabled) {
            print("speaker " + (enabled ? "on" : "off"));
        }
        speakerphone = enabled;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (localAudioMuted != muted) {
            print("mic " + (muted ? "off" : "on"));
        }
        localAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        if (muted ? mutedRemoteUids.add(remoteUid) : mutedRemoteUids.remove(remoteUid)) {
            print("user " + remoteUid + "'s voice " + (muted ? "off" : "on"));
        }
        return 0;
    }

    private void print(String change) {
        System.out.println("[stand-in voice] channel " + channel + ", user " + uid + ": " + change);
    }
}
