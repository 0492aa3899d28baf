/*
 * Lets the user choose which of the two accounts in a BindWechatModel, weixin_user or phone_user,
 * becomes the master of a merge, and reports the choice through MergeListener. One shared instance
 * comes from getInstance. It is reset to null on close or dismissal, so the next call builds a new
 * dialog with the context passed at that time. showAccounts must run before the dialog is shown,
 * because it inflates the layout, wires the views through bindViews and sizes the window. The
 * selection is stored in the String tags "select" and "unselect" on the two check buttons, and the
 * row handlers keep at most one of them selected.
 */
package com.milelia.murdermystery.module.user.award;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.module.user.model.BindWechatModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

public class ChooseAccountDialog extends BaseDialog {

    private ImageButton wechatCheck;
    private ImageButton phoneCheck;
    private ImageView wechatAvatar;
    private ImageView phoneAvatar;
    private TextView wechatName;
    private TextView phoneName;
    private TextView wechatScore;
    private TextView phoneScore;
    private LinearLayout wechatLayout;
    private LinearLayout phoneLayout;
    private ImageButton closeButton;
    private Button confirmButton;
    private BindWechatModel model;
    private Context context;
    private MergeListener listener;

    /**
     * The shared instance. While it is non-null, getInstance ignores its context argument and
     * returns this dialog.
     */
    private static ChooseAccountDialog instance;

    private ChooseAccountDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked locking: the first test skips the lock once an instance exists, and the
     * second test inside the lock stops two threads from both creating one.
     */
    public static ChooseAccountDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ChooseAccountDialog.class) {
                if (instance == null) {
                    instance = new ChooseAccountDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    /**
     * Each call re-inflates the layout, so a reused instance shows fresh rows for the new model,
     * and the starting selection comes from the layout again.
     */
    public void showAccounts(BindWechatModel model) {
        this.model = model;

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_choose_one_account_bind, null);
        bindViews();

        setContentView(view);
        //设置dialog的大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is a fixed square, 325 dp on each side.
        params.width = CommonUtil.dpToPx(325);
        params.height = CommonUtil.dpToPx(325);

        getWindow().setAttributes(params);
    }

    /**
     * Reads model.data, so model must be set first, as showAccounts does.
     */
    public void bindViews() {
        closeButton = (ImageButton) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        confirmButton = (Button) view.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // masterId is the id of whichever account is selected. If neither is selected,
                    // a toast asks the user to choose and the dialog stays open. With no listener
                    // set, the button does nothing.
                    if (wechatCheck.getTag().equals("select")) {
                        dismiss();
                        listener.onMerge(model.data.weixin_user.id, model.data.phone_user.id, model.data.weixin_user.id);

                        ChooseAccountDialog.this.dismiss();
                    } else if (phoneCheck.getTag().equals("select")) {
                        dismiss();
                        listener.onMerge(model.data.weixin_user.id, model.data.phone_user.id, model.data.phone_user.id);
                    } else {
                        ToastUtil.show(context, context.getString(R.string.choose_one_account_to_merge), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // Both check buttons need a non-null tag from the layout, because every handler calls
        // getTag().equals on it.
        wechatCheck = (ImageButton) view.findViewById(R.id.cb_input_wechat);
        phoneCheck = (ImageButton) view.findViewById(R.id.cb_input_phone);
        wechatAvatar = (ImageView) view.findViewById(R.id.iv_account_wechat);
        phoneAvatar = (ImageView) view.findViewById(R.id.iv_account_phone);
        wechatName = (TextView) view.findViewById(R.id.tv_account_wechat);
        phoneName = (TextView) view.findViewById(R.id.tv_account_phone);
        wechatScore = (TextView) view.findViewById(R.id.tv_wechat_score);
        phoneScore = (TextView) view.findViewById(R.id.tv_phone_score);
        wechatLayout = (LinearLayout) view.findViewById(R.id.ll_wechat);
        phoneLayout = (LinearLayout) view.findViewById(R.id.ll_phone);

        BindWechatModel.DataBean.WeixinUserBean wechatAccount = model.data.weixin_user;
        BindWechatModel.DataBean.PhoneUserBean phoneAccount = model.data.phone_user;

        ImageLoader.loadRectUrl(context, wechatAccount.avatar, wechatAvatar, CommonUtil.dpToPx(context, 5));
        ImageLoader.loadRectUrl(context, phoneAccount.avatar, phoneAvatar, CommonUtil.dpToPx(context, 5));

        wechatName.setText(wechatAccount.nickname);
        phoneName.setText(phoneAccount.nickname);
        // Each score line is the localized score label, a space, and the number.
        wechatScore.setText(context.getString(R.string.score) + " " + String.valueOf(wechatAccount.score));
        phoneScore.setText(context.getString(R.string.score) + " " + String.valueOf(phoneAccount.score));

        // Tapping a row first unselects the other row if it is selected, then toggles its own
        // selection. For example, with phone selected, tapping this row leaves only the wechat
        // side selected, and tapping it again leaves neither selected.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneCheck.getTag().equals("select")) {
                    phoneCheck.setTag("unselect");
                    phoneCheck.setBackgroundResource(R.drawable.btn_room_level_unselect);
                    phoneLayout.setBackgroundResource(R.drawable.shape_choose_account_bg);
                }

                toggleWechatSelection();
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wechatCheck.getTag().equals("select")) {
                    wechatCheck.setTag("unselect");
                    wechatCheck.setBackgroundResource(R.drawable.btn_room_level_unselect);
                    wechatLayout.setBackgroundResource(R.drawable.shape_choose_account_bg);
                }

                togglePhoneSelection();
            }
        });
    }

    /**
     * Flips wechatCheck's tag and swaps the check icon and row background to match. Any tag other
     * than "unselect" is treated as selected.
     */
    private void toggleWechatSelection() {
        if (wechatCheck.getTag().equals("unselect")) {
            wechatCheck.setTag("select");
            wechatCheck.setBackgroundResource(R.drawable.btn_room_level_select);
            wechatLayout.setBackgroundResource(R.drawable.shape_choose_account_hover_bg);
        } else {
            wechatCheck.setTag("unselect");
            wechatCheck.setBackgroundResource(R.drawable.btn_room_level_unselect);
            wechatLayout.setBackgroundResource(R.drawable.shape_choose_account_bg);
        }
    }

    /**
     * Applies the same flip to the phone row.
     */
    private void togglePhoneSelection() {
        if (phoneCheck.getTag().equals("unselect")) {
            phoneCheck.setTag("select");
            phoneCheck.setBackgroundResource(R.drawable.btn_room_level_select);
            phoneLayout.setBackgroundResource(R.drawable.shape_choose_account_hover_bg);
        } else {
            phoneCheck.setTag("unselect");
            phoneCheck.setBackgroundResource(R.drawable.btn_room_level_unselect);
            phoneLayout.setBackgroundResource(R.drawable.shape_choose_account_bg);
        }
    }

    public void setListener(MergeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // 接口
    public interface MergeListener {
        /**
         * masterId always equals either wechatId or phoneId.
         */
        void onMerge(int wechatId, int phoneId, int masterId);
    }

    /**
     * Cancelling goes through close, so the shared instance is released too.
     */
    @Override
    public void onCancelCallback() {
        close();
    }

    /**
     * Clears the shared instance however the dialog was dismissed, so getInstance builds a new one
     * next time.
     */
    @Override
    public void onDismissCallback() {
        instance = null;
    }

    /**
     * After BaseDialog's close, forgets the shared instance as well.
     */
    @Override
    public void close() {
        super.close();
        instance = null;
    }

}
