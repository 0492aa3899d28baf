/*
 * Holds one chat entry, an id and its text, used inside SingleRoomData.npc_chat.
 */
package com.milelia.murdermystery.module.room.model;

public class SingleNpcChatModel {
    public int id;
    public String text;
}
