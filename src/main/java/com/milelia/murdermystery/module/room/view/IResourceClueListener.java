package com.milelia.murdermystery.module.room.view;

import com.milelia.murdermystery.module.room.model.ClueNewModel;

/**
 * Asks the host to open a clue's detail dialog, passing the action points, the position and how
 * the dialog was opened.
 */
public interface IResourceClueListener {

    void showClueDetailDialog(ClueNewModel clue, int actionPoint, int position, int openType);
}
