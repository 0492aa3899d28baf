/*
 * Shared string keys and integer codes for chat messages and screens.
 */
package com.milelia.murdermystery.easeui;

public class ChatConstants {

    /**
     * Values of the first six constants are attribute names; AT_ALL is a value.
     */
    public static final String VOICE_CALL = "is_voice_call";
    public static final String VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_RECALL = "message_recall";
    public static final String BIG_EXPRESSION = "em_is_big_expression";
    public static final String EXPRESSION_ID = "em_expression_id";
    public static final String AT_LIST = "em_at_list";
    public static final String AT_ALL = "ALL";
    /**
     * Chat type codes 1 to 3, for single, group and chat room, stored under the CHAT_TYPE key.
     */
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    public static final int CHAT_TYPE_CHATROOM = 3;
    public static final String CHAT_TYPE = "chatType";
    /**
     * Same text as the literal extra key that ECChatActivity writes and reads.
     */
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String USER_HEAD_URL = "userHeadUrl";
}
