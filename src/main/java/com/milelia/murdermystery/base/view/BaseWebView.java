/*
 * Sets up a WebView for in-app pages. Each of the four constructors passes its context to
 * initWebView right after the superclass constructor, so every instance, whether inflated from XML
 * or built in code, gets the same clients, hidden scroll bars and settings.
 */
package com.milelia.murdermystery.base.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebView extends WebView {

    private Context context;
    /**
     * Holds the settings object fetched in initWebView; it is null until that method runs.
     */
    private WebSettings settings;

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView(context);
    }

    public BaseWebView(Context context) {
        super(context);
        initWebView(context);
    }

    /**
     * Public, so calling it again replaces the chrome and view clients with fresh default ones and
     * reapplies every setting.
     */
    public void initWebView(Context context) {
        setWebChromeClient(new WebChromeClient());
        // A default WebViewClient keeps link navigation inside this view rather than handing URLs
        // to another app.
        setWebViewClient(new WebViewClient());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        //WebView 设置属性
        settings = this.getSettings();
        // Images load automatically only from KitKat (API 19) up; on older releases automatic
        // image loading stays off.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        // Every load goes to the network, and cached copies are not used.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 关闭webView中缓存
        settings.setAllowFileAccess(true);   // 设置可以访问文件
        settings.setUseWideViewPort(true);   // 支持 viewport 标签
        settings.setSupportZoom(true);       // 设置是否支持缩放
        settings.setLoadWithOverviewMode(true);  //自适应屏幕
        settings.setDomStorageEnabled(true);  // 开启 DOM storage API 功能
        settings.setJavaScriptEnabled(true);// 设置支持Js
        settings.setPluginState(WebSettings.PluginState.ON); //设置支持插件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Fixed at 100 percent, so pages render at the same text size whatever the system font
        // scale is.
        settings.setTextZoom(100);  //防止系统更改字体导致webview文字变化
        settings.setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later only; compatibility mode lets an HTTPS page load some HTTP
            // content.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
