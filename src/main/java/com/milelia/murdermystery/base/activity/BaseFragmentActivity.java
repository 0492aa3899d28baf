package com.milelia.murdermystery.base.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.view.SystemBarTintHelper;
import com.milelia.murdermystery.dialog.LoadingDialogManager;
import com.milelia.murdermystery.utils.AppActivityStack;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for activities that host fragments: the same set-up as BaseActivity (status bar colour,
 * AppActivityStack and the default EventBus for the activity's lifetime, font scale pinned to 1,
 * shared loading dialog, slide transition on finish) on the FragmentActivity stack, so presenters
 * take it as an RxFragmentActivity.
 */
public abstract class BaseFragmentActivity extends RxFragmentActivity implements RequestErrorListener {
    /** Read in onCreate, so set it before calling super.onCreate. True selects a transparent status bar. */
    public boolean isUseTranslucent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(isUseTranslucent ? R.color.transparent : R.color.lib_system_bar_color);
        AppActivityStack.getInstance().register(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        HideProgress();
        AppActivityStack.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Lets EventBus register a subclass that subscribes to nothing else. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String string) {
    }

    public void showProgress() {
        try {
            HideProgress();
            LoadingDialogManager.getInstance().showLoading(this, false).show();
        } catch (Exception e) {
            // no loader then
        }
    }

    public void HideProgress() {
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
            // nothing showing
        }
    }

    @Override
    public void RequestError(Throwable e) {
        Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void NetWorkError() {
        Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
    }

    /** Adds the fragment into the container under the tag. */
    public void addFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this);
        super.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    /** Text ignores the system font size. */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void initSystemBar(int color) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
            SystemBarTintHelper tintHelper = new SystemBarTintHelper(this);
            tintHelper.setStatusBarTintEnabled(true);
            tintHelper.setStatusBarTintResource(color);
            tintHelper.setNavigationBarTintResource(R.color.black);
        }
    }
}
