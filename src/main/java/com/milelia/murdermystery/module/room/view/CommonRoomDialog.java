/*
 * Collects a four-digit room number in a shared dialog. An EditText capped at four characters
 * takes the typing, and each change is mirrored digit by digit into four boxes. A caller gets the
 * instance, sets the listener and calls create with a title. Confirm passes the typed text to the
 * listener, while both the close button and cancelling report onClickClose. Dismissing or closing
 * clears the static instance.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.Vector;

/**
 * 输入房间号的对话框
 */
public class CommonRoomDialog extends BaseDialog {


    /**
     * Sets both the input length cap and the number of display boxes walked in loops.
     * initInputNumber binds exactly four boxes, so this value and the layout must match.
     */
    private static final int ROOM_NUMBER_LENGTH = 4;
    private static CommonRoomDialog instance;
    private Context context;

    private TextView tvTitle;
    private Vector<TextView> vecInputNumber;
    private EditText etRoomNumber;
    /**
     * Stays null until the first text change. updateInputNumber runs only from the watcher, after
     * this field has been assigned.
     */
    private String roomNumber;

    private Button btnConfirm;
    private RelativeLayout imgbtnClose;


    private OnDialogClickListener clickListener;

    private CommonRoomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static CommonRoomDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonRoomDialog.class) {
                if (instance == null) {
                    instance = new CommonRoomDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * The init methods need the inflated view, so inflation comes first. The window height is
     * fixed at 211 dp, and the soft keyboard is requested visible so typing can start at once.
     */
    public void create(String title) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_room, null);
        initTitle(title);
        initInputNumber();
        initEditText();
        initButton();

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height =  CommonUtil.dpToPx(211.0F);
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    /**
     * 初始化标题
     *
     * @param title 标题内容
     */
    private void initTitle(String title) {
        tvTitle = (TextView) view.findViewById(R.id.tv_cr_title);
        tvTitle.setText(title);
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
     * 初始化输入房间号的容器
     */
    private void initInputNumber() {
        // The boxes are added in digit order, so index i displays character i of the room number.
        vecInputNumber = new Vector<>();
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_number0));
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_number1));
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_number2));
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_number3));

        for (int i = 0; i < ROOM_NUMBER_LENGTH; ++i) {
            vecInputNumber.get(i).setText("");
        }
    }

    /**
     * 更新房间号
     */
    private void updateInputNumber() {
        // Each box shows one digit or stays blank. For example, with "12" boxes 0 and 1 show "1"
        // and "2" on ic_pwd_default_frame, and boxes 2 and 3 are empty on ic_pwd_frame.
        for (int i = 0; i < ROOM_NUMBER_LENGTH; ++i) {
            if (i < roomNumber.length()) {
                vecInputNumber.get(i).setText(String.valueOf(roomNumber.charAt(i)));
                vecInputNumber.get(i).setBackgroundResource(R.drawable.ic_pwd_default_frame);
            } else {
                vecInputNumber.get(i).setText("");
                vecInputNumber.get(i).setBackgroundResource(R.drawable.ic_pwd_frame);
            }
        }
    }

    /**
     * 初始化接受输入的EditText
     */
    private void initEditText() {
        etRoomNumber = (EditText) view.findViewById(R.id.et_cr_room_number);
        // The length filter keeps the text at four characters or fewer, so roomNumber never
        // indexes past the boxes.
        etRoomNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ROOM_NUMBER_LENGTH)});
        etRoomNumber.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                roomNumber = s.toString();
                updateInputNumber();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化按钮
     */
    private void initButton() {
        btnConfirm = (Button) view.findViewById(R.id.btn_cr_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The length is not checked here, so the listener may receive fewer than four
                    // characters or an empty string.
                    String number = etRoomNumber.getText().toString().trim();
                    clickListener.onClickConfirm(number);
                }
            }
        });

        imgbtnClose = (RelativeLayout) view.findViewById(R.id.ibtn_cr_close);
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
     * Cancelling is reported as a close click. The singleton is cleared by onDismissCallback or
     * close, not here.
     */
    @Override
    public void onCancelCallback() {
        if (clickListener != null) {
            clickListener.onClickClose();
        }
    }

    @Override
    public void onDismissCallback() {
        // Clears the shared reference on any dismissal, so the next getInstance builds a new
        // dialog.
        instance = null;
    }


    /**
     * 对话框回调接口
     */
    public interface OnDialogClickListener {
        /**
         * 点击确定键
         *
         * @param roomNumber 房间id
         */
        void onClickConfirm(String roomNumber);

        /**
         * 点击关闭键
         */
        void onClickClose();
    }

}
