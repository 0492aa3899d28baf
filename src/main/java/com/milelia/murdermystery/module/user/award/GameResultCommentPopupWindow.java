/*
 * Full-width popup that shows a comment, its time and a read-only star rating over a dimmed host
 * screen. The constructor inflates the layout, fills the views, dims the activity and wires three
 * ways to close: the cancel button, a finger released above the inner pop_layout panel, and a
 * touch outside the window. Each of these closes through dismiss, and the dismiss listener removes
 * the dimming overlay, so the dim added on construction is cleared whichever way the popup closes.
 */
package com.milelia.murdermystery.module.user.award;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.view.StarView;

public class GameResultCommentPopupWindow extends PopupWindow {

    private View contentView;
    private Button cancelButton;
    private LinearLayout wechatLayout;
    private LinearLayout wechatCircleLayout;
    private LinearLayout appCircleLayout;
    private TextView commentTimeText;
    private TextView commentText;
    private StarView starView;

    private int mark;
    private Activity activity;

    public GameResultCommentPopupWindow(final Context context, String commentTime, String comment, int score) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // kept so its window can be reached when the overlay is added and later cleared.
        activity = (Activity)context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_show_game_result_comment_pop_window, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        wechatLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat);
        wechatCircleLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat_circle);
        appCircleLayout = (LinearLayout) contentView.findViewById(R.id.ll_app_circle);
        commentTimeText = (TextView) contentView.findViewById(R.id.tv_comment_time);
        commentText = (TextView) contentView.findViewById(R.id.tv_comment);
        starView = (StarView) contentView.findViewById(R.id.starview);

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the popup take input focus and receive touches
        // beyond its bounds, which the touch interceptor below turns into a dismissal.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        commentTimeText.setText(commentTime);
        commentText.setText(comment);
        // Integer division halves the score and drops the remainder, e.g. a score of 7 gives a
        // mark of 3 and a score of 8 gives 4.
        starView.setMark(score / 2);
        starView.setIsClick(false);

        // 在根布局上叠加半透明遮罩，关闭时清除
        ViewGroup root = (ViewGroup)activity.getWindow().getDecorView().getRootView();
        // Black with alpha 127 of 255 is roughly half-transparent; the bounds use the root view's
        // size as it is at construction time.
        Drawable dw=new ColorDrawable(0xFF000000);
        dw.setBounds(0, 0, root.getWidth() , root.getHeight());
        dw.setAlpha(127);
        // From API 18 the dim is drawn in the root view's overlay and the popup itself stays
        // transparent; older versions have no view overlay, so the popup's own background is
        // painted semi-transparent black instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            root.getOverlay().add(dw);
        } else {
            this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        }

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (contentView.findViewById(R.id.pop_layout) != null) {
                    // The panel top and event.getY are both in contentView coordinates, so a
                    // release above the panel closes it, e.g. with the top at 300 a release at y
                    // 120 dismisses and one at y 450 does not.
                    int height = contentView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                // Returning true for every event makes contentView consume all touches that reach
                // it, including ones inside the panel that no child handled.
                return true;
            }
        });

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE only arrives because the window is outside-touchable; other
                // events return false so normal dispatch continues.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing removes every drawable in the root overlay, not only the dim added in
                // the constructor.
                clearOverlay((ViewGroup)activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Replaces the cancel button's label; usable any time after construction, since the button is
     * looked up in the constructor.
     */
    public void setCancelText(String text){
        cancelButton.setText(text);
    }

    /**
     * 清除window覆盖层
     */
    private void clearOverlay(ViewGroup rootView){
        // Below API 18 nothing was put in an overlay, so there is nothing to clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            rootView.getOverlay().clear();
        }
    }
}
