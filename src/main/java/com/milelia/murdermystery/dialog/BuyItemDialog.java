/*
 * Shows a purchase confirmation for one dress SKU. getInstance hands out a shared dialog, and
 * showBuyItem fills it: it inflates the layout, chooses the currency, wires both buttons to the
 * listener and sizes the window. The listener is read at click time, so setListener can come
 * before or after showBuyItem. Cancelling maps to the negative action when a negative button was
 * found, and to the positive action otherwise. close and onDismissCallback clear the static
 * instance, so the next getInstance builds a new dialog with the context passed then.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;
import com.milelia.murdermystery.utils.CommonUtil;

public class BuyItemDialog extends BaseDialog {

    private Context context;
    private TextView contentText;
    private TextView priceText;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView priceIcon;
    private BuyItemListener listener;
    /**
     * Shared dialog handed out by getInstance. close, onDismissCallback and resetInstance set it
     * back to null, after which getInstance creates a new one.
     */
    private static BuyItemDialog instance = null;

    /**
     * Double-checked creation under the class lock. The context is used only on the call that
     * builds the dialog; later calls return the existing dialog whatever context they pass.
     */
    public static BuyItemDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (BuyItemDialog.class) {
                if (instance == null) {
                    instance = new BuyItemDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    private BuyItemDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void showBuyItem(PersonalDressModel.DataBean.DressesBean.SkuBean skuBean,
                            String content,
                            String leftbutton,
                            String rightbutton) {
        // Each call inflates a fresh view and rebinds every field to it, so repeated calls replace
        // the whole content.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_buy, null);
        contentText = view.findViewById(R.id.tv_dialog_content);
        priceText = view.findViewById(R.id.tv_price);
        negativeButton = view.findViewById(R.id.btn_common_negative);
        positiveButton = view.findViewById(R.id.btn_common_positive);
        priceIcon = view.findViewById(R.id.iv_get_by);

        // A positive diamond price wins; otherwise the plain price is shown with the coin icon.
        // For example, diamond_price 0 and price 30 gives " ×30".
        if (skuBean.diamond_price > 0) {
            priceText.setText(" ×" + String.valueOf(skuBean.diamond_price));
            priceIcon.setImageResource(R.drawable.ic_diamond_small);
        } else {
            priceText.setText(" ×" + String.valueOf(skuBean.price));
            priceIcon.setImageResource(R.drawable.ic_m_bi);
        }
        contentText.setText(content);
        // The negative button is wired only when the layout has one, and onCancelCallback makes
        // the same null test to choose its action.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickNegative();
                    }
                }
            });
            negativeButton.setText(leftbutton);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPositive();
                }
            }
        });
        positiveButton.setText(rightbutton);
        setContentView(view);
        // The window is fixed at 297 by 189 dp, converted to pixels by CommonUtil.dpToPx, after
        // the content view is set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(297.0F);
        params.height = CommonUtil.dpToPx(189.0F);
        getWindow().setAttributes(params);

    }

    public void setListener(BuyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the listener and the shared instance after the base close, so no later callback
     * reaches the old listener and getInstance starts fresh.
     */
    @Override
    public void close() {
        super.close();
        listener = null;
        this.instance = null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /**
     * Cancel becomes a button action: negative when the negative button is bound, else positive,
     * and nothing when no listener is set. Before showBuyItem has run, negativeButton is null, so
     * cancel maps to the positive action.
     */
    @Override
    public void onCancelCallback() {
        if (negativeButton != null) {
            if (listener != null) {
                listener.onClickNegative();
            }
        } else {
            if (listener != null) {
                listener.onClickPositive();
            }
        }
    }

    @Override
    public void onDismissCallback() {
        this.instance = null;
    }

    public interface BuyItemListener {
        void onClickNegative();

        void onClickPositive();
    }

}
