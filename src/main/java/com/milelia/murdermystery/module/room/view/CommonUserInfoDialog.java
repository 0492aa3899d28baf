/*
 * Shows one user's profile card inside a room and turns taps on it into callbacks for the room
 * screen. getInstance hands out one shared dialog, and create then asks CommonEngine for the
 * user's profile. When the profile arrives, the callback inflates the layout, wires the buttons in
 * initView and fills them in initData, which reads isSelf, isOwner, friend_status, useVoiceControl
 * and mRoomId. For that reason, setRoomId and setUseVoiceControl must be called before the profile
 * response comes back. Most taps are handed to the two listener interfaces, but the blacklist
 * button calls the engine itself and records the result in BlackListPresenter. Closing, cancelling
 * or dismissing the dialog clears the shared instance.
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
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.friend.model.BlackListModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.presenter.BlackListPresenter;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.view.ToastUtil;

public class CommonUserInfoDialog extends BaseDialog {

    /**
     * Shared instance returned by getInstance; close sets it to null, so the next getInstance
     * builds a fresh dialog.
     */
    private static CommonUserInfoDialog instance;

    private Context context;

    private boolean isOwner = false;

    private boolean isSelf = false;

    /**
     * Read only in initData, so setUseVoiceControl has no effect on a card that is already filled.
     */
    private boolean useVoiceControl = false;  // 是否启用单个或多个用户的声音控制，默认关闭

    private Button btnTop;
    private Button btnBottom;
    private Button btn_report;
    private ImageView ivUserIcon;
    private ImageView iv_head_frame;
    private ImageView iv_voice_control;  // 单个或者多个用户的，关闭或开启语音按钮
    private RelativeLayout rl_header_voice_off;// 遮住用户头像的layout
    private Button btn_add_black_list; // 增加到黑名单的按钮
    private LinearLayout ll_black_list_in_dialog;  // 用于显示增加到黑名单成功的按钮
    private TextView tvName;
    private TextView tvUserId;
    private TextView tvAge;
    private TextView tvGender;
    private TextView tvConstellation;
    private TextView tvIntroduction;
    private RelativeLayout rl_usi_age;
    private RelativeLayout rl_usi_gender;
    private RelativeLayout rl_usi_constellation;

    private TextView tvCompletedScript;
    private TextView tvRun;
    private TextView tvSuccessScript;
    private TextView tvScore;


    /**
     * Builds the preferences key "room_voice_turn_off_" + id that holds the muted users; it stays
     * 0 if setRoomId is never called.
     */
    private int mRoomId ;

    private CommonEngine commonEngine;
    private BlackListPresenter blackListPresenter;

    /**
     * Friendship state from the profile, where -1, 0 and 1 choose which bottom buttons initData
     * shows; it reads 0 before any profile has loaded.
     */
    private int friend_status;
    private UserModel mUserModel;

    private CommonUserInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The context is used only when the instance is first built; later calls with another context
     * return the existing dialog bound to the first one.
     */
    public static CommonUserInfoDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonUserInfoDialog.class) {
                if (instance == null) {
                    instance = new CommonUserInfoDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * The flags are stored first because initView reads them once the response arrives. If the
     * engine is missing, or the request fails (onError is empty), no view is built and nothing is
     * shown.
     */
    public void create(String uid, boolean isOwner, boolean isSelf) {

        this.isOwner = isOwner;
        this.isSelf = isSelf;

        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        blackListPresenter = BlackListPresenter.getInstance();

        if (commonEngine == null)
            return;

        commonEngine.getUserProfile(uid, new Callback<UserModel>() {
            @Override
            public void onResponse(UserModel userModel) {
                // Stops the view from being built when no context is held.
                if (context == null) {
                    return;
                }

                // Set before createDialog and initData because initData branches on it; mUserModel
                // is set afterwards but before any tap can reach the report or blacklist handlers.
                friend_status = userModel.data.friend_status;
                createDialog();
                initData(userModel.data);

                mUserModel = userModel;
            }

            @Override
            public void onError(Throwable reason) {
            }
        });
    }

    /**
     * Returns the friend status from the last loaded profile, or 0 if none has loaded yet.
     */
    public int getFriend_status(){
        return friend_status;
    }

    private void createDialog() {
        // Inflated without a parent; initView must run before initData because initData writes
        // into the views found here.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_user_info, null);

        initView();

        setContentView(view);
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The window is fixed at 345 by 244 dp, converted to pixels for the layout parameters.
            layoutParams.width = CommonUtil.dpToPx(345.0F);
            layoutParams.height = CommonUtil.dpToPx(244.0F);
            getWindow().setAttributes(layoutParams);
        }
    }


    public void initView() {
        btnTop = view.findViewById(R.id.btn_kick_out_of_room);
        btn_report = view.findViewById(R.id.btn_report);
        iv_voice_control = view.findViewById(R.id.iv_voice_control);
        btn_add_black_list = view.findViewById(R.id.btn_add_black_list);
        btnBottom = view.findViewById(R.id.btn_user_info_bottom);
        tvName = view.findViewById(R.id.tv_usi_name);
        tvUserId = view.findViewById(R.id.tv_usi_userid);
        tvAge = view.findViewById(R.id.tv_usi_age);
        tvGender = view.findViewById(R.id.tv_usi_gender);
        tvConstellation = view.findViewById(R.id.tv_usi_constellation);
        tvIntroduction = view.findViewById(R.id.tv_usi_introduction);
        rl_header_voice_off = view.findViewById(R.id.rl_header_voice_off);
        rl_usi_age = view.findViewById(R.id.rl_usi_age);
        rl_usi_gender = view.findViewById(R.id.rl_usi_gender);
        rl_usi_constellation = view.findViewById(R.id.rl_usi_constellation);
        ll_black_list_in_dialog = view.findViewById(R.id.ll_black_list_in_dialog);

        tvCompletedScript = view.findViewById(R.id.tv_ugi_completed_script_times);
        tvRun =view.findViewById(R.id.tv_ugi_escape_times);
        tvSuccessScript =  view.findViewById(R.id.tv_pi_success_script_times);
        tvScore =view.findViewById(R.id.tv_ugi_current_score);
        // The top button appears only when an owner looks at someone else, and it then acts as the
        // kick-out button.
        if (isSelf) {
            btnTop.setVisibility(View.GONE);
        } else if (isOwner) {
            btnTop.setVisibility(View.VISIBLE);
            btnTop.setText(R.string.kick_out_of_room);
        } else {
            btnTop.setVisibility(View.GONE);
        }
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The top and bottom buttons only forward the tap, and nothing happens if no
                // listener is set.
                if (clickListener != null) {
                    clickListener.onClickTopBtn();
                }
            }
        });
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickBottomBtn();
                }
            }
        });
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting needs a loaded profile, because the reported id comes from mUserModel.
                if (clickReportListener != null && mUserModel != null) {
                    clickReportListener.onClickReportBtn(mUserModel.data.id);
                }
            }
        });
        iv_voice_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds "turn" or "off" as set by showVoiceTurn, and a tap flips it. For
                // example, a tap on "turn" shows the mute overlay and reports false to the
                // listener.
                if ((iv_voice_control.getTag()).equals("turn")) {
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
                // A fresh engine is fetched for each tap, and nothing happens until a profile has
                // loaded.
                CommonEngine commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
                if (mUserModel != null) {
                    // A user cannot blacklist their own id.
                    if ((CommonUtil.getUserId()).equals(mUserModel.data.id)) {
                        return;
                    }
                    commonEngine.addBlackList(mUserModel.data.id, new Callback<BaseModel>() {
                        @Override
                        public void onResponse(BaseModel model) {
                            // Code 0 means success. The dialog then hides the add and bottom
                            // buttons, shows the blacklisted banner, adds a local entry to the
                            // presenter and asks the listener to refresh the member list.
                            if (model.code == 0) {
                                ToastUtil.show(context, R.string.add_black_list_success, Toast.LENGTH_SHORT);
                                btn_add_black_list.setVisibility(View.GONE);
                                btnBottom.setVisibility(View.GONE);
                                ll_black_list_in_dialog.setVisibility(View.VISIBLE);
                                BlackListModel.DataBean dataBean = new BlackListModel.DataBean();
                                dataBean.black_user_id = mUserModel.data.id;
                                dataBean.avatar = mUserModel.data.avatar;
                                dataBean.nickname = mUserModel.data.nickname;
                                blackListPresenter.addBlackData(dataBean);
                                // 通知刷新成员头像列表
                                if (clickListener != null) {
                                    clickListener.onRefreshMemberHorListNotify();
                                }
                            } else {
                                ToastUtil.show(context, R.string.add_black_list_fail, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(Throwable reason) {
                            ToastUtil.show(context, R.string.add_black_list_exception, Toast.LENGTH_SHORT);
                        }
                    });
                }

            }
        });
    }

    public void initData(UserModel.DataBean data) {
        // The icon and frame views are looked up here rather than in initView.
        ivUserIcon = view.findViewById(R.id.iv_usi_icon);
        iv_head_frame = view.findViewById(R.id.iv_head_frame);
        if (data != null) {
            ImageLoader.loadRectUrl(context, data.avatar, ivUserIcon, 5);

            // An empty frame URL shows the transparent drawable, so a frame left over from earlier
            // content is not kept.
            if (!TextUtils.isEmpty(data.avatar_frame)) {
                ImageLoader.loadUrl(context, data.avatar_frame, iv_head_frame);
            }else{
                iv_head_frame.setImageResource(R.drawable.tran);
            }


            tvName.setText(data.nickname);
            tvUserId.setText("用户ID：" + data.id);
            tvAge.setText(data.age + context.getString(R.string.age));
            // Sex 1 shows male and 2 shows female; any other value hides both the text and its
            // row.
            if (data.sex == 1) {
                tvGender.setVisibility(View.VISIBLE);
                tvGender.setText(context.getString(R.string.male));
            } else if (data.sex == 2) {
                tvGender.setVisibility(View.VISIBLE);
                tvGender.setText(context.getString(R.string.female));
            } else {
                tvGender.setVisibility(View.GONE);
                rl_usi_gender.setVisibility(View.GONE);
            }
            // An empty sign name hides the constellation row instead of leaving it blank.
            if (!TextUtils.isEmpty(data.signName)) {
                tvConstellation.setText(data.signName);
                tvConstellation.setVisibility(View.VISIBLE);
            } else {
                tvConstellation.setVisibility(View.GONE);
                rl_usi_constellation.setVisibility(View.GONE);
            }


            // The introduction is set only when it is non-empty; otherwise the layout's own text
            // stays.
            if (data.introduction != null && !"".equals(data.introduction)) {
                tvIntroduction.setText(data.introduction);
            }

            // Someone else's card always shows report; blacklist state decides the rest, and a
            // blacklisted user gets only the banner.
            if (!isSelf) {
                btn_report.setVisibility(View.VISIBLE);
                if (data.is_blacklist == true) {
                    ll_black_list_in_dialog.setVisibility(View.VISIBLE);
                    btnBottom.setVisibility(View.GONE);
                    btn_add_black_list.setVisibility(View.GONE);
                } else {
                    ll_black_list_in_dialog.setVisibility(View.GONE);
                    // Here -1 shows "add friend" plus blacklist, 0 shows only blacklist, and 1
                    // hides both; any other value leaves the layout's visibility as it is.
                    if (friend_status == -1) {
                        btnBottom.setVisibility(View.VISIBLE);
                        btnBottom.setText(R.string.add_friend);
                        btn_add_black_list.setVisibility(View.VISIBLE);
                    } else if (friend_status == 0) {
                        btnBottom.setVisibility(View.GONE);
                        btn_add_black_list.setVisibility(View.VISIBLE);
                    } else if (friend_status == 1) {
                        btnBottom.setVisibility(View.GONE);
                        btn_add_black_list.setVisibility(View.GONE);
                    }
                }
                // useVoiceControl only hides the icon; the mute state below is still worked out so
                // the tag and overlay stay correct.
                if(useVoiceControl){
                    iv_voice_control.setVisibility(View.VISIBLE);
                }else{
                    iv_voice_control.setVisibility(View.GONE);
                }
                // 取出数据，对本地存储的列表进行判断，显现音频按钮的状态
                String voiceUidList = GamePrefs.getInstance().getString("room_voice_turn_off_" + mRoomId, "");
                if (!TextUtils.isEmpty(voiceUidList)) {
                    if (voiceUidList.contains(",")) {
                        boolean isOff = false;
                        String[] split = voiceUidList.split(",");
                        for (String str : split) {
                            if (str.equals(data.id)) {
                                isOff = true;
                                break;
                            }
                        }
                        if (isOff) {
                            showVoiceTurn(false);
                        } else {
                            showVoiceTurn(true);
                        }
                    } else {
                        if (voiceUidList.equals(data.id)) {
                            showVoiceTurn(false);
                        } else {
                            showVoiceTurn(true);
                        }
                    }
                }else{
                    showVoiceTurn(true);
                }
            } else {
                btnBottom.setVisibility(View.GONE);
                iv_voice_control.setVisibility(View.GONE);
                btn_report.setVisibility(View.GONE);
                btn_add_black_list.setVisibility(View.GONE);
            }
            // The play counts are passed to setText as they are, while the score is turned into a
            // string first.
            tvCompletedScript.setText(data.script_num);
            tvRun.setText(data.escape_num);
            tvSuccessScript.setText(data.success_num);
            tvScore.setText(String.valueOf(data.score));

        }
    }

    /**
     * 启用音频按钮
     * true  开启语音模式
     * false 静音模式
     */
    private void showVoiceTurn(boolean showVoice) {
        // Keeps the icon, the tag and the avatar overlay in step, because the click handler
        // decides the next state from the tag.
        if (showVoice) {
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
     * 是否允许开启关闭语音
     */
    public void setUseVoiceControl(boolean useVoiceControl) {
        // Must be set before the profile response arrives, since initData reads it only once.
        this.useVoiceControl = useVoiceControl;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the instance lets the next getInstance start fresh, with no old flags or
        // listeners.
        instance = null;
    }

    /**
     * Callbacks for the card's buttons; onRefreshMemberHorListNotify fires only after a successful
     * blacklist add.
     */
    public interface OnDialogClickListener {
        void onClickTopBtn();

        void onClickBottomBtn();

        void onClickVoiceControlBtn(boolean isVoiceOn); // isVoiceOn为true表示开启语音，false表示关闭语音
        void onRefreshMemberHorListNotify();

    }

    public interface OnReportClickListener {
        void onClickReportBtn(String report_id);
    }

    private OnDialogClickListener clickListener;
    private OnReportClickListener clickReportListener;

    public void setClickListener(OnDialogClickListener dialogListener) {
        this.clickListener = dialogListener;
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
     * Cancel and dismiss both go through close, so the shared instance is cleared however the
     * dialog ends.
     */
    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        close();
    }

    /**
     * Must be called before the profile response, because initData uses it to read the stored mute
     * list.
     */
    public void setRoomId(int roomId) {
        this.mRoomId = roomId;
    }

}
