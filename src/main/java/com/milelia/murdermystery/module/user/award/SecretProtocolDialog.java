/*
 * Lazily created single dialog showing a welcome text in which one character range is a tappable
 * link, with agree and disagree buttons. getInstance caches the dialog in a static field; create
 * inflates the layout, sizes the window and builds the styled text; close and dismissal both reset
 * the cache, so the next getInstance builds a new dialog. Button and link taps only forward to the
 * SecretProtocolListener, which must be set for them to do anything and which decides whether the
 * dialog closes.
 */
package com.milelia.murdermystery.module.user.award;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.utils.CommonUtil;

public class SecretProtocolDialog extends BaseDialog {
    private TextView contentText;

    private static SecretProtocolDialog instance = null;

    private Button agreeButton, disagreeButton;
    private SecretProtocolListener listener;
    private Context context;

    private SecretProtocolDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Returns the cached dialog if there is one, ignoring the context passed in; the second null
     * check inside the lock keeps two threads from both constructing a dialog.
     */
    public static SecretProtocolDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (SecretProtocolDialog.class) {
                if (instance == null) {
                    instance = new SecretProtocolDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    @Override
    public void create() {
        // view is the inherited field that initButtons reads, so it must be assigned before that
        // call.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_secret_protocol_tip, null);
        contentText = (TextView) view.findViewById(R.id.tv_content);

        initButtons();

        setContentView(view);

        // The window is sized to 297 by 295 dp converted to pixels, and the sizing is skipped when
        // the dialog has no window.
        if (getWindow() != null) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = CommonUtil.dip2px(297f);
            p.height = CommonUtil.dip2px(295f);
            getWindow().setAttributes(p);
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(context.getString(R.string.welcome_comming_murder_mystery));

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (null != listener) {
                    listener.onPrivacyClick();
                }
            }
        };
        // The clickable range is characters 40 through 51 of the welcome string; the indices are
        // fixed, so they must follow any change to that string resource, and a string shorter than
        // 52 characters makes setSpan throw.
        span.setSpan(privacy, 40, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(span);
        // 设置超链接文字颜色
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#8C2D2E")), 40, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // 去除单击事件后的背景灰色
        contentText.setHighlightColor(0);
        // The text is set again after the color span is added, so the displayed text carries both
        // spans.
        contentText.setText(span);
    }

    @Override
    public void close() {
        super.close();
        // Resetting the cache here and in onDismissCallback means getInstance never hands back a
        // dialog that has been closed.
        instance = null;
    }

    private void initButtons() {
        agreeButton = view.findViewById(R.id.btn_agree);
        disagreeButton = view.findViewById(R.id.btn_disagree);
        // Neither button closes the dialog itself; closing is left to the listener.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAgree();
                }
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDisagree();
                }
            }
        });
    }

    /**
     * Cancelling does nothing extra here; the cache is reset only through close or dismissal.
     */
    @Override
    public void onCancelCallback() {

    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }

    public void setListener(SecretProtocolListener listener) {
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

    public interface SecretProtocolListener {
        void onAgree();

        void onDisagree();

        void onPrivacyClick();
    }
}
