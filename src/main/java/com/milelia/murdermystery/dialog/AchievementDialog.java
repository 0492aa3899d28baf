/*
 * Shows a popup for a pushed achievement. show() builds a title-less window and inflates the
 * layout. It then fills the icon and name from the model and makes the confirm button dismiss the
 * popup. The view is inflated again on every show() call, so the popup always displays the model
 * passed to the latest call.
 */
package com.milelia.murdermystery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.eventbus.user.PushAchievementModel;
import com.milelia.murdermystery.support.image.ImageLoader;

public class AchievementDialog extends Dialog {

    /**
     * Replaced by a fresh inflation on every show() call; it holds the views of the most recent
     * popup only.
     */
    public View contentView;
    private static final String TAG = AchievementDialog.class.getName();
    private Context context;

    public AchievementDialog(Context context) {
        super(context, R.style.baseDialog);
        this.context = context;
    }

    public void show(boolean cancelable, PushAchievementModel.DataBean achieveModel) {
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.achieve_dialog_view, null);

        ImageView avatar = contentView.findViewById(R.id.iv_icon);
        TextView name = contentView.findViewById(R.id.tv_name);
        Button mBtnCrConfirm = contentView.findViewById(R.id.btn_cr_confirm);
        // A null model still shows the popup with the layout's default icon and text. An empty url
        // or name likewise leaves that view as the layout defines it.
        if (achieveModel != null) {
            if (!TextUtils.isEmpty(achieveModel.url)) {
                ImageLoader.loadUrl(context, achieveModel.url, avatar);
            }

            if (!TextUtils.isEmpty(achieveModel.name)) {
                name.setText(achieveModel.name);
            }
        }
        mBtnCrConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // The call goes to the superclass because this show() is an overload taking arguments;
        // calling show() here would not recurse, but super makes the target explicit.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
