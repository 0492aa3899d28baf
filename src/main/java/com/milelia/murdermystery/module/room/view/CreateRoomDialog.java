/*
 * Collects the settings for a new room and hands them to a listener. create(roleNum) inflates the
 * form and sets up the name field, the four-digit password shown across four boxes, the time-limit
 * and room-type radio groups, and the buttons. Confirm turns the inputs into a name, a room type
 * code, a time-limit flag and a password for onClickSure. Cancel and the dialog's cancel event
 * both call onClickCancel, and dismissing the dialog clears the shared instance.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.Vector;

public class CreateRoomDialog extends BaseDialog {

    private static final int ROOMNAME_LENGTH = 10;  // 房间名称限制10个字符
    /**
     * The password is capped at four characters to match the four display boxes filled in
     * updateInputNumber.
     */
    private static final int PASSWORD_LENGTH = 4;


    private static CreateRoomDialog instance;

    private Context context;

    private EditText etRoomName;
    private EditText etRoomPassword;
    private Button btnCancel;
    private Button btnConfirm;
    private Vector<TextView> vecInputNumber;
    /**
     * Copy of the password field's text, refreshed on every edit and read by updateInputNumber.
     */
    private String password = "";
    /**
     * Set by create; a value of 1 disables the video-room option.
     */
    private int roleNum = 0;

    private RadioGroup rg_time_type;
    private RadioGroup rg_room_type;
    private InterceptRadioButton rb_video_room;
    private RadioButton rb_text_room;


    private CreateRoomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Same shared-instance pattern as the other dialogs; the context is used only when the
     * instance is first built.
     */
    public static CreateRoomDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CreateRoomDialog.class) {
                if (instance == null) {
                    instance = new CreateRoomDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the view and must be called before the dialog is shown. roleNum is stored before
     * initRadioGroup, because that step reads it.
     */
    public void create(int roleNum) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_create_room, null);
        this.roleNum = roleNum;
        initRoomName();
        initInputNumber();
        initEditText();
        initButton();
        initRadioGroup();
        setContentView(view);
        Window window = getWindow();
        // The width of 297 dp and height of 574 dp are converted to pixels on the window's
        // attribute object.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CommonUtil.dpToPx(297.0F);
        layoutParams.height = CommonUtil.dpToPx(574.0F);
    }

    @Override
    public void close() {
        super.close();
        // Clearing the instance lets the next getInstance build a new form.
        instance = null;
    }

    private void initRoomName() {
        etRoomName = (EditText) view.findViewById(R.id.et_cr_room_name);
        etRoomName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ROOMNAME_LENGTH)});
    }

    private void initInputNumber() {
        vecInputNumber = new Vector<>();
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_password_number0));
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_password_number1));
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_password_number2));
        vecInputNumber.add((TextView) view.findViewById(R.id.tv_cr_password_number3));
        // The loop bound of 4 matches the four views added above, which start empty.
        for (int i = 0; i < 4; ++i) {
            vecInputNumber.get(i).setText("");
        }
    }

    /**
     * For example, with password "12", boxes 0 and 1 show "1" and "2" with the default frame, and
     * boxes 2 and 3 are blank with ic_pwd_frame.
     */
    private void updateInputNumber() {
        for (int i = 0; i < 4; ++i) {
            if (i < password.length()) {
                vecInputNumber.get(i).setText(String.valueOf(password.charAt(i)));
                vecInputNumber.get(i).setBackgroundResource(R.drawable.ic_pwd_default_frame);
            } else {
                vecInputNumber.get(i).setText("");
                vecInputNumber.get(i).setBackgroundResource(R.drawable.ic_pwd_frame);
            }
        }
    }

    private void initEditText() {
        etRoomPassword = (EditText) view.findViewById(R.id.et_cr_room_password);
        etRoomPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        etRoomPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after each edit, so the boxes always mirror the current text, including
                // deletions.
                password = s.toString();
                updateInputNumber();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initRadioGroup() {
        rg_time_type = (RadioGroup) view.findViewById(R.id.rg_time_type);
        rb_video_room = (InterceptRadioButton) view.findViewById(R.id.rb_video_room);
        rb_text_room = (RadioButton) view.findViewById(R.id.rb_text_room);
        rg_room_type = (RadioGroup) view.findViewById(R.id.rg_room_type);

        // The video radio button gets roleNum so it can apply its own handling for it.
        rb_video_room.setRoleNum(roleNum);

        // When roleNum is 1, the video option is disabled and text room is preselected.
        if (roleNum == 1) {
            rb_video_room.setEnabled(false);
            rb_video_room.setButtonDrawable(R.drawable.btn_room_level_disable);

            rb_text_room.setChecked(true);
        }

        // If a tap reaches the video option while roleNum is 1, a toast explains why video is not
        // offered.
        rb_video_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleNum == 1) {
                    ToastUtil.show(context, R.string.single_script_no_need_video, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initButton() {
        btnCancel = (Button) view.findViewById(R.id.btn_cr_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickCancel();
                }
            }
        });
        btnConfirm = (Button) view.findViewById(R.id.btn_cr_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // A name that is empty, or only whitespace after trimming, falls back to the
                    // default room name. For example, "  " trims to "" and becomes the default.
                    String roomName = etRoomName.getText() != null && !TextUtils.isEmpty(etRoomName.getText().toString()) ? etRoomName.getText().toString().trim() : "";
                    if (TextUtils.isEmpty(roomName)) {
                        roomName = context.getString(R.string.room_default_name);
                    }
                    String roomPassword = etRoomPassword.getText().toString().trim();
                    int roomType;
                    // Text room gives type 1; the video option or no selection gives 0.
                    switch (rg_room_type.getCheckedRadioButtonId()) {
                        case R.id.rb_text_room:
                            roomType = 1;
                            break;
                        default:
                            roomType = 0;
                            break;
                    }
                    int noTimeLimit = 0;  // default value
                    // The time-limit flag is 1 only when "no time" is checked, and 0 otherwise.
                    if (rg_time_type.getCheckedRadioButtonId() == R.id.rb_no_time) {
                        noTimeLimit = 1;
                    }
                    // Confirm does not close the dialog itself; that is left to the listener.
                    clickListener.onClickSure(roomName, roomType, noTimeLimit, roomPassword);

                }
            }
        });
    }

    public interface OnDialogClickListener {
        void onClickCancel();

        void onClickSure(String roomName, int roomType, int noTimeLimit, String roomPassword);
    }

    private OnDialogClickListener clickListener;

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
        // A cancel event is reported the same way as the cancel button.
        if (clickListener != null) {
            clickListener.onClickCancel();
        }
    }

    @Override
    public void onDismissCallback() {
        // Dismissing only clears the shared instance and does not call close.
        instance = null;
    }
}
