/*
 * Shows a message with one or two buttons in a shared dialog. createSingleDialog and
 * createTwoDialog pick different layouts, and both then set the message, the confirm label and the
 * close icon. The two-button form adds a cancel button that reports as a close. The click handlers
 * only notify the listener and never close the dialog themselves. Dismissing or closing clears the
 * static instance.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * 显示内容和按钮的通用对话框
 */
public class CommonScriptDialog extends BaseDialog {


    private static CommonScriptDialog instance;
    private Context context;

    private TextView tvContent;

    private Button btnConfirm;
    private ImageButton imgbtnClose;


    private OnDialogClickListener clickListener;

    private CommonScriptDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked locking creates the dialog once. The context passed on later calls is ignored
     * while an instance exists.
     */
    public static CommonScriptDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonScriptDialog.class) {
                if (instance == null) {
                    instance = new CommonScriptDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * The layout is inflated before the init methods look up widgets in it. The window height is
     * fixed at 211 dp, converted to pixels.
     */
    public void createSingleDialog(String content, int sureBtnTextId) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_script, null);
        initContent(content);
        initButton(sureBtnTextId);
        setContentView(view);
        setCancelable(true, true);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = CommonUtil.dpToPx(211.0F);
        getWindow().setAttributes(params);
    }

    /**
     * The two-button layout must also contain btn_cr_cancel, which initCancelBtn binds after the
     * shared content and confirm setup.
     */
    public void createTwoDialog(String content, int sureBtnTextId, int cancelBtnTextId) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_script_two, null);
        initContent(content);
        initButton(sureBtnTextId);
        initCancelBtn(cancelBtnTextId);
        setContentView(view);

        setCancelable(true, true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = CommonUtil.dpToPx(211.0F);
        getWindow().setAttributes(params);
    }

    /**
     * Cancel reports onClickClose, the same call as the close icon and back-cancel, so the
     * listener cannot tell these three apart.
     */
    private void initCancelBtn(int cancelBtnTextId) {
        Button btnCancel = (Button) view.findViewById(R.id.btn_cr_cancel);
        btnCancel.setText(cancelBtnTextId);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickClose();
                }
            }
        });
    }

    /**
     * 初始化内容
     *
     * @param content 内容
     */
    private void initContent(String content) {
        tvContent = (TextView) view.findViewById(R.id.tv_cr_content);
        tvContent.setText(content);
    }

    /**
     * 关闭对话款
     */
    @Override
    public void close() {
        super.close();
        instance = null;
    }




    /**
     * 初始化按钮
     */
    private void initButton(int btnTextId) {
        btnConfirm = (Button) view.findViewById(R.id.btn_cr_confirm);
        btnConfirm.setText(btnTextId);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickConfirm();
                }
            }
        });

        imgbtnClose = (ImageButton) view.findViewById(R.id.ibtn_cr_close);
        imgbtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickClose();
                }
            }
        });
    }


    /**
     * 设置点击监听
     *
     * @param listener
     */
    public void setClickListener(OnDialogClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Cancelling is reported to the listener as a close click. Clearing the singleton is left to
     * dismissal or close.
     */
    @Override
    public void onCancelCallback() {
        if (clickListener != null) {
            clickListener.onClickClose();
        }
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }


    /**
     * 对话框回调接口
     */
    public interface OnDialogClickListener {
        /**
         * 点击确定键
         */
        void onClickConfirm();

        /**
         * 点击关闭键
         */
        void onClickClose();
    }

}
