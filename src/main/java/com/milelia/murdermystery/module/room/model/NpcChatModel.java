/*
 * Two separate lists of NPC chat lines, each line with an id, text and long timestamp.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.List;

public class NpcChatModel {

    public List<NpcBean> npc_chat_1;
    public List<NpcBean> npc_chat_2;


    public static class NpcBean {
        public int id;
        public String text;
        public long timestamp;
    }
}
