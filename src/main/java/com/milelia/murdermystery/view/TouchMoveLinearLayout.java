/*
 * A LinearLayout that sees each touch gesture before its children do. On down it records the start
 * point, notifies the custom listener, and remembers a registered child whose screen bounds
 * contain the touch. Once a move passes the slop and no such child was hit, the listener's return
 * value decides whether the layout takes over the gesture. While it has taken over, events stop
 * reaching the children. Up or cancel clear this state, and a gesture that was taken over ends in
 * the children as a cancel.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.murdermystery.support.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动超过阈值时把事件交给自定义监听器处理并决定是否拦截；
 * 按下点落在已登记的子控件上时，move事件留给子控件
 */
public class TouchMoveLinearLayout extends LinearLayout {
    /**
     * Becomes true when the listener returns true for a move, and stays true until the next up,
     * cancel or down.
     */
    private boolean intercepted;
    private OnTouchListener touchListener;
    private List<View> childViews;
    /**
     * Checked on each axis separately against the distance from the down point in view-local
     * pixels; for example, down at (100,100) and a move to (106,100) gives 6 > 5.
     */
    private int touchSlop = 5; //超过滑动5个像素，拦截事件
    int downX = 0;
    int downY = 0;
    /**
     * While this is non-null, moves are logged and never offered to the listener.
     */
    private View touchedChild;

    public TouchMoveLinearLayout(Context context) {
        super(context);
        initList();
    }

    public TouchMoveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initList();
    }

    private void initList() {
        childViews = new ArrayList<View>();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                if (touchListener != null) {
                    touchListener.onTouch(this, ev);
                }
                // If several registered children contain the point, the last one in the list wins.
                for (View childView : childViews) {

                    // Raw screen coordinates are needed because isPointInsideView compares them
                    // with getLocationOnScreen.
                    if (isPointInsideView(childView, (int) ev.getRawX(), (int) ev
                            .getRawY())) {
                        touchedChild = childView;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once intercepted, later moves reach the listener even when they are back inside
                // the slop.
                if (intercepted || Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    if(touchedChild != null){
                        LogUtil.log("test", "子控件消费move事件");
                    }else{
                        if (touchListener != null) {
                            intercepted = touchListener.onTouch(this, ev);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the return below; an intercepted gesture is passed down to the
                // children as a cancel instead of a release.
                boolean wasIntercepted = intercepted;
                intercepted = false;
                touchedChild = null;
                if (touchListener != null) {
                    touchListener.onTouch(this, ev);
                }
                if (wasIntercepted) {
                    // The copy keeps the original event's action untouched and is recycled right
                    // after dispatch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Once intercepted, super is skipped, so children get no further events of this gesture.
        // UP and CANCEL reset the flag first, so a closing event always reaches super.
        return intercepted || super.dispatchTouchEvent(ev);
    }

    public void setMyOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * A child that is added twice is simply checked twice on each down.
     */
    public void addChildView(View childView) {
        childViews.add(childView);
    }


    private boolean isPointInsideView(View view, int x, int y) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Uses the measured size, and the edges are inclusive, so a point exactly on the right or
        // bottom edge counts as inside.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        LogUtil.log("test", "传入的坐标" + x + "---" + y + "--控件的位置：" + left + "---" + top + "---" + right + "---" + bottom);
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

}
