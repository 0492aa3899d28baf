/*
 * Bottom bar for a game room: a RelativeLayout that inflates four left toggle items (script, chat,
 * mic, clue) and one right action button. Each left item keeps its on/off state as a view tag,
 * "hover" or "normal". A click flips the tag and icon, then reports to the listener with the
 * item's position and whether it went back to "normal". Callers push game state in through setters
 * (right-button status codes, firstStep, talking flags, room type), and the click handlers read
 * that state later. setListener must be called before any click, because every handler calls
 * mListener without a null check.
 */
package com.milelia.murdermystery.module.room.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.CountDownUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.ToastUtil;

public class RoomCommonBottomLayout extends RelativeLayout {

    private Context mContext;
    private LinearLayout mRightLL;
    /**
     * Left item containers, package-private. Each one's tag ("hover" or "normal") is the item's
     * toggle state; the handlers and the state setters read and write it.
     */
    LinearLayout mLeftFirstLL, mLeftSecondLL, mLeftThirdLL, mLeftFourthLL;
    private TextView mRightBigTV, mRightSmallTV,tv_see_script;
    private ImageView mLeftFirstBT, mLeftSecondBT, mLeftThirdBT,mLeftFourthBT;
    private ProgressBar pb_ready;
    /**
     * Unread dots for the chat, script and clue items. They are shown or hidden only through the
     * setUnread* methods, except that opening the script item also clears its dot.
     */
    private ImageView iv_unread, iv_script_unread, iv_clue_unread;

    /**
     * Codes for setRightButtonStatus. Each code chooses the right button's big text, whether the
     * small text shows, and whether the button is clickable.
     */
    public static final int WAIT_STATUS = 0;
    public static final int NONE_READY = 1;
    public static final int SELF_NOT_READY = 2;
    public static final int ALL_READY_STATUS = 3;
    public static final int LEAVE_STATUS = 4;
    public static final int VOTE_STATUS = 5;
    public static final int TALK_STATUS_FINISH = 6;
    public static final int TALK_STATUS_NOT_TALKED = 7;
    public static final int TALK_STATUS_ALREADY_TALKED = 8;
    public static final int VOTE_FINISH = 9;
    public static final int EVASCRIPT_STATUS = 10;//评论剧本

    /**
     * The pair printed as "ready/all" in WAIT_STATUS. Before showMemberProgress stores real counts
     * it reads 1/0.
     */
    private int mAllMemberNumber;
    private int mNowReadyNumber = 1;
    private RoomCommonBottomListener mListener;
    /**
     * When true, the script item stops toggling, and every click reports (1, true) without
     * touching its icon or tag.
     */
    private boolean firstStep = false;
    /**
     * Together with isTalking, this gates the mic item: in one-by-one mode the mic toggles only
     * while isTalking is true.
     */
    private boolean isTalkingOneByOne = false;
    private boolean isTalking = false;

    /**
     * Created lazily by startPlayAgainCountDown and cancelled when the view leaves the window.
     */
    private CountDownUtil countDownUtil;

    public RoomCommonBottomLayout(Context context) {
        this(context, null);
    }

    public RoomCommonBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer exists only after startPlayAgainCountDown has run. Cancelling it here stops
        // onTick from writing to a detached view.
        if (countDownUtil != null) {
            countDownUtil.cancel();
        }
    }

    public RoomCommonBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initListener attaches handlers to the views that
        // initView looks up.
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        mContext = context;
        // With this as the root, the layout's children are attached directly to this view, so
        // rootView is this layout itself.
        View rootView = View.inflate(context, R.layout.layout_room_bottom, this);
        mRightLL = (LinearLayout) rootView.findViewById(R.id.room_normal_bottom_right_ll);
        mRightBigTV = (TextView) rootView.findViewById(R.id.room_normal_bottom_right_big_tv);
        mRightSmallTV = (TextView) rootView.findViewById(R.id.room_normal_bottom_right_small_tv);
        mLeftFirstBT = (ImageView) rootView.findViewById(R.id.room_normal_bottom_left_item_first_image);
        mLeftSecondBT = (ImageView) rootView.findViewById(R.id.room_normal_bottom_left_item_second_image);
        mLeftThirdBT = (ImageView) rootView.findViewById(R.id.room_normal_bottom_left_item_third_image);
        mLeftFourthBT = (ImageView) rootView.findViewById(R.id.room_normal_bottom_left_item_fourth_image);
        tv_see_script = (TextView) rootView.findViewById(R.id.tv_see_script);
        mLeftFirstLL = (LinearLayout) rootView.findViewById(R.id.ll_bottom_first);
        mLeftSecondLL = (LinearLayout) rootView.findViewById(R.id.ll_bottom_second);
        mLeftThirdLL = (LinearLayout) rootView.findViewById(R.id.ll_bottom_third);
        mLeftFourthLL = (LinearLayout) rootView.findViewById(R.id.ll_bottom_fourth);
        iv_unread = (ImageView) rootView.findViewById(R.id.iv_unread);
        iv_script_unread = (ImageView) rootView.findViewById(R.id.iv_script_unread);
        iv_clue_unread = (ImageView) rootView.findViewById(R.id.iv_clue_unread);
        pb_ready = (ProgressBar) rootView.findViewById(R.id.pb_ready);
    }

    private void initListener() {
        mRightLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRightAllClick();
            }
        });
        mLeftFirstLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isRapidClick(300)) {
                    return;
                }
                LogUtil.debug("roomdev", "firstStep = " + firstStep);
                if (!firstStep) {
                    // A "hover" tag means the item is active. A click returns it to "normal",
                    // reports (1, true) and switches the label to the open text. Otherwise the
                    // item becomes "hover", reports (1, false), clears the script unread dot and
                    // hides the keyboard.
                    if (mLeftFirstLL.getTag().equals("hover")) {

                        mLeftFirstBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_see_script_normal));
                        mLeftFirstLL.setTag("normal");
                        mListener.onLeftItemPositionClick(1, true);
                        tv_see_script.setText(mContext.getResources().getString(R.string.room_bottom_normal_left_item_one_open));
                    } else {
                        setUnreadScriptViewVisable(false);

                        mLeftFirstBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_see_script_hover));
                        mLeftFirstLL.setTag("hover");
                        mListener.onLeftItemPositionClick(1, false);
                        tv_see_script.setText(mContext.getResources().getString(R.string.room_bottom_normal_left_item_one_close));
                        // The cast requires the view's context to be an Activity; any other
                        // context throws ClassCastException here.
                        KeyboardUtils.hideKeyboard((Activity) mContext);
                    }
                } else {
                    mListener.onLeftItemPositionClick(1, true);
                }
            }
        });
        mLeftSecondLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtil.isRapidClick(300)) {
                    return;
                }

                if (mLeftSecondLL.getTag().equals("hover")) {
                    mLeftSecondBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_normal));
                    mLeftSecondLL.setTag("normal");
                    mListener.onLeftItemPositionClick(2, true);
                } else {
                    mLeftSecondBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_hover));
                    mLeftSecondLL.setTag("hover");
                    mListener.onLeftItemPositionClick(2, false);
                }
            }
        });
        mLeftThirdLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // These two checks run before the rapid-click check, so a blocked tap always shows
                // its toast. The single-player check also wins over the voice-permission check.
                if (RoomPlayDataPresenter.getInstance().player_num == 1) {
                    ToastUtil.showToast(mContext, R.string.single_script_no_need_mic, Toast.LENGTH_SHORT);
                    return;
                }
                if (!AppConstants.isVoiceGranted){
                    ToastUtil.showToast(mContext,R.string.please_open_voice, Toast.LENGTH_SHORT);
                    return;
                }
                if (CommonUtil.isRapidClick(300)) {
                    return;
                }

                // Outside one-by-one mode the mic toggles freely. In one-by-one mode it toggles
                // the same way only while isTalking is true; otherwise it shows a not-allowed
                // toast and leaves the tag unchanged.
                if (!isTalkingOneByOne) {
                    if (mLeftThirdLL.getTag().equals("hover")) {
                        mLeftThirdBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_game_mic_normal));
                        mLeftThirdLL.setTag("normal");
                        mListener.onLeftItemPositionClick(3, true);
                    } else {
                        mLeftThirdBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_game_mic_hover));
                        mLeftThirdLL.setTag("hover");
                        mListener.onLeftItemPositionClick(3, false);
                    }
                } else {
                    if (isTalking) {
                        if (mLeftThirdLL.getTag().equals("hover")) {
                            mLeftThirdBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_game_mic_normal));
                            mLeftThirdLL.setTag("normal");
                            mListener.onLeftItemPositionClick(3, true);
                        } else {
                            mLeftThirdBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_game_mic_hover));
                            mLeftThirdLL.setTag("hover");
                            mListener.onLeftItemPositionClick(3, false);
                        }
                    } else {
                        ToastUtil.showToast(mContext, R.string.tip_not_allow_speak, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        mLeftFourthLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtil.isRapidClick(300)) {
                    return;
                }

                // The clue item toggles like the chat item. It also hides the keyboard when it
                // turns active, so the same Activity-context rule applies.
                if (mLeftFourthLL.getTag().equals("hover")) {
                    mLeftFourthBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_clue_normal));
                    mLeftFourthLL.setTag("normal");
                    mListener.onLeftItemPositionClick(4, true);
                } else {
                    mLeftFourthBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_clue_hover));
                    mLeftFourthLL.setTag("hover");
                    mListener.onLeftItemPositionClick(4, false);
                    KeyboardUtils.hideKeyboard((Activity) mContext);
                }
            }
        });

    }

    /**
     * Only the visibility of the clue item changes. The parameter shadows the visible field and
     * does not set it.
     */
    public void setClueManagerViewVisable(boolean visible) {
        if (visible) {
            mLeftFourthLL.setVisibility(VISIBLE);
        } else {
            mLeftFourthLL.setVisibility(GONE);
        }
    }

    /**
     * Sets the chat icon and tag without calling the listener, so a state pushed in from outside
     * is not echoed back as a click. flag true means "hover".
     */
    public void setChatViewState(boolean flag) {
        if (!flag) {
            mLeftSecondBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_normal));
            mLeftSecondLL.setTag("normal");

        } else {
            mLeftSecondBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_chat_hover));
            mLeftSecondLL.setTag("hover");
        }
    }

    /**
     * Like setChatViewState, but for the clue item; the next click then toggles from the state set
     * here.
     */
    public void setClueManagerOpenState(boolean flag) {
        if (!flag) {
            mLeftFourthBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_clue_normal));
            mLeftFourthLL.setTag("normal");
        } else {
            mLeftFourthBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_clue_hover));
            mLeftFourthLL.setTag("hover");
        }
    }

    /**
     * Any tag other than "normal", including "hover", counts as being in the clue view.
     */
    public boolean isInClueManagerView() {
        if (mLeftFourthLL.getTag().equals("normal")) {
            return false;
        }
        return true;
    }

    /**
     * 0 gives "normal" with the open label, 1 gives "normal" with the look-script label, 2 gives
     * "hover" with the close label. Any other value leaves the item unchanged, and the listener is
     * never notified.
     */
    public void setOpenScriptClickState(int flag) {
        if (flag == 0) {
            mLeftFirstBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_see_script_normal));
            mLeftFirstLL.setTag("normal");
            tv_see_script.setText(R.string.room_bottom_normal_left_item_one_open);
        }else if (flag == 1){
            mLeftFirstBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_see_script_normal));
            mLeftFirstLL.setTag("normal");
            tv_see_script.setText(R.string.look_script);

        }else if (flag == 2){

            mLeftFirstBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_see_script_hover));
            mLeftFirstLL.setTag("hover");
            tv_see_script.setText(R.string.room_bottom_normal_left_item_one_close);
        }
    }

    public LinearLayout getmLeftFourthLL() {
        return mLeftFourthLL;
    }

    public LinearLayout getmLeftThirdLL() {
        return mLeftThirdLL;
    }

    public interface RoomCommonBottomListener {
        void onRightAllClick();

        /**
         * position 1 to 4 is script, chat, mic, clue. flag is true when the item just returned to
         * "normal", and always true for script clicks in firstStep mode.
         */
        void onLeftItemPositionClick(int position, boolean flag);
    }


    public void setListener(RoomCommonBottomListener listener) {
        mListener = listener;
    }

    /**
     * Only hides the small text and sets the big text. Clickability, the progress bar and
     * rcbStatus stay as they were.
     */
    public void setRightOnlyVisibleBigText(String text) {
        mRightSmallTV.setVisibility(View.GONE);
        mRightBigTV.setText(text);
    }

    /**
     * Examples: (5, 0, any) gives NONE_READY; (5, 5, any) gives ALL_READY_STATUS; (5, 3, true)
     * gives WAIT_STATUS showing "3/5"; (5, 3, false) gives NONE_READY. Because completed is tested
     * first, (0, 0) also gives NONE_READY rather than ALL_READY_STATUS.
     */
    public void showMemberProgress(int all, int completed, boolean showProgress) {
        int status = NONE_READY;

        if (completed != 0) {
            //所有人都准备
            if (all == completed) {
                status = ALL_READY_STATUS;
            }
            //有人准备但是不是全部
            else if (showProgress) {
                status = WAIT_STATUS;
                // The counts are stored only on this path. A direct setRightButtonStatus(WAIT_STATUS)
                // reuses the last stored pair, which is 1/0 before any call here.
                mAllMemberNumber = all;
                mNowReadyNumber = completed;
            }
        }
        setRightButtonStatus(status);
    }

    /**
     * 设置按钮的可点击状态及背景
     */
    public void setRightPartClickState(boolean flag) {
        LogUtil.debug("roomdev","pppppppppp setRightPartClickState flag = " + flag);
        // A clickable button gets the default background and an unclickable one the checked
        // background, so every status change also restyles the button.
        if (flag) {
            mRightLL.setClickable(flag);
            mRightLL.setBackgroundResource(R.drawable.ic_btn_ready_default);
        } else {
            mRightLL.setClickable(flag);
            mRightLL.setBackgroundResource(R.drawable.ic_btn_ready_checked);
        }
    }


    /**
     * Last code passed to setRightButtonStatus. Its initial 0 equals WAIT_STATUS even though no
     * status has been applied yet.
     */
    private int rcbStatus = 0;
    public int getRcbStatus(){

        return rcbStatus;
    }

    public void setRightButtonStatus(int type) {
        // The code is stored before the switch, so a value with no case is still recorded by
        // getRcbStatus while the views stay unchanged.
        rcbStatus = type;
        switch (type) {
            case EVASCRIPT_STATUS://评论剧本
                mRightSmallTV.setVisibility(View.GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.comment_script));
                setRightPartClickState(true);
                break;
            case WAIT_STATUS:
                mRightSmallTV.setVisibility(View.VISIBLE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.room_bottom_normal_right_text_big));
                mRightSmallTV.setText(mNowReadyNumber + "/" + mAllMemberNumber);
                // Only WAIT, ALL_READY, VOTE_FINISH, NOT_TALKED and ALREADY_TALKED hide pb_ready.
                // The clickable states leave its visibility as it was.
                pb_ready.setVisibility(GONE);
                setRightPartClickState(false);
                break;
            case NONE_READY:
                mRightBigTV.setText(mContext.getResources().getString(R.string.ready));
                mRightSmallTV.setVisibility(GONE);
                setRightPartClickState(true);
                break;
            case ALL_READY_STATUS:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.room_bottom_normal_right_text_big));
                pb_ready.setVisibility(GONE);
                setRightPartClickState(false);
                break;
            case LEAVE_STATUS:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.leave));
                setRightPartClickState(true);
                break;
            case VOTE_STATUS:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.vote));
                setRightPartClickState(true);
                break;
            case TALK_STATUS_FINISH:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.talk_completed));
                setRightPartClickState(true);
                break;
            case VOTE_FINISH:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.already_vote));
                pb_ready.setVisibility(GONE);
                setRightPartClickState(false);
                break;
            case TALK_STATUS_NOT_TALKED:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.not_talked));
                pb_ready.setVisibility(GONE);
                setRightPartClickState(false);
                break;
            case TALK_STATUS_ALREADY_TALKED:
                mRightSmallTV.setVisibility(GONE);
                mRightBigTV.setText(mContext.getResources().getString(R.string.already_talked));
                pb_ready.setVisibility(GONE);
                setRightPartClickState(false);
                break;
        }
    }

    /**
     * 设置开始再来一局的倒计时60s文字
     */
    public void startPlayAgainCountDown() {
        // The timer is built and started only on the first call; later calls just hide the small
        // text again. Each tick writes the formatted time in parentheses into the small text,
        // which shows only after setRightPartPlayAgain makes it visible.
        if (countDownUtil == null) {
            countDownUtil = new CountDownUtil();
            countDownUtil.setup(60, true);
            countDownUtil.setListener(new CountDownUtil.CountDownListener() {
                @Override
                public void onTick(String timeFormat) {
                    mRightSmallTV.setText("(" + timeFormat + ")");
                }

                @Override
                public void onFinish() {
                }
            });
            countDownUtil.start();
        }
        mRightSmallTV.setVisibility(GONE);
    }

    /**
     * 设置开始再来一局的文字
     */
    public void setRightPartPlayAgain() {
        // Shows the small text so the countdown ticks from startPlayAgainCountDown appear, and
        // makes the button unclickable. rcbStatus is not updated.
        mRightSmallTV.setVisibility(VISIBLE);
        mRightBigTV.setText(mContext.getResources().getString(R.string.new_room_start));
        setRightPartClickState(false);
    }

    private int room_type = 0;

    /**
     * Type 0 shows the mic item; any other value hides it.
     */
    public void setRoom_type(int type) {
        room_type = type;
        if (type == 0) {
            mLeftThirdLL.setVisibility(VISIBLE);
        } else {
            mLeftThirdLL.setVisibility(GONE);
        }
    }

    public void setFirstStep(boolean firstStep) {
        this.firstStep = firstStep;
    }

    /**
     * true gives "normal" and false gives "hover", matching getMicStatus, which returns true for
     * "normal". So changeMicStatus(getMicStatus()) leaves the mic unchanged. The listener is not
     * notified.
     */
    public void changeMicStatus(boolean status) {
        if (status) {
            mLeftThirdBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_game_mic_normal));
            mLeftThirdLL.setTag("normal");

        } else {
            mLeftThirdBT.setBackground(mContext.getResources().getDrawable(R.drawable.ic_game_mic_hover));
            mLeftThirdLL.setTag("hover");
        }
    }

    public boolean getMicStatus() {
        boolean status = false;
        if (mLeftThirdLL.getTag().equals("normal")) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    public void setIsTalkingOneByOne(boolean isTalkingOneByOne) {
        this.isTalkingOneByOne = isTalkingOneByOne;
    }

    public void setIsTalking(boolean isTalking) {
        this.isTalking = isTalking;
    }

    public void setUnreadMessageTipVisible(boolean visible) {
        if (visible) {
            iv_unread.setVisibility(View.VISIBLE);
        } else {
            iv_unread.setVisibility(View.GONE);
        }
    }

    public void setUnreadClueMessageTipVisible(boolean visible) {
        if (visible) {
            iv_clue_unread.setVisibility(View.VISIBLE);
        } else {
            iv_clue_unread.setVisibility(View.GONE);
        }
    }

    public void setUnreadScriptViewVisable(boolean visible) {
        if (visible) {
            iv_script_unread.setVisibility(VISIBLE);
        } else {
            iv_script_unread.setVisibility(GONE);
        }
    }

    /**
     * Callers that change this view directly bypass setRightButtonStatus, so rcbStatus may no
     * longer match what the button shows.
     */
    public LinearLayout getRightLL() {
        return mRightLL;
    }

    public ProgressBar getPBReady() {
        return pb_ready;
    }
}
