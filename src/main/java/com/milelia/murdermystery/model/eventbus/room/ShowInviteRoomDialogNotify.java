package com.milelia.murdermystery.model.eventbus.room;

/**
 * A room invitation to show (ReceiveInvitationDialog): the inviter, the room's script, and the
 * room number and password that accepting joins with.
 */
public class ShowInviteRoomDialogNotify {
    // the inviter
    public String id;
    public String nickname;
    public String avatar;
    public String avatar_frame;
    // the script
    public String name;
    public String cover;
    public int role_num;
    public int expected_time;
    public int difficulty;
    public int is_new;
    public String rate;
    // the room
    public int room_no;
    public String password;
}
