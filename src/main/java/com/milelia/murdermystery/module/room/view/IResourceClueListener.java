package com.milelia.murdermystery.module.room.view;

import com.milelia.murdermystery.module.room.model.ClueNewModel;

/**
 * Asks the host to open a clue's detail dialog, passing the sound indices and entrance type.
 */
public interface IResourceClueListener {

    void showClueDetailDialog(ClueNewModel clue, int clickSoundIndex, int bgSoundIndex, int entranceType);
}
