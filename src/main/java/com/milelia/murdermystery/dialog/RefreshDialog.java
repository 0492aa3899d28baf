/*
 * One-button prompt held as a shared instance. create inflates the layout, sends the button to the
 * listener's onClickPositive, sizes the window and calls setCancelable(false, false). A shown flag
 * lets show act only once until close resets it, so repeated show calls do nothing in between.
 * close and onDismissCallback both clear the static instance, but only close clears the flag.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

public class RefreshDialog extends BaseDialog {

    private Context context;
    private Button positiveButton;
    private RefreshListener listener;
    private static RefreshDialog instance = null;
    /**
     * Guards show. It is set on the first show and reset only by close, not by onDismissCallback.
     */
    private boolean shown = false;

    public static RefreshDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (RefreshDialog.class) {
                if (instance == null) {
                    instance = new RefreshDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }


    private RefreshDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_refresh, null);
        positiveButton = view.findViewById(R.id.btn_common_positive);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPositive();
                }
            }
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297.0F);
        params.height = CommonUtil.dpToPx(189.0F);
        getWindow().setAttributes(params);
        // Called after the content and size are set, with both flags false.
        setCancelable(false, false);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        super.close();
        listener = null;
        this.instance = null;
        shown = false;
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
    public void show() {
        // Later calls are ignored until close resets the flag, even if the window was dismissed by
        // another route.
        if (!shown) {
            shown = true;
            super.show();
        }
    }

    @Override
    public void onDismissCallback() {
        this.instance = null;
    }

    public interface RefreshListener {
        void onClickPositive();
    }

}
