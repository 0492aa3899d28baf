/*
 * Pairs a screen that holds its presenter with a presenter that can be started and can share a
 * room, given the chosen social platform, the script details and the room's id and number.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.milelia.murdermystery.base.presenter.Startable;
import com.milelia.murdermystery.base.presenter.PresenterHolder;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;

public interface GameContract {
    interface View extends PresenterHolder<Presenter> {

    }

    interface Presenter extends Startable {
        void shareRoom(SHARE_MEDIA share_media, ScriptDetailModel scriptDetailModel, int roodId, int roomNumber);
    }
}
