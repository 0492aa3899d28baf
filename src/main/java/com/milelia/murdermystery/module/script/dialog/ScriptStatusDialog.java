/*
 * Shows a single shared dialog that explains how a locked script can be opened and offers the
 * matching action. showStatus inflates a fresh layout on every call and shows one of four panels
 * by status: score threshold, coin price, event link or diamond price. It then wires the buttons
 * and fixes the window size. The score, coin and diamond actions call CommonEngine.unlockScript
 * with the script id. When the result code is 0, they show a CheckInAwardPopup at the anchor view
 * and post ScriptListNotify on the default EventBus. Each click handler does nothing unless a
 * listener has been set, and each one calls onClickNegative first. The static instance is cleared
 * by close, onDismissCallback and clearInstance, so the next getInstance builds a new dialog.
 */
package com.milelia.murdermystery.module.script.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.script.ScriptListNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ScriptStatusDialog extends BaseDialog {

    /**
     * Used to inflate the layout, read strings, show toasts and start activities, including from
     * the asynchronous unlock callbacks.
     */
    private Context context;

    private LinearLayout scoreLayout;
    private TextView aimScoreText;
    private TextView nowScoreText;
    private LinearLayout coinLayout;
    private TextView priceText;
    private Button negativeButton;
    private Button positiveButton;
    private TextView eventUnlockText;
    private LinearLayout diamondLayout;
    private TextView diamondPriceText;

    /**
     * Shared across callers; while it is non-null, getInstance returns it unchanged.
     */
    private static ScriptStatusDialog instance = null;

    /**
     * Private, so instances come only from getInstance, which passes the baseDialog style.
     */
    private ScriptStatusDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Double-checked locking creates the dialog once. While an instance exists, the context passed
     * here is ignored and the one captured at creation is kept.
     */
    public static ScriptStatusDialog getInstance(Context context) {

        if (instance == null) {
            synchronized (ScriptStatusDialog.class) {
                if (instance == null) {
                    instance = new ScriptStatusDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    /**
     * Drops the shared reference without closing the dialog or clearing its listener, unlike
     * close.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * The meaning of value depends on status: target score for 1, coin price for 2, web address
     * for 3, diamond price for 4. The id, text, url and anchor are captured by the click handlers
     * and used later for the unlock call and the award popup. The view fields are looked up again
     * on every call, so they always refer to the latest inflated layout.
     */
    public void showStatus(int status, String value,String id, String text, String url, View anchor) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_script_status, null);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        negativeButton = (Button) view.findViewById(R.id.btn_common_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_common_positive);
        eventUnlockText = (TextView) view.findViewById(R.id.tv_join_event_to_unlock);
        scoreLayout = (LinearLayout) view.findViewById(R.id.ll_open_script_by_score);
        aimScoreText = (TextView) view.findViewById(R.id.tv_aim_score);
        nowScoreText = (TextView) view.findViewById(R.id.tv_now_score);
        coinLayout = (LinearLayout) view.findViewById(R.id.ll_content_by_coin);
        diamondLayout = (LinearLayout) view.findViewById(R.id.ll_content_by_diamond);
        diamondPriceText = (TextView) view.findViewById(R.id.tv_diamond_price);

        // Score panel. The value must parse as an int, or Integer.parseInt throws when the
        // comparison below runs.
        if (status == 1) {
            scoreLayout.setVisibility(View.VISIBLE);
            eventUnlockText.setVisibility(View.GONE);
            coinLayout.setVisibility(View.GONE);
            diamondLayout.setVisibility(View.GONE);
            aimScoreText.setText(value);
            // Reads the stored score under the key "score", defaulting to 0 when it is absent.
            int score = UserInfoPrefs.getInstance().getInt("score", 0);
            nowScoreText.setText(String.valueOf(score));

            // Example: with value "500" and a stored score of 320, 320 < 500, so only the negative
            // button shows, with the "i know" text. With a score of 600, only the receive button
            // shows.
            if (score < Integer.parseInt(value)) {
                positiveButton.setVisibility(View.GONE);
                negativeButton.setText(context.getString(R.string.i_know));
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(context.getString(R.string.receiver));
                negativeButton.setVisibility(View.GONE);
                if (positiveButton != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickNegative();
                                // The result is cast to BaseModel, so the engine must deliver a
                                // BaseModel subclass to this callback.
                                EngineRegistry.getInstance().createEngine(CommonEngine.class).unlockScript(id, new Callback() {
                                    @Override
                                    public void onResponse(Object result) {
                                        handleResult((BaseModel) result);
                                    }

                                    public void handleResult(BaseModel  model) {
                                        // Code 0 is handled as success: a one-item award list
                                        // built from text and url is shown centred on the anchor.
                                        // Any other code shows the server's msg as a toast.
                                        if (model.code == 0){
                                            CheckInAwardModel checkInAwardModel = new CheckInAwardModel();
                                            checkInAwardModel.text = text;
                                            checkInAwardModel.url = url;
                                            List<CheckInAwardModel>  list = new ArrayList<CheckInAwardModel>();
                                            list.add(checkInAwardModel);
                                            CheckInAwardPopup checkInAwardPopup = new CheckInAwardPopup(context);
                                            checkInAwardPopup.showAwards(list);
                                            checkInAwardPopup.showAtLocation(anchor, Gravity.CENTER_VERTICAL,0,0);

                                            // Notifies EventBus subscribers that the script list
                                            // has changed.
                                            EventBus.getDefault().post(new ScriptListNotify());
                                        }else {
                                            ToastUtil.show(context,model.msg,Toast.LENGTH_SHORT);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Reached on a transport failure rather than a server
                                        // error code, so a generic network-error string is shown
                                        // instead of a server message.
                                        ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                                    }
                                });

                            }
                        }
                    });
                }
            }
        } else if (status == 2) {
            // Coin panel. Both buttons stay visible, with the "i know" and buy texts.
            coinLayout.setVisibility(View.VISIBLE);
            diamondLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            eventUnlockText.setVisibility(View.GONE);
            // The price is shown prefixed with "× ", so a value of "30" displays "× 30".
            priceText.setText("× " + value);
            negativeButton.setText(context.getString(R.string.i_know));
            positiveButton.setText(context.getString(R.string.buy));
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickNegative();
                            EngineRegistry.getInstance().createEngine(CommonEngine.class).unlockScript(id, new Callback() {
                                @Override
                                public void onResponse(Object result) {
                                    handleResult((BaseModel) result);
                                }

                                public void handleResult(BaseModel  model) {
                                    if (model.code == 0){
                                        CheckInAwardModel checkInAwardModel = new CheckInAwardModel();
                                        checkInAwardModel.text = text;
                                        checkInAwardModel.url = url;
                                        List<CheckInAwardModel>  list = new ArrayList<CheckInAwardModel>();
                                        list.add(checkInAwardModel);
                                        CheckInAwardPopup checkInAwardPopup = new CheckInAwardPopup(context);
                                        checkInAwardPopup.showAwards(list);
                                        checkInAwardPopup.showAtLocation(anchor, Gravity.CENTER_VERTICAL,0,0);
                                        EventBus.getDefault().post(new ScriptListNotify());
                                        // Unlike the score path, a successful coin unlock also
                                        // posts a UserInfoUpdateNotify built with an empty string
                                        // and 5.
                                        UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
                                        EventBus.getDefault().post(notify);

                                    }else {
                                        ToastUtil.show(context,model.msg,Toast.LENGTH_SHORT);
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                });
            }

        } else if (status == 3) {
            // Event panel. No unlock request is made here; value is used as a web address instead.
            eventUnlockText.setVisibility(View.VISIBLE);
            coinLayout.setVisibility(View.GONE);
            diamondLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            negativeButton.setText(context.getString(R.string.i_know));
            positiveButton.setText(context.getString(R.string.to_know_event));
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickNegative();
                            Intent webIntent = new Intent(context, CommonWebviewActivity.class);
                            // The address is passed under the "web_url" extra key, which
                            // CommonWebviewActivity must read.
                            webIntent.putExtra("web_url", value);
                            context.startActivity(webIntent);
                        }
                    }
                });
            }
        } else if (status == 4) {
            // Diamond panel. It matches the coin panel on success and adds special handling for
            // one failure code.
            diamondLayout.setVisibility(View.VISIBLE);
            coinLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            eventUnlockText.setVisibility(View.GONE);
            diamondPriceText.setText("× " + value);
            negativeButton.setText(context.getString(R.string.i_know));
            positiveButton.setText(context.getString(R.string.buy));
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickNegative();
                            EngineRegistry.getInstance().createEngine(CommonEngine.class).unlockScript(id, new Callback() {
                                @Override
                                public void onResponse(Object result) {
                                    handleResult((BaseModel) result);
                                }

                                public void handleResult(BaseModel  model) {
                                    if (model.code == 0){
                                        CheckInAwardModel checkInAwardModel = new CheckInAwardModel();
                                        checkInAwardModel.text = text;
                                        checkInAwardModel.url = url;
                                        List<CheckInAwardModel>  list = new ArrayList<CheckInAwardModel>();
                                        list.add(checkInAwardModel);
                                        CheckInAwardPopup checkInAwardPopup = new CheckInAwardPopup(context);
                                        checkInAwardPopup.showAwards(list);
                                        checkInAwardPopup.showAtLocation(anchor, Gravity.CENTER_VERTICAL,0,0);
                                        EventBus.getDefault().post(new ScriptListNotify());
                                        UserInfoUpdateNotify notify = new UserInfoUpdateNotify("", 5);
                                        EventBus.getDefault().post(notify);

                                    }else {
                                        // not enough diamonds: open the recharge page
                                        if (model.code == 30001){
                                            openMoneyPage();
                                        }
                                        // The server's message is still shown as a toast after the
                                        // recharge page has been opened.
                                        ToastUtil.show(context,model.msg,Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                                }
                            });

                        }
                    }
                });
            }
        }

        // Any status other than 1 to 4 changes no visibility or text, and wires only this negative
        // button, leaving the layout's defaults in place.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickNegative();
                    }
                }
            });
        }

        // The window is fixed at 297×189 dp, converted to pixels by CommonUtil.dpToPx, whichever
        // panel was chosen.
        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = CommonUtil.dpToPx(297.0F);
        p.height = CommonUtil.dpToPx(189.0F);
        getWindow().setAttributes(p);
    }

    /**
     * Null until setListener is called, and reset to null by close. While it is null, the button
     * handlers do nothing.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onClickPositive is only reached from onCancelCallback; every button click goes through
     * onClickNegative.
     */
    public interface Listener {
        void onClickNegative();

        void onClickPositive();
    }

    /**
     * Passes key events straight to BaseDialog.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Clears both the listener and the shared instance, so later clicks are ignored and the next
     * getInstance creates a new dialog.
     */
    @Override
    public void close() {
        super.close();
        listener = null;
        instance = null;
    }

    /**
     * Passes touch events straight to BaseDialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * negativeButton is only assigned in showStatus, so a cancel before any showStatus call
     * reports onClickPositive, and afterwards reports onClickNegative.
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

    /**
     * Clears only the shared instance; the listener stays attached to this dialog object.
     */
    @Override
    public void onDismissCallback() {
        instance = null;
    }

    /**
     * Opens the money page from the context captured at construction.
     */
    private void openMoneyPage() {
        Intent intent = new Intent(context, MoneyPageActivity.class);
        context.startActivity(intent);
    }
}
