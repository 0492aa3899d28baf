package com.milelia.murdermystery.module.room.view;

import com.milelia.murdermystery.module.room.model.ClueNewModel;

/**
 * Clue views report to their host through these callbacks. showClueDetailDialog takes the action
 * points, the clue's position and how the dialog was opened.
 */
public interface OnClueClickListener {

    // 隐藏线索ManagerView
    void hideManagerClueView();

    // 更新清除打开线索未读提示
    void clearOpenClueUnread();

    // 显示线索弹窗
    void showClueDetailDialog(ClueNewModel clueModel, int actionPoint, int position, int openType);
}
