package com.milelia.murdermystery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.milelia.murdermystery.R;

/**
 * Offers a simulated game before a first room is created: the sure button runs the listener the
 * caller sets, the cancel button closes the dialog.
 */
public class SimulationDialog extends Dialog {
    private View.OnClickListener sureListener;

    public SimulationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnSureClickListener(View.OnClickListener listener) {
        this.sureListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simulation);
        findViewById(R.id.btn_simulation_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });
        findViewById(R.id.btn_simulation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
