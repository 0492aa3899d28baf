/*
 * Shows a fixed-size dialog for a received room invitation, filled from a
 * ShowInviteRoomDialogNotify. create inflates the layout, wires the agree and refuse buttons,
 * sizes the window, looks up every view, and then fills in script details, the inviter's avatar,
 * name and ID, the avatar frame, the cover, the title and the rating line. Button taps go to
 * whatever OnDialogClickListener was set through setClickListener. If none is set, taps do
 * nothing. Cancelling the dialog closes it.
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
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.model.eventbus.room.ShowInviteRoomDialogNotify;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

public class ReceiveInvitationDialog extends BaseDialog {
    private Context context;
    private OnDialogClickListener clickListener;

    private Button btnAgree;
    private Button btnRefuse;
    private TextView tvName;
    private TextView tvUserId, tvScriptPerson, tvScriptTime, tvScriptLevel, tv_name, tv_score;
    private ImageView ivUserIcon, iv_head_frame, iv_cover;

    public ReceiveInvitationDialog(Context context) {
        super(context, R.style.baseDialog);
        this.context = context;
    }

    public void create(ShowInviteRoomDialogNotify data) {
        // The inflated tree is stored in the inherited view field, which initButton and every
        // findViewById below read, so this assignment must come first.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_receive_invitation, null);
        setContentView(view);

        LogUtil.log("Mira", "ReceiveInvitationDialog----->start");

        // initButton looks up the buttons in view, so it only works after the layout has been
        // inflated above.
        initButton();

        // The window size is set after setContentView so that these dp-based sizes, converted by
        // CommonUtil.dip2px, are the ones applied.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(305.0F);
        lp.height = CommonUtil.dip2px(285.0F);
        getWindow().setAttributes(lp);

        iv_head_frame = (ImageView) view.findViewById(R.id.iv_head_frame);

        ivUserIcon = (ImageView) view.findViewById(R.id.iv_receive_invitation_icon);
        tvName = (TextView) view.findViewById(R.id.tv_receive_invitation_name);
        tvUserId = (TextView) view.findViewById(R.id.tv_receive_invitation_userid);
        tvScriptPerson = (TextView) view.findViewById(R.id.tv_game_num);
        tvScriptTime = (TextView) view.findViewById(R.id.tv_game_time);
        tvScriptLevel = (TextView) view.findViewById(R.id.tv_difficuty);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        // These helpers write into the fields looked up just above, so they must run after those
        // lookups; each one returns without doing anything if data is null.
        initScriptInfo(data);
        initIcon(data);
        initInviterInfo(data);

        // An empty or null frame URL falls back to the R.drawable.tran resource instead of loading
        // an image.
        if (!TextUtils.isEmpty(data.avatar_frame)) {
            ImageLoader.loadUrl(context, data.avatar_frame, iv_head_frame);
        } else {
            iv_head_frame.setImageResource(R.drawable.tran);
        }

        ImageLoader.loadUrlCached(context, data.cover, iv_cover, false);

        tv_name.setText(data.name);
        // An is_new value of exactly 1 shows the "new" string resource; any other value shows the
        // rating prefixed with a label, for example rate 4.5 becomes "评分 4.5".
        if (data.is_new == 1) {
            tv_score.setText(R.string.put_new);
        } else {
            tv_score.setText("评分 " + data.rate);
        }

        LogUtil.log("Mira", "ReceiveInvitationDialog----->end");
    }

    public void initButton() {
        btnAgree = (Button) view.findViewById(R.id.btn_receive_invitation_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so a listener set after create still
                // receives clicks.
                if (clickListener != null) {
                    clickListener.onClickAgree();
                }
            }
        });
        btnRefuse = (Button) view.findViewById(R.id.btn_receive_invitation_refuse);
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClickRefuse();
                }
            }
        });
    }

    public void initIcon(ShowInviteRoomDialogNotify data) {
        if (data != null) {
            // The avatar is loaded through loadRectUrl, with 5 as its last argument.
            ImageLoader.loadRectUrl(context, data.avatar, ivUserIcon, 5);
        }
    }

    public void initInviterInfo(ShowInviteRoomDialogNotify data) {
        if (data != null) {
            tvName.setText(data.nickname);
            tvUserId.setText("用户ID：" + data.id);
        }
    }

    public void initScriptInfo(ShowInviteRoomDialogNotify data) {
        if (data != null) {
            // The role count is followed by the localized person suffix; expected_time 90 becomes
            // "90min".
            tvScriptPerson.setText(data.role_num + context.getString(R.string.person));
            tvScriptTime.setText(data.expected_time + "min");
            tvScriptLevel.setText(CommonUtil.getDifficultyText(context, data.difficulty));
        }
    }

    @Override
    public void close() {
        super.close();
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

    /**
     * Dismissal needs no extra handling here.
     */
    @Override
    public void onDismissCallback() {

    }

    @Override
    public void onCancelCallback() {
        // A cancel, such as the back key or a touch outside, routes through close.
        close();
    }

    public interface OnDialogClickListener {
        void onClickRefuse();

        void onClickAgree();
    }
}
