package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

/**
 * 描述:拦截点击事件,单机游戏显示Toast
 */
public class InterceptRadioButton extends AppCompatRadioButton {
    /**
     * Defaults to 0, so touches pass through normally until setRoleNum(1) is called.
     */
    private int roleNum=0;
    public InterceptRadioButton(Context context) {
        super(context);
    }

    public InterceptRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only roleNum 1 together with a false CommonUtil.canUseVideo() blocks the touch; every
        // other combination behaves as a normal radio button.
        if (CommonUtil.canUseVideo()||roleNum!=1){
            return super.dispatchTouchEvent(ev);
        }else{
            showToast();
            // Returning true consumes the whole gesture, so the checked state never changes and
            // only the toast appears.
            return true;
        }
    }

    public void setRoleNum(int roleNum) {
        this.roleNum = roleNum;
    }

    private  void showToast() {
        ToastUtil.show(getContext(), R.string.single_script_no_need_video,Toast.LENGTH_SHORT);
    }
}
