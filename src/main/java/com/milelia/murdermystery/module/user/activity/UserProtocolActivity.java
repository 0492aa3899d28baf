/*
 * Shows the user agreement in a web view loaded from a page bundled with the app, under a title
 * bar whose back button closes the screen. The web view is torn down when the activity is
 * destroyed.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.View;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.base.view.BaseWebView;
import com.milelia.murdermystery.view.TitleBar;

public class UserProtocolActivity extends BaseActivity {
    private TitleBar titleBar;
    private BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        webView = (BaseWebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/secret.html");
        titleBar.setTitle(getString(R.string.user_protocol));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the web view, then drops the reference.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;
    }
}
