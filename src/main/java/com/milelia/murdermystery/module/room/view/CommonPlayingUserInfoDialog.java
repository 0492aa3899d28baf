/*
 * Shows a player's profile card in a room as one shared dialog instance. A caller gets the
 * instance with getInstance, sets the room id, the voice-control flag and the listeners, and then
 * calls create. create fetches the profile asynchronously, and only a successful response inflates
 * the layout, binds the widgets and fills them. The fetched model and its friend status stay in
 * fields that the button handlers read later. Closing, cancelling or dismissing clears the static
 * instance, so the next getInstance builds a new dialog.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.view.ToastUtil;

public class CommonPlayingUserInfoDialog extends BaseDialog {



    /**
     * Holds the single live dialog. close resets it to null so a later getInstance creates a fresh
     * one.
     */
    private static CommonPlayingUserInfoDialog instance;
    private Context context;

    private TextView tvName;
    private TextView tvUserId;
    private TextView tvAge;
    private TextView tvGender;
    private TextView tvConstellation;
    private TextView tvIntroduction;
    private TextView tvCompletedScript; // 完成的剧本数
    private TextView tvRun; // 逃了几场
    private TextView tvSuccessScript; // 成功的剧本数
    private TextView tvScore; // 当前积分数
    private ImageView ivUserIcon;

    private Button btnTop;
    private ImageView iv_head_frame;
    private Button btnBottom;
    private Button btn_report;
    private ImageView iv_voice_control;
    private RelativeLayout rl_header_voice_off;



    private Button btn_add_black_list;
    private LinearLayout ll_black_list_in_dialog;

    private OnDialogClickListener clickListener;
    private OnReportClickListener clickReportListener;

    private CommonEngine commonEngine;
    /**
     * Assigned only after initData has run in the profile callback. Until a response arrives, the
     * bottom, report and blacklist handlers see null and do nothing.
     */
    private UserModel mUserModel;
    /**
     * Part of the preferences key "room_voice_turn_off_" + id that initData reads. It stays 0
     * unless setRoomId is called before the profile response arrives.
     */
    private int mRoomId;
    private boolean isOwner = false;
    private boolean isSelf = false;
    /**
     * 依靠当前是否使用语音聊天来决定是否显示对方语音状态
     */
    private boolean useVoiceControl = false;
    /**
     * Copied from the fetched profile. initData reads -1, 0 and 1 to choose the bottom button and
     * the blacklist button, and any other value leaves the layout defaults.
     */
    private int friend_status;

    private CommonPlayingUserInfoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked locking creates the dialog once. The context is used only on that first
     * creation, so later calls with another context return the dialog bound to the first one.
     */
    public static CommonPlayingUserInfoDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonPlayingUserInfoDialog.class) {
                if (instance == null) {
                    instance = new CommonPlayingUserInfoDialog(context, R.style.baseDialog);

                }
            }
        }
        return instance;
    }

    /**
     * Only stores the flags and requests the profile. Nothing is inflated or shown until
     * onResponse runs, and onError does nothing, so a failed request leaves the dialog without
     * content.
     */
    public void create(final String userId, boolean isOwner, boolean isSelf) {

        this.isOwner = isOwner;
        this.isSelf = isSelf;

        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        if (null != commonEngine) {
            commonEngine.getUserProfile(userId, new Callback<UserModel>() {
                @Override
                public void onResponse(final UserModel userBean) {
                    if (context == null) {
                        return;
                    }
                    // If data is null, friend_status keeps its previous value. initData then
                    // returns early, leaving the freshly inflated layout unfilled.
                    if (userBean.data != null) {
                        friend_status = userBean.data.friend_status;
                    }
                    // The widgets must be bound before initData writes into them. mUserModel is
                    // set last, but before the user can click, so the handlers installed by
                    // initView find it.
                    createDialog();
                    initData(userBean.data);
                    mUserModel = userBean;
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }

    }

    public int getFriend_status() {
        return friend_status;
    }

    /**
     * Inflates the card layout, binds it and fixes the window at 345 by 244 dp, converted to
     * pixels.
     */
    private void createDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_user_info, null);
        initView();
        setContentView(view);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = CommonUtil.dpToPx(345.0F);
            params.height = CommonUtil.dpToPx(244.0F);
            getWindow().setAttributes(params);
        }
    }

    /**
     * Binds every widget field and installs the click handlers. It must run before initData, which
     * dereferences these fields without null checks.
     */
    public void initView() {

        btnTop = (Button) view.findViewById(R.id.btn_kick_out_of_room);

        btn_report = (Button) view.findViewById(R.id.btn_report);
        iv_voice_control = (ImageView) view.findViewById(R.id.iv_voice_control);
        btn_add_black_list = (Button) view.findViewById(R.id.btn_add_black_list);

        btnBottom = (Button) view.findViewById(R.id.btn_user_info_bottom);

        ivUserIcon = (ImageView) view.findViewById(R.id.iv_usi_icon);
        iv_head_frame = (ImageView) view.findViewById(R.id.iv_head_frame);
        tvName = (TextView) view.findViewById(R.id.tv_usi_name);
        tvUserId = (TextView) view.findViewById(R.id.tv_usi_userid);
        tvAge = (TextView) view.findViewById(R.id.tv_usi_age);
        tvGender = (TextView) view.findViewById(R.id.tv_usi_gender);
        tvConstellation = (TextView) view.findViewById(R.id.tv_usi_constellation);
        tvIntroduction = (TextView) view.findViewById(R.id.tv_usi_introduction);
        rl_header_voice_off = (RelativeLayout) view.findViewById(R.id.rl_header_voice_off);

        ll_black_list_in_dialog = (LinearLayout) view.findViewById(R.id.ll_black_list_in_dialog);

        tvCompletedScript = (TextView) view.findViewById(R.id.tv_ugi_completed_script_times);
        tvRun = (TextView) view.findViewById(R.id.tv_ugi_escape_times);
        tvSuccessScript = (TextView) view.findViewById(R.id.tv_pi_success_script_times);
        tvScore = (TextView) view.findViewById(R.id.tv_ugi_current_score);

        // The kick-out button is always hidden on this card, whatever isOwner holds.
        btnTop.setVisibility(View.GONE);


        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && null != mUserModel) {
                    clickListener.onClickBottomBtn(mUserModel.data.friend_status, mUserModel.data.id);
                }
            }
        });


        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickReportListener != null && null != mUserModel) {
                    clickReportListener.onClickReportBtn(mUserModel.data.id);
                }
            }
        });


        iv_voice_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds "turn" or "off", as set by showVoiceTurn in initData. For example,
                // a click on "turn" switches the image to the off icon, sets the tag to "off",
                // shows the muted overlay and reports false to the listener.
                if (iv_voice_control.getTag().equals("turn")) {
                    iv_voice_control.setImageResource(R.drawable.ic_voice_off);
                    iv_voice_control.setTag("off");
                    rl_header_voice_off.setVisibility(View.VISIBLE);

                    if (clickListener != null) {
                        clickListener.onClickVoiceControlBtn(false);
                    }
                } else {
                    iv_voice_control.setImageResource(R.drawable.ic_voice_turn);
                    iv_voice_control.setTag("turn");
                    rl_header_voice_off.setVisibility(View.GONE);

                    if (clickListener != null) {
                        clickListener.onClickVoiceControlBtn(true);
                    }
                }
            }
        });

        btn_add_black_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses its own engine rather than the field, so blacklisting does not depend on
                // create having fetched one.
                CommonEngine engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
                if (mUserModel != null) {
                    // Comparing against the current user's id means a player cannot blacklist
                    // themselves.
                    if (CommonUtil.getUserId().equals(mUserModel.data.id)) {
                        return;
                    }
                    engine.addBlackList(mUserModel.data.id, new Callback<BaseModel>() {
                        @Override
                        public void onResponse(BaseModel baseModel) {
                            // A code of 0 counts as success. The button is then hidden so the same
                            // request cannot be sent again from this card.
                            if (baseModel.code == 0) {
                                ToastUtil.show(context, R.string.add_black_list_success, Toast.LENGTH_SHORT);
                                btn_add_black_list.setVisibility(View.GONE);
                            } else {
                                ToastUtil.show(context, R.string.add_black_list_fail, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(context, R.string.add_black_list_exception, Toast.LENGTH_SHORT);

                        }
                    });
                }
            }
        });

    }

    /**
     * Fills the bound widgets from the profile and picks which action buttons appear. A null bean
     * leaves the layout untouched.
     */
    public void initData(UserModel.DataBean bean) {
        if (bean == null) {
            return;
        }
        tvName.setText(bean.nickname);
        tvUserId.setText("用户ID：" + bean.id);

        // The age number is followed by a localized suffix string.
        tvAge.setText(bean.age + context.getString(R.string.age));

        // sex 1 shows male and 2 shows female. Any other value hides the gender label entirely.
        if (bean.sex == 1) {
            tvGender.setVisibility(View.VISIBLE);
            tvGender.setText(context.getString(R.string.male));
        } else if (bean.sex == 2) {
            tvGender.setVisibility(View.VISIBLE);
            tvGender.setText(context.getString(R.string.female));
        } else {
            tvGender.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.signName)) {
            tvConstellation.setText(bean.signName);
            tvConstellation.setVisibility(View.VISIBLE);
        } else {
            tvConstellation.setVisibility(View.GONE);
        }

        // The introduction is set only when it is non-empty. Otherwise the layout's own text
        // stays.
        if (bean.introduction != null && !"".equals(bean.introduction)) {
            tvIntroduction.setText(bean.introduction);
        }

        // Report, voice and friend or blacklist controls apply only to other players. The voice
        // icon also needs useVoiceControl, which must be set before the response arrives.
        if (!isSelf) {

            btn_report.setVisibility(View.VISIBLE);
            if (useVoiceControl) {
                iv_voice_control.setVisibility(View.VISIBLE);
            } else {
                iv_voice_control.setVisibility(View.GONE);
            }

            // A player already on the blacklist gets a notice in place of both the friend button
            // and the blacklist button.
            if (bean.is_blacklist) {
                ll_black_list_in_dialog.setVisibility(View.VISIBLE);
                btnBottom.setVisibility(View.GONE);
                btn_add_black_list.setVisibility(View.GONE);

            } else {
                ll_black_list_in_dialog.setVisibility(View.GONE);
                btnBottom.setVisibility(View.VISIBLE);
                // With -1 the bottom button reads "add friend" and blacklisting is offered. With 0
                // the bottom button is hidden but blacklisting stays. With 1 it reads "talk in
                // room" and blacklisting is hidden.
                if (friend_status == -1) {
                    btnBottom.setText(R.string.add_friend);
                    btn_add_black_list.setVisibility(View.VISIBLE);

                } else if (friend_status == 0) {
                    btnBottom.setVisibility(View.GONE);
                    btn_add_black_list.setVisibility(View.VISIBLE);
                } else if (friend_status == 1) {
                    btnBottom.setText(R.string.game_talk_in_room);
                    btn_add_black_list.setVisibility(View.GONE);
                }
            }

            // The muted players of a room are stored as one comma-separated id string. For
            // example, "12,34" with bean.id "34" splits into "12" and "34", matches and shows the
            // off state. A single id is compared directly, and an empty value shows the on state.
            String voice_turn_off = GamePrefs.getInstance().getString("room_voice_turn_off_" + mRoomId, "");
            if (!TextUtils.isEmpty(voice_turn_off)) {
                if (voice_turn_off.contains(",")) {
                    String[] userIds = voice_turn_off.split(",");
                    boolean turnedOff = false;
                    for (String userId : userIds) {
                        if (userId.equals(bean.id)) {
                            showVoiceTurn(false);
                            turnedOff = true;
                            break;
                        }
                    }
                    if (!turnedOff) {
                        showVoiceTurn(true);
                    }
                } else {
                    if (voice_turn_off.equals(bean.id)) {
                        showVoiceTurn(false);
                    } else {
                        showVoiceTurn(true);
                    }
                }
            } else {
                showVoiceTurn(true);
            }

        } else {
            // The player's own card has no action buttons.
            btnBottom.setVisibility(View.GONE);
            iv_voice_control.setVisibility(View.GONE);
            btn_report.setVisibility(View.GONE);
            btn_add_black_list.setVisibility(View.GONE);
        }

        // 头像
        ImageLoader.loadRectUrl(context, bean.avatar, ivUserIcon, 5);

        // An empty frame URL loads a transparent drawable, so no frame image is shown.
        if (!TextUtils.isEmpty(bean.avatar_frame)) {
            ImageLoader.loadUrl(this.context, bean.avatar_frame, this.iv_head_frame);
        } else {
            this.iv_head_frame.setImageResource(R.drawable.tran);
        }
        tvCompletedScript.setText(bean.script_num);
        tvRun.setText(bean.escape_num);
        tvSuccessScript.setText(bean.success_num);
        tvScore.setText(String.valueOf(bean.score));
    }

    /**
     * 显示用户状态是开启还是关闭
     *
     * @param turnOn true:显示打开状态，false：显示关闭状态
     */
    private void showVoiceTurn(boolean turnOn) {
        // Keeps the icon image, the tag and the muted overlay in step. The click handler reads the
        // tag to decide which way to toggle.
        if (turnOn) {
            iv_voice_control.setImageResource(R.drawable.ic_voice_turn);
            iv_voice_control.setTag("turn");
            rl_header_voice_off.setVisibility(View.GONE);
        } else {
            iv_voice_control.setImageResource(R.drawable.ic_voice_off);
            iv_voice_control.setTag("off");
            rl_header_voice_off.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read only inside initData, so it must be set before the profile response arrives.
     */
    public void setUseVoiceControl(boolean useVoiceControl) {
        this.useVoiceControl = useVoiceControl;
    }

    /**
     * Clearing the static reference lets the next getInstance build a new dialog.
     */
    @Override
    public void close() {
        super.close();
        instance = null;
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickReportListener(OnReportClickListener clickReportListener) {
        this.clickReportListener = clickReportListener;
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
     * Cancelling and dismissing both go through close, so every way of leaving the card releases
     * the shared instance.
     */
    @Override
    public void onCancelCallback() {
        this.close();
    }

    @Override
    public void onDismissCallback() {
        this.close();
    }

    public void setRoomId(int mRoomId) {
        this.mRoomId = mRoomId;
    }

    /**
     * Receives bottom-button clicks with the profile's friend status and id, along with changes to
     * the voice state.
     */
    public interface OnDialogClickListener {
        void onClickBottomBtn(int friend_status, String id);

        /**
         * isVoiceOn is true when voice is turned back on, and false when it is muted.
         */
        void onClickVoiceControlBtn(boolean isVoiceOn);
    }

    public interface OnReportClickListener {
        void onClickReportBtn(String id);
    }
}
