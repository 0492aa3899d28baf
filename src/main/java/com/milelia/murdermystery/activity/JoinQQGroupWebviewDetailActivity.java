/*
 * Shows a web page in a WebView and, at the same time, fires an app link asking an external app to
 * open its group-join screen, using a key cut from the page URL. The URL arrives as the
 * EXTRA_WEB_URL intent extra. onCreate loads the URL, extracts the key and launches the external
 * intent, then wires the back button, a progress bar and the page title into the title bar.
 * onDestroy stops and destroys the WebView when the screen goes away.
 */
package com.milelia.murdermystery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.base.view.BaseWebView;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

public class JoinQQGroupWebviewDetailActivity extends BaseActivity {

    public static final String EXTRA_WEB_URL = "web_url";

    private TitleBar titleBar;
    private BaseWebView webView;
    private LinearLayout container;
    private ProgressBar progressBar;

    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.webview);
        container = findViewById(R.id.ll_container);
        progressBar = findViewById(R.id.progressBar);

        // The URL must be present in the intent, because it is both loaded and parsed for the key
        // below.
        this.webUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        webView.loadUrl(webUrl);

        // The key is the text between the first and second '=' of the URL, so "...?k=abc123"
        // yields "abc123". A URL with no '=' has no second element and throws here.
        String key = webUrl.split("=")[1];
        openQQGroup(key);

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible again on every update, so a new load shows it even after
                // it was hidden. It is hidden once progress reaches 80 of 100, before the page
                // fully finishes.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);

                if (newProgress >= 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Pages whose title contains "privacyStatement" get the localized
                // privacy-statement title instead of the raw page title.
                if (title.contains("privacyStatement")) {
                    titleBar.setTitle(getString(R.string.privacy_statement));
                } else {
                    titleBar.setTitle(title);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending load is stopped before the WebView is destroyed, and the reference is then
        // dropped.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;
    }

    /**
     * 打开手Q到加群界面
     * @param key 加群页面分配的key
     */
    public boolean openQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as is after the last parameter of an already URL-encoded inner
        // address.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no installed app resolves the URI, and the catch below
            // turns that into a toast and a false result.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtil.showToast(this, getString(R.string.tip_not_install_qq), Toast.LENGTH_SHORT);
            return false;
        }
    }
}
