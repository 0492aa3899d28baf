/*
 * Singleton that builds and tracks the room's dialogs: the in-game tip, the quit confirmation, the
 * died-room tip and the exit notice. Each show method first closes its own previous dialog, then
 * gets the dialog from that class's getInstance using the stored context and shows it. It then
 * attaches a listener that handles the clicks. The exit dialog finishes the activity through the
 * ActivityFinisher set beforehand. release drops the singleton, the context and the finisher but
 * leaves open dialogs untouched.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.view.DiedRoomTipDialog;
import com.milelia.murdermystery.support.log.LogUtil;

public class DialogManager {

    /**
     * Cleared only by release; the next getInstance after that creates a new manager.
     */
    private static DialogManager instance;
    private Context context;
    private PlayingTipDialog tipDialog;
    private ActivityFinisher finisher;
    private CommonDialog quitDialog;
    private DiedRoomTipDialog diedTipDialog;
    private CommonDialog exitDialog;

    private DialogManager(Context context) {
        this.context = context;
    }

    /**
     * Unlike the dialogs, an existing manager takes the newest context on every call, so dialogs
     * built afterwards use it; each call logs both references.
     */
    public static DialogManager getInstance(Context context) {
        LogUtil.log("IDialogInterface", "WaitRoomDialogUtils getInstance context = " + context + ",instance = " + instance);

        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager(context);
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

    public void setActivityFinisher(ActivityFinisher finisher) {
        this.finisher = finisher;
    }

    /**
     * 游戏中的提示弹窗
     *
     */
    public void showGameTip(final PlayingTipDialog.Listener listener) {
        // Any exception while building or showing is logged and not rethrown. The listener must be
        // non-null, because the wrapper forwards clicks without a check.
        try {
            // Closing and forgetting the previous tip first keeps at most one tracked tip dialog.
            dismissGameTip();

            tipDialog = PlayingTipDialog.getInstance(context);

            tipDialog.create();

            tipDialog.setCancelable(false, false);

            tipDialog.show();

            // The listener is attached after show; the wrapper forwards each of the four clicks
            // unchanged and does not close the tip itself.
            tipDialog.setListener(new PlayingTipDialog.Listener() {
                @Override
                public void clickcontinue() {
                    listener.clickcontinue();
                }

                @Override
                public void clickToSingle() {
                    listener.clickToSingle();
                }

                @Override
                public void clickToTuili() {
                    listener.clickToTuili();
                }

                @Override
                public void clickToDati() {
                    listener.clickToDati();
                }
            });
        } catch (Exception e) {
            LogUtil.log("IDialogInterface", "showGameTip exception = " + e.getMessage());
        }
    }

    private void dismissGameTip() {
        if (tipDialog != null) {
            tipDialog.close();
            tipDialog = null;
        }
    }

    public void showQuitRoomDialog(final ClickConfirmListener listener) {
        try {
            dismissQuitDialog();

            quitDialog = CommonDialog.getInstance(context);
            quitDialog.showTwoButtons(context.getResources().getString(R.string.sure_to_quit_room), "",
                    context.getResources().getString(R.string.cancel),
                    context.getResources().getString(R.string.ok));
            quitDialog.setCancelable(false, false);
            quitDialog.show();
            quitDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onClickNegative() {
                    dismissQuitDialog();
                }

                @Override
                public void onClickPositive() {
                    // The quit dialog is closed before the confirm callback runs, so it is already
                    // gone when the caller reacts.
                    dismissQuitDialog();
                    listener.onClickConfirm();
                }
            });

        } catch (Exception e) {
            LogUtil.log("IDialogInterface", "showQuitRoomDialog exception = " + e.getMessage());
        }
    }

    private void dismissQuitDialog() {
        if (quitDialog != null) {
            quitDialog.close();
            quitDialog = null;
        }
    }

    /**
     * Not wrapped in try/catch like the tip and quit methods, so failures reach the caller; the
     * online click closes the tip before notifying the listener.
     */
    public void showDiedRoomTip(final ClickConfirmListener listener) {
        dismissDiedRoomTip();

        diedTipDialog = DiedRoomTipDialog.getInstance(context);

        diedTipDialog.create();

        diedTipDialog.setCancelable(true, true);

        diedTipDialog.show();

        diedTipDialog.setClickListener(new DiedRoomTipDialog.OnDialogClickListener() {

            @Override
            public void onClickOnline() {
                dismissDiedRoomTip();
                listener.onClickConfirm();
            }
        });
    }

    /**
     * Both buttons close the dialog and finish the activity, so setActivityFinisher must have
     * supplied a finisher that release has not yet cleared.
     */
    public void showExitDialog(String msg) {
        dismissExitDialog();

        exitDialog = CommonDialog.getInstance(context);
        exitDialog.showPositiveOnly(msg, "", context.getString(R.string.dialog_exit));
        exitDialog.setCancelable(false, false);
        exitDialog.show();
        exitDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickNegative() {
                dismissExitDialog();
                finisher.finishActivity();
            }

            @Override
            public void onClickPositive() {
                dismissExitDialog();
                finisher.finishActivity();
            }
        });
    }

    public void dismissDiedRoomTip() {
        if (diedTipDialog != null) {
            diedTipDialog.close();
            diedTipDialog = null;
        }

    }

    /**
     * Nulls only the static reference, the context and the finisher; dialogs still held in the
     * fields are not closed here.
     */
    public void release() {
        LogUtil.log("IDialogInterface", "clearInstance");

        if (instance != null) {
            instance = null;
        }

        if (context != null) {
            context = null;
        }

        if (finisher != null) {
            finisher = null;
        }
    }

    public void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.close();
            exitDialog = null;
        }
    }

    /**
     * Closes the exit, died-room and game-tip dialogs; the quit dialog closes only through its own
     * buttons or the next showQuitRoomDialog.
     */
    public void dismissAll() {
        dismissExitDialog();
        dismissDiedRoomTip();
        dismissGameTip();
    }
}
