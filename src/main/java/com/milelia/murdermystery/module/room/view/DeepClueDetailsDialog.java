/*
 * Shows one clue found by a deeper search in a fixed-size dialog, with its name, description, a
 * thumbnail that opens an enlarged view, and optionally a title carrying the action-point number.
 * Callers get the single shared dialog through getInstance, attach the listener, call create with
 * the clue, and then show it. create inflates a fresh layout and fills it through the init
 * helpers, which all write into that inflated view. Both close and dismissal clear the shared
 * instance, so the next getInstance builds a new dialog for the caller's context.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * 线索深入搜查详情dialog
 */
public class DeepClueDetailsDialog extends BaseDialog {

    /**
     * Shared single dialog. It is non-null only between its construction in getInstance and the
     * next close or dismissal.
     */
    private static DeepClueDetailsDialog instance;
    private Context context;
    private LinearLayout llReturn;
    private RelativeLayout rlClose;
    private TextView tvReturn;
    private TextView tvTitle;
    private ImageView ivClueIcon;
    private TextView tvClueName;
    private TextView tvClueDesc;

    /**
     * Supplies the clue text when the clue's task_props is 0. In that case it must be set before
     * create, because create calls it without a null check.
     */
    private ClueDialog.OnDialogClickListener listener;//返回详细信息

    private int type;// 0 显示行动点标题， 1 隐藏标题

    private DeepClueDetailsDialog(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
    }

    /**
     * Creation is double-checked under the class lock. While an instance exists, the context
     * passed here is ignored and the one captured at construction is kept.
     */
    public static DeepClueDetailsDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (DeepClueDetailsDialog.class) {
                if (instance == null) {
                    instance = new DeepClueDetailsDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        // Clearing the instance here as well as in close covers dismissals that do not go through
        // close, so a dismissed dialog is not handed out again.
        instance = null;
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    public void setClickListener(ClueDialog.OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param actionPoint 行动点
     * @param type        0 显示行动点标题， 1 隐藏标题
     */
    public void create(ClueNewModel clueModel, int actionPoint, int type) {
        this.type = type;

        view = LayoutInflater.from(context).inflate(R.layout.dialog_deep_clue_details, null);
        initReturnAndClose();
        initTitle(actionPoint);
        String content = "";
        // When task_props is 0 the text comes from the listener; any other value uses the clue's
        // own content_self.
        if (clueModel.task_props == 0) {
            content = listener.getClueContent(clueModel);
        } else {
            content = clueModel.content_self;
        }
        initClue(clueModel.name, content, clueModel.image);

        setContentView(view);
        // The window size is applied after setContentView: 297 by 346 dp, converted to pixels.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CommonUtil.dpToPx(297.0f);
        lp.height = CommonUtil.dpToPx(346.0f);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化返回/关闭
     */
    private void initReturnAndClose() {
        llReturn = view.findViewById(R.id.ll_clue_details_return);
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        rlClose = view.findViewById(R.id.rl_clue_details_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        tvReturn = view.findViewById(R.id.tv_clue_details_return);
        String text = tvReturn.getText().toString();
        tvReturn.setText(text);
    }

    /**
     * 初始化标题
     */
    private void initTitle(int actionPoint) {
        LogUtil.log( "actionPoint", "ClueDeepDialog initTitle actionPoint = " +actionPoint);
        tvTitle = view.findViewById(R.id.tv_clue_details_title);
        // Any type other than 0 or 1 leaves the title as the layout defines it.
        if (type == 0) {
            String title = context.getString(R.string.game_playing_first_search_action_point_big_text) + actionPoint;
            tvTitle.setText(title);
        } else if (type == 1) {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化线索
     */
    private void initClue(String clueName, String clueDesc, final String resId) {
        ivClueIcon = view.findViewById(R.id.iv_clue_details_clue_icon);
        // The thumbnail requests the image with a resize query for width 150, plus a 5 dp value
        // converted to pixels. The click handler below passes the plain resId to the enlarged
        // view.
        ImageLoader.loadRectUrl(context, resId + "?x-oss-process=image/resize,w_150", ivClueIcon, CommonUtil.dpToPx(context, 5.0f));
        tvClueName = view.findViewById(R.id.tv_clue_details_clue_name);
        tvClueName.setText(clueName);
        tvClueDesc = view.findViewById(R.id.tv_clue_details_clue_desc);
        tvClueDesc.setText(clueDesc);
        ivClueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored, so one tap opens only one enlarged-image dialog.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                ShowBigImgDialog dialog = ShowBigImgDialog.getInstance(context);
                dialog.create(resId);
                dialog.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
