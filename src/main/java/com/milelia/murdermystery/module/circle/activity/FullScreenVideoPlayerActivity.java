package com.milelia.murdermystery.module.circle.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;

public class FullScreenVideoPlayerActivity extends VideoPlayerActivity {

    private SystemUiVisibilityListener systemUiListener = new SystemUiVisibilityListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onControlsHidden() {
    }

    private void restoreControls() {
    }

    /**
     * Lays the content out behind the system bars and shows the
     * video controls again whenever the status bar comes back.
     */
    private void hideSystemUi() {
        // Below Jelly Bean the flags stay 0, which only resets system UI visibility.
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(systemUiListener);
        }
    }

    /**
     * Adds or removes the FullScreen flags on the activity.  This
     * should only be used when running on Android SDK versions 14
     * or above.
     *
     * @param fullScreen If we are setting to FullScreen
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFullScreen(boolean fullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // SYSTEM_UI_FLAG_VISIBLE clears every flag that getFullScreenFlags sets.
                decorView.setSystemUiVisibility(fullScreen ? getFullScreenFlags() : View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * Retrieves the system UI flags to set the activity status to FullScreen.
     *
     * @return The FullScreen UI flags
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getFullScreenFlags() {
        // The layout flags and SYSTEM_UI_FLAG_FULLSCREEN are only added from Jelly Bean on.
        int uiOptions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN : 0);

        // LOW_PROFILE and HIDE_NAVIGATION are added on every level this method targets.
        return uiOptions | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    /**
     * Attached to the decor view by hideSystemUi.
     */
    private class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Changes that leave the FULLSCREEN bit set are ignored.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                videoView.showControls();
            }
        }
    }

    /**
     * Shows or hides the back button together with the video controls
     */
    private class ControlsVisibilityListener implements VideoControlsVisibilityListener {

        @Override
        public void onControlsShown() {
            // backLayout belongs to the base activity and is assigned in initViews, so this must
            // not run before that.
            backLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onControlsHidden() {
            backLayout.setVisibility(View.GONE);
            FullScreenVideoPlayerActivity.this.onControlsHidden();
        }
    }
}
