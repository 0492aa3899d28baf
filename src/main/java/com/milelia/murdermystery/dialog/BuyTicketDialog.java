/*
 * Lets the user pick a ticket count and confirm a purchase. create inflates the layout with a
 * NumChangeView counter, wires the left button to onCancel and the right button to onConfirm,
 * sizes the window, and keeps the price label in step with the counter. The shown price is the
 * count times 100, refreshed on every counter change. close and onDismissCallback clear the static
 * instance, so getInstance builds a new dialog afterwards.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.NumChangeView;

public class BuyTicketDialog extends BaseDialog {

    private Context context;
    private TextView priceText;
    private Button leftButton;
    private Button rightButton;
    private BuyTicketListener listener;
    /**
     * Shared dialog. It is reset to null by close and onDismissCallback.
     */
    private static BuyTicketDialog instance = null;
    private NumChangeView numChangeView;

    /**
     * The context only matters on the call that builds the dialog; while an instance exists, later
     * contexts are ignored.
     */
    public static BuyTicketDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (BuyTicketDialog.class) {
                if (instance == null) {
                    instance = new BuyTicketDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }


    private BuyTicketDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_ticket, null);
        numChangeView = view.findViewById(R.id.num_change_view);
        priceText = view.findViewById(R.id.tv_need_mbi_count);
        leftButton = view.findViewById(R.id.btn_left);
        rightButton = view.findViewById(R.id.btn_right);

        // The left button is optional in the layout, so it is wired only when found.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of zero is ignored, so onConfirm never receives 0 and the dialog stays
                // open.
                if (listener != null && numChangeView.getNum() != 0) {
                    listener.onConfirm(numChangeView.getNum());
                }
            }
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(306.0F);
        params.height = CommonUtil.dpToPx(208.0F);
        getWindow().setAttributes(params);

        // Fills the label once for the starting count; after that, the change listener below keeps
        // it current.
        updatePriceText();
        numChangeView.setNumChangeInterface(new NumChangeView.NumChangeListener() {
            @Override
            public void onNumChanged() {
                updatePriceText();
            }
        });
    }

    /**
     * The price is count × 100, substituted for the literal %s in need_pay_mbi; for example, count
     * 3 gives 300. Nothing happens until create has bound numChangeView.
     */
    private void updatePriceText() {
        if (numChangeView != null) {
            int price = numChangeView.getNum() * 100;
            priceText.setText(getContext().getResources().getString(R.string.need_pay_mbi).replace("%s", String.valueOf(price)));
        }
    }

    public void setListener(BuyTicketListener listener) {
        this.listener = listener;

    }

    @Override
    public void close() {
        super.close();
        listener = null;
        instance = null;
    }

    /**
     * With a listener, closing is left to onCancel; without one, the dialog closes itself.
     */
    @Override
    public void onCancelCallback() {
        if (listener != null) {
            listener.onCancel();
        } else {
            close();
        }
    }

    @Override
    public void onDismissCallback() {
        this.instance = null;
    }


    public interface BuyTicketListener {
        void onCancel();

        void onConfirm(int count);
    }

}
