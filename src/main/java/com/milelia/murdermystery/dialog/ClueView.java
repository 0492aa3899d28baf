/*
 * Contract for a view that can finish its activity, show a clue with a tag, and refresh its data.
 */
package com.milelia.murdermystery.dialog;

import com.milelia.murdermystery.module.room.model.ClueNewModel;

public interface ClueView{

    void finishActivity();

    void lookClue(ClueNewModel clueDetail, int clueTag);

    void refreshData();
}
