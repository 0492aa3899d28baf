/*
 * Sets up the window for every screen built on this class and keeps shared services in step with
 * the activity's lifecycle. onCreate colours the status bar with the themed colour, or a
 * transparent one when isUseTranslucent is true. It then registers the activity with
 * AppActivityStack and EventBus, and onDestroy undoes both after dismissing any loading dialog.
 * Resume and pause are reported to MobclickAgent, request errors become toasts, getResources pins
 * the font scale to 1, and finish hides the keyboard and plays a slide transition.
 */
package com.milelia.murdermystery.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.RxActivity;
import com.umeng.analytics.MobclickAgent;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.base.view.SystemBarTintHelper;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestErrorListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends RxActivity implements RequestErrorListener {
    /**
     * Read only once, in onCreate after super.onCreate. A subclass must set it in a field
     * initializer or before calling super.onCreate for it to take effect.
     */
    public boolean isUseTranslucent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isUseTranslucent) {
            initSystemBar(R.color.lib_system_bar_color);
        } else {
            initSystemBar(R.color.transparent);
        }
        AppActivityStack.getInstance().register(this);
        // EventBus throws if the same object is registered twice, so the check keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the window goes away, so a dialog shown by this
        // activity is not left behind.
        HideProgress();
        AppActivityStack.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String string) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showProgress() {
        try {
            // Any previous dialog is dismissed first, so repeated calls do not stack dialogs.
            // Exceptions from the manager are caught and ignored.
            HideProgress();
            LoadingDialogManager.getInstance().showLoading(this, false).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void RequestError(Throwable e) {
        // Every request failure shows the same generic network-error toast, whatever the throwable
        // is.
        ToastUtil.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
    }

    public void HideProgress() {
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {

        }
    }

    @Override
    public void NetWorkError() {
        ToastUtil.showToast(this, R.string.net_not_connect, Toast.LENGTH_SHORT);
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window still exists. overridePendingTransition is
        // called after super.finish, where Android applies it to the closing animation.
        KeyboardUtils.hideKeyboard(this);
        super.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    public void startActivityAnim(Intent intent) {
        startActivity(intent);
    }

    public void startActivityForResultAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Text sizes are kept independent of the system font setting. For example, a user scale of
        // 1.3 is reset to 1 and the resources are updated, and this happens on each call that
        // finds a value other than 1.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * On Lollipop and later, the translucent flag is cleared, content is laid out behind the
     * status bar, and the bar is painted with the given colour directly. On KitKat the bar is made
     * translucent, and SystemBarTintHelper draws the colour behind it and paints the navigation
     * bar black. Older versions are left unchanged.
     */
    protected void initSystemBar(int color) {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
            window.setAttributes(localLayoutParams);
            SystemBarTintHelper tintManager = new SystemBarTintHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);
            tintManager.setNavigationBarTintResource(R.color.black);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

}
