/*
 * AppCompat base activity that strips the window title and colours the status bar, then registers
 * with AppActivityStack and EventBus in onCreate. onDestroy hides the shared drop-down popup and
 * undoes both registrations. Resume and pause go to MobclickAgent. RequestErrorListener callbacks
 * show toasts, and network exceptions also close the loading dialog. getResources pins the font
 * scale to 1 so text ignores the system font-size setting.
 */
package com.milelia.murdermystery.base.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.exception.NetworkException;
import com.milelia.murdermystery.base.view.SystemBarTintHelper;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestErrorListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseAppCompatActivity extends RxAppCompatActivity implements RequestErrorListener {
    /**
     * onCreate reads this once after super.onCreate, so it must already be true by then to give a
     * transparent status bar.
     */
    public boolean isUseTranslucent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any subclass calls setContentView, because window features must be
        // requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!isUseTranslucent) {
            initSystemBar(R.color.lib_system_bar_color);
        } else {
            initSystemBar(R.color.transparent);
        }
        AppActivityStack.getInstance().register(this);
        // There is no isRegistered check here, and EventBus throws if this instance is already
        // registered. The empty onMessageEvent supplies the @Subscribe method that EventBus
        // requires of a registered object.
        EventBus.getDefault().register(this);
    }

    /**
     * Lollipop and later paint the status bar colour directly. KitKat makes the bar translucent
     * and lets SystemBarTintHelper tint it, with a black navigation bar. Older versions are
     * untouched. The method is private, so subclasses cannot recolour the bar later.
     */
    private void initSystemBar(int color) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides whatever popup the DropDownPopupHelper singleton currently holds, whichever screen
        // opened it.
        DropDownPopupHelper.getInstance().hide();
        AppActivityStack.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String string) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void NetWorkError() {
        ToastUtil.showToast(this, R.string.net_not_connect, Toast.LENGTH_SHORT);
    }

    public void showProgress() {
        try {
            // The previous dialog is dismissed first so only one is shown. Any exception is caught
            // and ignored.
            hideProgress();
            LoadingDialogManager.getInstance().showLoading(this, false).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void RequestError(Throwable e) {
        // Only a NetworkException also closes the loading dialog. Any other throwable leaves the
        // dialog showing and just shows the toast.
        if (e instanceof NetworkException) {
            hideProgress();
        }
        ToastUtil.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
    }

    public void hideProgress() {
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {

        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // A system scale such as 1.15 is reset to 1 and pushed back into the resources on every
        // call that finds it changed.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
