/*
 * Coordinates the game room's dialogs from one process-wide instance. Most show methods close the
 * dialog last held in their field and fetch one through that class's getInstance with the current
 * context. They then fill and show it and attach a listener that usually closes it and passes the
 * answer on, mostly to the RoomDialogCallback, with the ClueView as a fallback in some handlers.
 * The four confirmation prompts share confirmDialog, so opening one closes another. dismissAll
 * closes every dialog held in a field, and release drops the instance so the next getInstance
 * starts fresh.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.RoleSelectGridModel;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.room.view.DeepClueDetailsDialog;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.List;

/**
 * 房间弹窗执行类
 */
public class RoomDialogUtils {
    /**
     * Shared by every caller of getInstance until release clears it.
     */
    private static RoomDialogUtils instance;
    private Context context;
    /**
     * Fallback used by the clue, refresh and exit handlers when roomCallback or finishListener is
     * null.
     */
    private ClueView roomActivityCallback;
    private RoomDialogCallback roomCallback;
    /**
     * Preferred over roomActivityCallback when the exit dialog's button finishes the screen.
     */
    private ActivityFinisher finishListener;
    // 线索查看弹窗
    private NotifyDialog clueLookDialog;
    // 深度线索
    private DeepClueDetailsDialog deepClueDialog;
    // 投票解散房间
    private DissolveRoomDialog voteDelDialog;
    // 刷新数据弹窗
    private RefreshDialog refreshDialog;
    // 信息弹窗
    private CommonScriptDialog scriptDialog;
    // 通用确认弹窗
    private CommonDialog confirmDialog;
    // 重启对局请求弹窗
    private RestartConfirmDialog restartConfirmDialog;
    // 再来一局请求弹窗
    private PlayAgainDialog playAgainRequestDialog;
    // 准备等待弹窗
    private FastTalkDialog readyWaitDialog;
    // 挂断弹窗
    private HangUpDialog hangUpDialog;
    // 线索查看二次确认弹窗
    private PasswordClueDialog clueConfirmDialog;
    // 线索查看信息弹窗
    private ClueInfoDialog clueInfoDialog;
    // 弹出选择角色列表
    private RoleSelectDialog roleSelectDialog;

    // 定义弹窗类型
    public static final int TYPE_RESTART = 0;
    /**
     * TYPE_PLAY_AGAIN selects the play-again texts and action in showPlayAgainOrRestart; any other
     * type there is handled as a restart.
     */
    public static final int TYPE_PLAY_AGAIN = 1;
    public static final int TYPE_DISSOLVE = 2;

    public static RoomDialogUtils getInstance(Context context) {
        LogUtil.log("devtag", "RoomDialogUtils getInstance context = " + context + ",instance = " + instance);
        // An existing instance takes each new context, so dialogs fetched afterwards are built
        // with the latest one.
        if (instance == null) {
            synchronized (RoomDialogUtils.class) {
                if (instance == null) {
                    instance = new RoomDialogUtils(context);
                }
            }
        } else {
            instance.updateContext(context);
        }
        return instance;
    }

    private void updateContext(Context context) {
        this.context = context;
    }

    private RoomDialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Handlers for role select, hang-up, ready wait, received clues, play again and a successful
     * restart result call it without a null check, so it must be set before those dialogs are
     * answered.
     */
    public void setRoomCallback(RoomDialogCallback callback) {
        this.roomCallback = callback;
    }

    public void setFinishListener(ActivityFinisher finishListener) {
        this.finishListener = finishListener;
    }

    public void showRoleSelect(ClueNewModel clueData, List<String> limitGroups) {
        // Closing first frees RoleSelectDialog's static slot, so getInstance builds a new dialog
        // with the current context.
        dismissRoleSelect();
        roleSelectDialog = RoleSelectDialog.getInstance(context);
        roleSelectDialog.showRoleSelect(clueData, limitGroups);
        roleSelectDialog.show();
        // The listener is attached after show and is read only when the confirm button is tapped;
        // choosing a role does not close the dialog.
        roleSelectDialog.setListener(new RoleSelectDialog.RoleSelectListener() {
            @Override
            public void onRoleSelected(RoleSelectGridModel model, ClueNewModel clueData) {
                // model.roleid is the role picked in the grid; clueData is the clue passed to
                // showRoleSelect.
                roomCallback.tranSendModel(clueData, model.roleid);
            }
        });
    }

    public void showHangUp() {
        // Closes any hang-up dialog this class still holds before fetching one.
        dismissHangUp();
        hangUpDialog = HangUpDialog.getInstance(context);
        hangUpDialog.show();
        hangUpDialog.setListener(new HangUpDialog.HangUpListener() {
            @Override
            public void onConfirm() {
                // Each answer closes the dialog before the room reacts to it.
                dismissHangUp();
                roomCallback.hangUpSure();
            }

            @Override
            public void onCancel() {
                dismissHangUp();
                roomCallback.hangUpCancel();
            }
        });
    }

    public void dismissHangUp() {
        if (hangUpDialog != null) {
            hangUpDialog.close();
            hangUpDialog = null;
        }
    }

    /**
     * 准备请求
     */
    public void showReadyWait() {
        dismissReadyWait();
        readyWaitDialog = FastTalkDialog.getInstance(context);
        readyWaitDialog.show();
        readyWaitDialog.setListener(new FastTalkDialog.FastTalkListener() {
            @Override
            public void onConfirm() {
                dismissReadyWait();
                // Both answers reset the wait time; only confirming also calls sendReadyProtocal.
                roomCallback.resetWaitTime();
                roomCallback.sendReadyProtocal();
            }

            @Override
            public void onCancel() {
                dismissReadyWait();
                roomCallback.resetWaitTime();
            }
        });
    }

    public void dismissReadyWait() {
        // Any exception from closing is dropped, and the field then keeps its reference to the
        // dialog.
        try {
            if (readyWaitDialog != null) {
                readyWaitDialog.close();
                readyWaitDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void showClueInfo(ClueNewModel model) {
        // Closes the earlier clue info dialog before showing the new one.
        dismissClueInfo();
        clueInfoDialog = ClueInfoDialog.getInstance(context);
        clueInfoDialog.show(model);
        clueInfoDialog.show();
    }

    private void dismissClueInfo() {
        if (clueInfoDialog != null) {
            clueInfoDialog.close();
            clueInfoDialog = null;
        }
    }

    /**
     * 有线索需要处理
     * @param data 线索数据
     * @param requestRoleModel 来自谁
     */
    public void showReceiveClue(ClueNewModel data, RoleGroupModel requestRoleModel) {
        // A new dialog on each call, held by no field, so dismissAll never reaches it and several
        // can be open at once; requestRoleModel must be non-null, since its role_name is read.
        ReceiveToolDialog receiveToolDialog = new ReceiveToolDialog(context, R.style.baseDialog);
        receiveToolDialog.showClue(data, requestRoleModel.role_name);
        receiveToolDialog.show();
        receiveToolDialog.setListener(new ReceiveToolDialog.Listener() {
            @Override
            public void onAgree() {
                roomCallback.dealReceiveClue(data, requestRoleModel, true);
            }

            @Override
            public void onDisagree() {
                roomCallback.dealReceiveClue(data, requestRoleModel, false);
            }
        });
    }

    /**
     * 查看线索
     */
    public void showLookClue(ClueNewModel clueNewModel, int isView) {
        // The earlier look-clue dialog is closed first, and the clue and isView are captured for
        // the confirm handler.
        dismissLookClue();
        clueLookDialog = NotifyDialog.getInstance(context);
        clueLookDialog.create();
        clueLookDialog.show();
        clueLookDialog.setListener(new NotifyDialog.NotifyListener() {
            @Override
            public void onConfirm() {
                // roomCallback takes priority over roomActivityCallback; with neither set,
                // confirming only closes the dialog.
                if (roomCallback != null) {
                    roomCallback.lookClue(clueNewModel, isView);
                } else if (roomActivityCallback != null) {
                    roomActivityCallback.lookClue(clueNewModel, isView);
                }
                // The dialog closes after the callback here, the reverse of the order in
                // showClueConfirm.
                dismissLookClue();
            }
        });
    }

    /**
     * 专属线索弹窗
     */
    public void showExclusiveClue() {
        // Uses the shared confirmDialog field, so any other open confirmation prompt is closed
        // first.
        dismissConfirmDialog();
        confirmDialog = CommonDialog.getInstance(context);
        confirmDialog.showPositiveOnly(context.getString(R.string.this_clue_is_exclusive_clue),
                context.getString(R.string.let_other_try), context.getString(R.string.i_already_know));
        confirmDialog.setCancelable(false, false);
        confirmDialog.show();
        confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickPositive() {
                dismissConfirmDialog();
            }

            @Override
            public void onClickNegative() {
                // no op
            }
        });
    }

    public void showClueConfirm(ClueNewModel clueNewModel, int isView) {
        dismissClueConfirm();
        clueConfirmDialog = PasswordClueDialog.getInstance(context);
        clueConfirmDialog.show(clueNewModel);
        clueConfirmDialog.setCancelable(true, true);
        clueConfirmDialog.show();
        clueConfirmDialog.setListener(new ClickConfirmListener() {
            @Override
            public void onClickConfirm() {
                // Closes the prompt before opening the clue, with the same callback priority as
                // showLookClue.
                dismissClueConfirm();
                if (roomCallback != null) {
                    roomCallback.lookClue(clueNewModel, isView);
                } else if (roomActivityCallback != null) {
                    roomActivityCallback.lookClue(clueNewModel, isView);
                }
            }
        });
    }

    public void dismissClueConfirm() {
        if (clueConfirmDialog != null) {
            clueConfirmDialog.close();
            clueConfirmDialog = null;
        }
    }

    /**
     * 是否确认重新游戏或者游戏中途状态重置
     */
    public void showPlayAgainOrRestart(int type) {
        dismissConfirmDialog();
        // Any type other than TYPE_PLAY_AGAIN, TYPE_DISSOLVE included, takes the restart texts.
        String title = "";
        String content = "";
        if (type == TYPE_PLAY_AGAIN) {
            title = context.getString(R.string.sure_to_play_again);
            content = context.getString(R.string.all_agree_friend_in);
        } else {
            title = context.getString(R.string.sure_to_restart);
            content = context.getString(R.string.restart_dialog_content);
        }
        confirmDialog = CommonDialog.getInstance(context);
        confirmDialog.showTwoButtons(title, content, context.getString(R.string.cancel), context.getString(R.string.ok));
        confirmDialog.setCancelable(false, false);
        confirmDialog.show();
        confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                dismissConfirmDialog();
            }

            @Override
            public void onClickPositive() {
                dismissConfirmDialog();
                // Play again goes through playAgainGame; a restart sends an agreeing restartReq,
                // which is skipped if no roomCallback is set.
                if (type == TYPE_PLAY_AGAIN) {
                    roomCallback.playAgainGame();
                } else {
                    if (roomCallback != null) {
                        roomCallback.restartReq(true);
                    }
                }
            }
        });
    }

    /**
     * Asks whether to leave the room early; the positive button carries the run-away text and
     * calls selfExitRoom.
     */
    public void showForceExit() {
        // Every exception raised while building or showing the prompt is dropped here.
        try {
            dismissConfirmDialog();
            confirmDialog = CommonDialog.getInstance(context);
            confirmDialog.showTwoButtons(context.getString(R.string.dialog_confirm_force_exit), context.getString(R.string.dialog_force_exit_description),
                    context.getString(R.string.cancel), context.getString(R.string.dialog_run_away));
            confirmDialog.setCancelable(false, false);
            confirmDialog.show();
            confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onClickNegative() {
                    dismissConfirmDialog();
                }

                @Override
                public void onClickPositive() {
                    dismissConfirmDialog();
                    if (roomCallback != null) {
                        roomCallback.selfExitRoom();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void showDeepClueDetails(ClueNewModel clueData, int groupid, int clueId, ClueDialog.OnDialogClickListener listener) {
        dismissDeepClue();
        deepClueDialog = DeepClueDetailsDialog.getInstance(context);
        // The click listener is handed over before create builds the dialog from clueData, groupid
        // and clueId.
        deepClueDialog.setClickListener(listener);
        deepClueDialog.create(clueData, groupid, clueId);
        deepClueDialog.show();
    }

    public void showExitDialog(String content) {
        dismissConfirmDialog();
        confirmDialog = CommonDialog.getInstance(context);
        confirmDialog.showPositiveOnly(content, "", context.getString(R.string.dialog_exit));
        confirmDialog.setCancelable(false, false);
        confirmDialog.show();
        confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickPositive() {
                dismissConfirmDialog();
                // finishListener takes priority; the ClueView is used only when it is null.
                if (finishListener != null) {
                    finishListener.finishActivity();
                } else if (roomActivityCallback != null) {
                    roomActivityCallback.finishActivity();
                }
            }

            @Override
            public void onClickNegative() {
                // no op
            }
        });
    }

    /**
     * 申请重启对局
     */
    public void showRestartConfirm(RoleGroupModel model) {
        // Closing the old prompt first frees RestartConfirmDialog's static slot, so a new dialog
        // with a fresh countdown is built.
        dismissRestartConfirm();
        restartConfirmDialog = RestartConfirmDialog.getInstance(context);
        // The request's name and role_name become the requester and the role in the prompt text.
        restartConfirmDialog.showRestartDialog(model.name, model.role_name);
        restartConfirmDialog.show();
        restartConfirmDialog.setListener(new RestartConfirmDialog.RestartConfirmListener() {
            @Override
            public void onConfirm() {
                // The answer is sent before the prompt closes; closing also stops its countdown
                // through onDismissCallback.
                if (roomCallback != null) {
                    roomCallback.restartReq(true);
                }
                dismissRestartConfirm();
            }

            @Override
            public void onCancel() {
                if (roomCallback != null) {
                    roomCallback.restartReq(false);
                }
                dismissRestartConfirm();
            }
        });
    }

    /**
     * Runs RestartConfirmDialog.close, which also clears that class's own static instance.
     */
    private void dismissRestartConfirm() {
        if (restartConfirmDialog != null) {
            restartConfirmDialog.close();
            restartConfirmDialog = null;
        }
    }

    /**
     * 申请再来一局
     */
    public void showPlayAgainRequest(RoleGroupModel model) {
        dismissPlayAgainRequest();
        playAgainRequestDialog = PlayAgainDialog.getInstance(context);
        playAgainRequestDialog.showPlayAgain(model.name, model.role_name);
        playAgainRequestDialog.show();
        playAgainRequestDialog.setListener(new PlayAgainDialog.Listener() {
            @Override
            public void onConfirm() {
                // Both answers go through playAgainReq before the prompt closes.
                roomCallback.playAgainReq(true);
                dismissPlayAgainRequest();
            }

            @Override
            public void onDecline() {
                roomCallback.playAgainReq(false);
                dismissPlayAgainRequest();
            }
        });
    }

    private void dismissPlayAgainRequest() {
        if (playAgainRequestDialog != null) {
            playAgainRequestDialog.close();
            playAgainRequestDialog = null;
        }
    }

    public void showVoteDelGroup(RoleGroupModel model, int type) {
        dismissVoteDelGroup();
        voteDelDialog = DissolveRoomDialog.getInstance(context);
        voteDelDialog.show(model.name, model.role_name, 1, type);
        voteDelDialog.show();
        voteDelDialog.setListener(new DissolveRoomDialog.DissolveListener() {
            @Override
            public void onConfirm() {
                // The vote is sent before the dialog closes, and only if roomCallback is set.
                if (roomCallback != null) {
                    roomCallback.sendVoteDelGroup(true);
                }
                dismissVoteDelGroup();
            }

            @Override
            public void onCancel() {
                if (roomCallback != null) {
                    roomCallback.sendVoteDelGroup(false);
                }
                dismissVoteDelGroup();
            }
        });
    }

    /**
     * Logged before the old dialog is closed, so the log shows any refresh dialog still held.
     */
    public void showRefreshDialog() {
        LogUtil.log("devtag", "showRefreshDialog commonRefreshDialog = " + refreshDialog);
        dismissRefreshDialog();
        refreshDialog = RefreshDialog.getInstance(context);
        refreshDialog.create();
        refreshDialog.show();
        refreshDialog.setCancelable(false, false);
        refreshDialog.setListener(new RefreshDialog.RefreshListener() {
            @Override
            public void onClickPositive() {
                // roomCallback reloads the room through initRoomData; otherwise the ClueView
                // refreshes its data.
                if (roomCallback != null) {
                    roomCallback.initRoomData();
                } else if (roomActivityCallback != null) {
                    roomActivityCallback.refreshData();
                }
                dismissRefreshDialog();
            }
        });
    }

    public void dismissScriptDialog() {
        if (scriptDialog != null) {
            scriptDialog.close();
            scriptDialog = null;
        }

    }

    /**
     * type is matched against the TYPE constants. TYPE_DISSOLVE always shows the failure
     * text, whatever isSuccess is.
     */
    public void showRestartResult(int type, boolean isSuccess) {
        // Example: TYPE_RESTART with isSuccess true shows the restart-success text and calls
        // restartWaitActivity on confirm; TYPE_PLAY_AGAIN with the same flag shows the same text,
        // but confirming only closes it.
        String content = "";
        if (type == TYPE_DISSOLVE) {
            content = context.getResources().getString(R.string.dialog_dissolve_failed);
        } else {
            if (isSuccess) {
                content = context.getResources().getString(R.string.restart_success_content);
            } else {
                content = context.getResources().getString(R.string.restart_failed_content);
            }
        }
        // The result reuses the scriptDialog slot, so an older result message is closed first.
        dismissScriptDialog();
        scriptDialog = CommonScriptDialog.getInstance(context);
        scriptDialog.createSingleDialog(content, R.string.ok);
        scriptDialog.setCancelable(false, false);
        scriptDialog.show();
        scriptDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                dismissScriptDialog();
                if (type == TYPE_RESTART) {
                    if (isSuccess) {
                        roomCallback.restartWaitActivity();
                    }
                }
            }

            @Override
            public void onClickClose() {
                // Closing through the close control never triggers restartWaitActivity.
                dismissScriptDialog();
            }
        });
    }

    public void dismissVoteDelGroup() {
        if (voteDelDialog != null) {
            voteDelDialog.close();
            voteDelDialog = null;
        }
    }

    /**
     * Only the references are dropped; open dialogs stay open, so call dismissAll first if they
     * should close.
     */
    public void release() {
        instance = null;
        context = null;
        roomCallback = null;
        finishListener = null;
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.close();
            confirmDialog = null;
        }
    }

    public void dismissRefreshDialog() {
        if (refreshDialog != null) {
            refreshDialog.close();
            refreshDialog = null;
        }
    }

    private void dismissLookClue() {
        if (clueLookDialog != null) {
            clueLookDialog.close();
            clueLookDialog = null;
        }
    }

    private void dismissDeepClue() {
        if (deepClueDialog != null) {
            deepClueDialog.close();
            deepClueDialog = null;
        }
    }

    /**
     * Each helper skips a null field, so this can run when no dialogs, or only some, are open.
     */
    public void dismissAll() {
        dismissLookClue();
        dismissDeepClue();
        dismissVoteDelGroup();
        dismissRefreshDialog();
        dismissPlayAgainRequest();
        dismissReadyWait();
        dismissHangUp();
        dismissScriptDialog();
        dismissConfirmDialog();
        dismissRestartConfirm();
        dismissClueInfo();
        dismissRoleSelect();
        dismissClueConfirm();
    }

    public void dismissRoleSelect() {
        if (roleSelectDialog != null) {
            roleSelectDialog.close();
            roleSelectDialog = null;
        }
    }

    public void setRoomActivityCallback(ClueView roomActivityCallback) {
        this.roomActivityCallback = roomActivityCallback;
    }
}
