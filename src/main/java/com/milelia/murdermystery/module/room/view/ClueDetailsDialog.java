/*
 * Shows one clue's image, numbered name and text. It also shows either a deep-investigation layout
 * or a special-tool button, both driven by that clue's deep_clue. A tap on the deep layout goes
 * through openDeepClueDetailDialog, which weighs the viewing mode, the public and explored flags,
 * the owner list and the password. From these it decides to show the result, show a toast, ask for
 * a password, or spend action points through the listener's onClueView. The listener also supplies
 * the clue text, the role id and the follow-up dialogs. close tears down this dialog together with
 * any password, big-image and deep-clue dialogs.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.dialog.ClickConfirmListener;
import com.milelia.murdermystery.dialog.PasswordClueDialog;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class ClueDetailsDialog extends BaseDialog {
    private Context context;
    /**
     * Remaining action points, overwritten by create and by setActionPoint.
     * removeActionPointShowDialog refuses to reveal a clue while this is below 2.
     */
    private int actionPoint = 6;
    private static ClueDetailsDialog instance = null;

    private LinearLayout llReturn;
    private RelativeLayout rlClose;

    private TextView tvTitle;
    private TextView tvReturn;

    private ImageView ivClueIcon;
    private TextView tvClueName;
    private TextView tvClueDesc;
    private ImageView iv_deep_already_look;
    private ImageView iv_deep_spel;
    private TextView btnInvestigation;
    private ClueDialog.OnDialogClickListener clickListener;

    /**
     * Null when the shown clue has no deep clue. In that case the deep layout and the special-tool
     * button both stay hidden.
     */
    private ClueNewModel mDeepClue;

    private Button btn_special_tool;

    /**
     * initTitle and openDeepClueDetailDialog act only on 0 or 1; any other value leaves the title
     * untouched and makes deep-clue taps do nothing.
     */
    private int type = 0; // 0 游戏画面打开 1 回顾进入打开

    /**
     * The password prompt currently open, if any. closeInputPwdClueDialog closes it and nulls this
     * field, so at most one prompt is tracked.
     */
    private PasswordClueDialog inputPwdClueDialog;

    private RelativeLayout rl_deep_layout;

    private ClueDetailsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ClueDetailsDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ClueDetailsDialog.class) {
                if (instance == null) {
                    instance = new ClueDetailsDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * Set the listener before calling this, because the content text may come from it. mDeepClue
     * holds clueBean.deep_clue, not clueBean itself. The deep-clue and special-tool buttons are
     * driven by that deep clue.
     */
    public void create(ClueNewModel clueBean, int actionPoint, int position, int type) {
        // type is stored first because initTitle reads it.
        this.type = type;
        mDeepClue = clueBean.deep_clue;
        // The content must be set before the init methods call findViewById. The window size of
        // 306 by 414 dp is applied only after that.
        setContentView(R.layout.dialog_clue_details);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CommonUtil.dpToPx(306f);
        lp.height = CommonUtil.dpToPx(414f);
        getWindow().setAttributes(lp);

        initReturnAndClose();
        initTitle(actionPoint);
        String content = "";
        // A clue with task_props 0 asks the listener for its text and falls back to content when
        // no listener is set. Any other value shows content_self.
        if (clueBean.task_props == 0) {
            if (clickListener != null) {
                content = clickListener.getClueContent(clueBean);
            } else {
                content = clueBean.content;
            }
        } else {
            content = clueBean.content_self;
        }
        initClue(clueBean.name, content, clueBean.image, position);
        initBtnInvestigation();
    }

    @Override
    public void close() {
        super.close();
        // Also closes the deep-clue and big-image dialogs and any password prompt, so none of them
        // outlive this one.
        if (context != null && DeepClueDetailsDialog.getInstance(context) != null) {
            DeepClueDetailsDialog.getInstance(context).close();
        }
        if (context != null && ShowBigImgDialog.getInstance(context) != null) {
            ShowBigImgDialog.getInstance(context).close();
        }
        closeInputPwdClueDialog();
        instance = null;
    }

    /**
     * 初始化返回按钮与关闭按钮
     */
    private void initReturnAndClose() {
        llReturn = (LinearLayout) findViewById(R.id.ll_clue_details_return);
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        rlClose = (RelativeLayout) findViewById(R.id.rl_clue_details_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        tvReturn = (TextView) findViewById(R.id.tv_clue_details_return);
        tvReturn.setText(tvReturn.getText().toString());
    }

    /**
     * 初始化标题
     */
    private void initTitle(int actionPoint) {
        this.actionPoint = actionPoint;
        LogUtil.log("actionPoint", "ClueDetailDialog initTitle actionPoint = " + this.actionPoint);
        tvTitle = (TextView) findViewById(R.id.tv_clue_details_title);
        llReturn = (LinearLayout) findViewById(R.id.ll_clue_details_return);
        // In-game mode titles the dialog with the first-search action-point label plus the count.
        // Review mode hides both the title and the return link.
        if (this.type == 0) {
            tvTitle.setText(context.getString(R.string.game_playing_first_search_action_point_big_text) + actionPoint);
        } else if (this.type == 1) {
            tvTitle.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化线索
     */
    private void initClue(String clueName, String clueDesc, final String clueUrl, int position) {
        ivClueIcon = (ImageView) findViewById(R.id.iv_clue_details_clue_icon);
        iv_deep_already_look = (ImageView) findViewById(R.id.iv_deep_already_look);
        iv_deep_spel = (ImageView) findViewById(R.id.iv_deep_spel);
        // Appends a resize query asking for width 150 before handing the URL to the loader.
        ImageLoader.loadRectUrl(context, clueUrl + "?x-oss-process=image/resize,w_150", ivClueIcon, 5);

        tvClueName = (TextView) findViewById(R.id.tv_clue_details_clue_name);
        // position is zero-based, so position 0 shows as "1.name".
        int num = position + 1;
        tvClueName.setText(num + "." + clueName);

        tvClueDesc = (TextView) findViewById(R.id.tv_clue_details_clue_desc);
        if (clueDesc != null) {
            // The regex matches a literal backslash followed by n and turns it into a real line
            // break. A null description leaves the layout's own text.
            tvClueDesc.setText(clueDesc.replaceAll("\\\\n", "\n"));
        }
        ivClueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtil.isDoubleClick reports are ignored, so quick repeat taps do
                // not open extra big-image dialogs.
                if (!CommonUtil.isDoubleClick()) {
                    ShowBigImgDialog mShowBigImgDialog = ShowBigImgDialog.getInstance(context);
                    mShowBigImgDialog.create(clueUrl);
                    mShowBigImgDialog.show();
                }
            }
        });
    }

    /**
     * 设置行动点
     */
    public void setActionPoint(int actionPoint) {
        LogUtil.log("actionPoint", "ClueDetailDialog setActionPoint actionPoint = " + actionPoint);
        this.actionPoint = actionPoint;
        if (tvTitle != null) {
            // Uses the remainder label rather than the one from initTitle. It updates only after
            // create has looked up the title, and in review mode the title stays hidden anyway.
            tvTitle.setText(context.getString(R.string.dialog_clue_remainder_action_point) + actionPoint);
        }
    }

    /**
     * 初始化调查按钮
     */
    private void initBtnInvestigation() {
        rl_deep_layout = (RelativeLayout) findViewById(R.id.rl_deep_layout);
        btn_special_tool = (Button) findViewById(R.id.btn_special_tool);
        btnInvestigation = (TextView) findViewById(R.id.btn_clue_details_investigation);
        // Both methods receive mDeepClue itself, so their id comparisons with mDeepClue pass on
        // this call.
        setSpecialToolBtn(mDeepClue);
        setDeepClueButton(mDeepClue);
    }

    private void openDeepClueDetailDialog() {
        // In game, a deep clue that is explored or public under either flag is shown directly. If
        // it has neither an owner nor a password, revealing it costs action points. If it has an
        // owner list, only a listed role goes on to the password check, and every other role gets
        // the exclusive-clue notice. With only a password, it goes straight to the password check.
        // For example, owners "3,5" and role 5 lead to checkPwdClue.
        if (type == 0) {
            if (mDeepClue.is_explore != 1 && mDeepClue.is_public != 1 && mDeepClue.publicX != 1) {
                if (TextUtils.isEmpty(mDeepClue.clue_owner) && TextUtils.isEmpty(mDeepClue.password)) {
                    removeActionPointShowDialog();
                } else {
                    if (!TextUtils.isEmpty(mDeepClue.clue_owner)) {
                        // If the converted owner list is null or empty, nothing happens. Checking
                        // membership needs the listener for getRoleId.
                        List<Integer> s_list = CommonUtil.toIntegerList(Arrays.asList(mDeepClue.clue_owner.split(",")));
                        if (s_list != null && s_list.size() > 0) {
                            if (s_list.contains(clickListener.getRoleId())) {
                                checkPwdClue();
                            } else {
                                clickListener.showExclusiveClueDialog();
                            }
                        }
                    } else {
                        checkPwdClue();
                    }
                }
            } else {
                showDeepDialog();
            }
        } else if (type == 1) {
            // From review, a deep clue that is not explored or public cannot be opened, and only a
            // toast is shown.
            if (mDeepClue.is_explore != 1 && mDeepClue.is_public != 1 && mDeepClue.publicX != 1) {
                ToastUtil.show(context, context.getString(R.string.cannot_look), Toast.LENGTH_SHORT);
            } else {
                showDeepDialog();
            }
        }
    }


    public void checkPwdClue() {
        // An empty or null password skips the prompt and goes straight to the action-point check.
        if (!TextUtils.isEmpty(mDeepClue.password)) {
            showInputPwdClueDialog(mDeepClue);
        } else {
            removeActionPointShowDialog();
        }
    }

    public void showInputPwdClueDialog(ClueNewModel model) {
        // Any earlier prompt is closed first. The confirm callback closes the new prompt and then
        // runs the same action-point check, so confirming still needs at least 2 points.
        closeInputPwdClueDialog();
        inputPwdClueDialog = PasswordClueDialog.getInstance(context);
        inputPwdClueDialog.show(model);
        inputPwdClueDialog.setCancelable(true, true);
        inputPwdClueDialog.show();
        inputPwdClueDialog.setListener(new ClickConfirmListener() {
            @Override
            public void onClickConfirm() {
                closeInputPwdClueDialog();
                removeActionPointShowDialog();
            }
        });
    }


    private void closeInputPwdClueDialog() {
        if (inputPwdClueDialog != null) {
            inputPwdClueDialog.close();
            inputPwdClueDialog = null;
        }
    }

    /**
     * 行动点足够时通知查看线索
     */
    public void removeActionPointShowDialog() {
        LogUtil.log("protocol", "removeActionPointShowDialog actionPoint = " + actionPoint);
        // With 1 point the toast is shown and nothing is sent. With 2 or more, the listener gets
        // onClueView with the deep clue and 0. actionPoint itself is not decreased here.
        if (actionPoint < 2) {
            ToastUtil.show(context, context.getString(R.string.at_least_two_action_point), Toast.LENGTH_SHORT);
            return;
        }
        if (clickListener != null) {
            clickListener.onClueView(mDeepClue, 0);
        }
    }

    public void showDeepDialog() {
        // There is no null check here, so this relies on the listener having been set.
        clickListener.showDeepDialog(mDeepClue, actionPoint, type);
    }

    public void setSpecialToolBtn(ClueNewModel specialModel) {
        // Shown only when task_props is non-zero, the opposite of the deep-clue layout. At most
        // one of the two is visible. The null check runs first, so a null model never reaches
        // mDeepClue.
        if (specialModel == null || specialModel.task_props == 0) {
            btn_special_tool.setVisibility(View.GONE);
            return;
        }

        // Updates only when the model is the deep clue currently shown, compared by id. A model
        // for another clue leaves the button unchanged.
        if (specialModel.id != mDeepClue.id) {
            return;
        }

        // The button is hidden once is_look is 1 and shown otherwise. The click listener is
        // attached in both cases.
        if (specialModel.is_look == 1) {
            btn_special_tool.setVisibility(View.GONE);
        } else {
            btn_special_tool.setVisibility(View.VISIBLE);
        }

        btn_special_tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.getSpecialTaskTool(mDeepClue);
                }
            }
        });
    }

    public void setDeepClueButton(ClueNewModel deepClue) {
        if (deepClue == null || deepClue.task_props != 0) {
            rl_deep_layout.setVisibility(View.GONE);
            return;
        }

        if (deepClue.id != mDeepClue.id) {
            return;
        }

        String btnStr = "";
        rl_deep_layout.setVisibility(View.VISIBLE);

        // When both an owner and a password are set, the owner badge is chosen over the password
        // badge.
        if (TextUtils.isEmpty(deepClue.clue_owner) && TextUtils.isEmpty(deepClue.password)) {
            iv_deep_spel.setVisibility(View.GONE);
        } else {
            iv_deep_spel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(deepClue.clue_owner)) {
                iv_deep_spel.setImageResource(R.drawable.ic_person_clue);
            } else if (!TextUtils.isEmpty(deepClue.password)) {
                iv_deep_spel.setImageResource(R.drawable.ic_pwd_clue);
            }
        }

        // Explored or public clues get the result label and both badges are hidden. Otherwise the
        // button gets the investigate label, and an is_look of 1 adds the already-looked mark and
        // hides the lock badge. An is_look other than 0 or 1 leaves btnStr empty, so the button
        // shows no text.
        if (deepClue.is_public == 1 || deepClue.publicX == 1 || deepClue.is_explore == 1) {
            btnStr = context.getString(R.string.deep_look_result);
            iv_deep_spel.setVisibility(View.GONE);
            iv_deep_already_look.setVisibility(View.GONE);
        } else {
            if (deepClue.is_look == 1) {
                btnStr = context.getString(R.string.dialog_clue_deep_investigation);
                iv_deep_already_look.setVisibility(View.VISIBLE);
                iv_deep_spel.setVisibility(View.GONE);
            } else if (deepClue.is_look == 0) {
                btnStr = context.getString(R.string.dialog_clue_deep_investigation);
                iv_deep_already_look.setVisibility(View.GONE);
            }
        }

        btnInvestigation.setText(btnStr);
        btnInvestigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isDoubleClick()) {
                    openDeepClueDetailDialog();
                }
            }
        });
    }


    /**
     * Uses the same listener type as ClueDialog.
     */
    public void setClickListener(ClueDialog.OnDialogClickListener clickListener) {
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
        // Any dismissal drops the shared instance, so the next getInstance builds a new dialog.
        instance = null;
    }
}
