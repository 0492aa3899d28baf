/*
 * Shows a full-screen grid of clues for one role and sends each tapped clue to a detail dialog, a
 * password prompt, an exclusive-clue notice or direct viewing, all through the
 * OnDialogClickListener. getInstance hands out one shared dialog. create must run before the other
 * init or set methods do useful work, since it inflates the view they search. Action points stored
 * here are passed to any open ClueDetailsDialog. close notifies the listener, closes the detail
 * dialog and clears the shared instance, so the next getInstance builds a new dialog.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.module.room.adapter.ClueDialogAdapter;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;

public class ClueDialog extends BaseDialog implements ClueDialogAdapter.OnClickListener {
    private Context context;
    private ImageView imgbtnClose;
    private TextView tvTitle, tvActionPoint;
    public GridView gvClue;
    private ClueDialogAdapter clueDialogAdapter;
    /**
     * Last value given to setActionPoint; each newly opened detail dialog starts with it.
     */
    private int actionPoint;


    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_MANAGER = 1;

    public int mRoleId;
    private OnDialogClickListener clickListener;

    /**
     * Reset to null in close and onDismissCallback; until then every getInstance call returns this
     * same dialog with the context it was built with.
     */
    private static ClueDialog instance = null;

    private ClueDetailsDialog clueDetailsDialog;

    private ClueDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * While a dialog is live, the context argument is ignored and the existing one is returned.
     */
    public static ClueDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ClueDialog.class) {
                if (instance == null) {
                    instance = new ClueDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    /**
     * Inflates the layout, binds the close button, title, action points and grid, then sizes the
     * window to the screen size held by YokaApplication. roleId is the value matched against
     * clue_owner in clueItemClick.
     */
    public void create(String title, int actionPoint, List<ClueNewModel> clueModelList, int roleId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_clue, null);

        initButton();
        initTitle(title);
        initActionPoint(actionPoint);
        initGridView(clueModelList);

        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = YokaApplication.screenWidth;
        int screenHeight = YokaApplication.screenHeight;
        lp.width = screenWidth;
        lp.height = screenHeight;
        dialogWindow.setAttributes(lp);

        mRoleId = roleId ;
    }

    public View getContentView() {
        return view;
    }

    public int getRoleId() {
        return mRoleId;
    }

    public void initButton() {
        imgbtnClose = (ImageView) view.findViewById(R.id.btn_clue_close);
        imgbtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    public void initTitle(String title) {
        tvTitle = (TextView) view.findViewById(R.id.tv_clue_title);
        setTitle(title);
    }

    public void setTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public void initActionPoint(int actionPoint) {
        tvActionPoint = (TextView) view.findViewById(R.id.tv_clue_action_point);
        setActionPoint(actionPoint);
    }

    /**
     * The label is the resource prefix followed by the number, so 3 shows as that prefix plus "3".
     */
    public void setActionPoint(int actionPoint) {
        LogUtil.log("actionPoint", "ClueDialog setActionPoint actionPoint = " + actionPoint);
        this.actionPoint = actionPoint;
        if (tvActionPoint != null)
            tvActionPoint.setText(context.getString(R.string.dialog_clue_remainder_action_point) + String.valueOf(actionPoint));

        // Keeps an open detail dialog showing the same count.
        if (clueDetailsDialog != null) {
            clueDetailsDialog.setActionPoint(actionPoint);
        }
    }

    public void initGridView(List<ClueNewModel> clueModelList) {
        gvClue = (GridView) view.findViewById(R.id.gv_clue_clue);
        clueDialogAdapter = new ClueDialogAdapter(context, clueModelList);
        gvClue.setAdapter(clueDialogAdapter);
        clueDialogAdapter.setAdapterClickListener(this);

        // A click on the root layout that no child handles closes the whole dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        // Dismissal that bypasses close still drops the shared instance, but the listener is not
        // told.
        instance = null;
    }

    @Override
    public void onClickItem(ClueNewModel clueModel, int position) {
        clueItemClick(clueModel, position);
    }

    /**
     * A non-empty password goes to the listener's password dialog; otherwise the clue is viewed at
     * once.
     */
    private void checkPwdClue(ClueNewModel item, int position) {
        if (!TextUtils.isEmpty(item.password)) { //有密码则弹出输入密码弹窗
            clickListener.showInputPwdClueDialog(item, position);
        } else {
            viewClue(item, position);
        }
    }

    public void viewClue(ClueNewModel item, int position) {
        if (clickListener != null) {
            clickListener.onClueView(item, position);
        }
    }

    /**
     * The listener is notified and then set to null, so a second close does not notify it again.
     */
    @Override
    public void close() {
        super.close();
        if (clickListener != null) {
            clickListener.onClueDialogClose();
            clickListener = null;
        }
        closeClueDetailDialog();
        instance = null;
    }

    /**
     * Any exception from closing the detail dialog is swallowed, so close still goes on to clear
     * the shared instance.
     */
    private void closeClueDetailDialog() {
        try {
            if (clueDetailsDialog != null) {
                clueDetailsDialog.close();
                clueDetailsDialog = null;
            }
        } catch (Exception ex) {
        }
    }

    public interface OnDialogClickListener {
        void onClueDialogClose();

        void onClueView(ClueNewModel clueModel, int position);

        void showInputPwdClueDialog(ClueNewModel item, int position);

        void showExclusiveClueDialog();

        String getClueContent(ClueNewModel clueModel);

        void showDeepDialog(ClueNewModel clueModel, int actionPoint, int openType);

        void getSpecialTaskTool(ClueNewModel clueModel);

        int getRoleId();
    }

    /**
     * Refreshes the clue's grid cell and, if a detail dialog is open, its deep-clue button.
     */
    public void updateDetailData(ClueNewModel clueModel) {
        if (clueDialogAdapter != null) {
            clueDialogAdapter.updateClueModel(gvClue, clueModel);
        }

        if (clueDetailsDialog != null) {
            clueDetailsDialog.setDeepClueButton(clueModel);
        }
    }

    public void updateTaskToolData(ClueNewModel clueModel) {
        if (clueDetailsDialog != null) {
            clueDetailsDialog.setSpecialToolBtn(clueModel);
        }
    }

    /**
     * Taps within the rapid-click window given as 300 are ignored. Clues flagged explored or
     * public open a detail dialog. The others are viewed directly when they have neither owner nor
     * password, checked against the owner list when they have an owner, and otherwise sent to the
     * password check.
     */
    public void clueItemClick(ClueNewModel clueModel, int position) {
        if (!CommonUtil.isRapidClick(300)) {
            if (clueModel.is_explore == 1 || clueModel.is_public == 1 || clueModel.publicX == 1) {
                // Closes the previous detail dialog before a new one is fetched and shown with
                // open type 0.
                closeClueDetailDialog();
                clueDetailsDialog = ClueDetailsDialog.getInstance(context);
                clueDetailsDialog.setClickListener(clickListener);
                clueDetailsDialog.create(clueModel, actionPoint, position, 0);
                clueDetailsDialog.show();
            } else {
                if (TextUtils.isEmpty(clueModel.clue_owner) && TextUtils.isEmpty(clueModel.password)) {   //直接观看
                    viewClue(clueModel, position);
                } else if (!TextUtils.isEmpty(clueModel.clue_owner)) {
                    //判断当前角色是否可以查看，如果是不可以查看，弹出独占线索弹窗
                    List<String> clueOwner = Arrays.asList(clueModel.clue_owner.split(","));
                    // For clue_owner "3,7" the ids are [3, 7]: role 7 goes on to the password
                    // check, role 5 gets the exclusive-clue dialog. A null or empty id list leads
                    // to no action.
                    List<Integer> clueOwnerIds = CommonUtil.toIntegerList(clueOwner);
                    if (clueOwnerIds != null && clueOwnerIds.size() > 0) {
                        if (clueOwnerIds.contains(mRoleId)) {
                            checkPwdClue(clueModel, position);
                        } else {
                            clickListener.showExclusiveClueDialog();
                        }
                    }
                } else {
                    // Reached only when clue_owner is empty and a password is set.
                    checkPwdClue(clueModel, position);
                }
            }
        }
    }
}
