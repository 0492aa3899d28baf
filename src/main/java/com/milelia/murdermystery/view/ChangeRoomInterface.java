package com.milelia.murdermystery.view;

import com.milelia.murdermystery.module.room.model.DeskTalkModel;

import java.util.List;

/**
 * What the discussion-desk view asks of the playing room: join a desk, redraw the top member bar,
 * move the voice channel to a desk.
 */
public interface ChangeRoomInterface {

    void sendGroupSelectReq(String deskId);

    void updateTopMemberHoristal(List<DeskTalkModel> roleDataList, String deskId);

    void changeRoomIdForRtc(String roomId);
}
