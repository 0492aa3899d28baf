/*
 * One callback for a voice waiting room, called when the room's script is changed.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.ChangeScriptNotify;

public interface ISoundWaitProtoInterface {
    void changeScriptNtf(ChangeScriptNotify changeScriptNotify);
}
