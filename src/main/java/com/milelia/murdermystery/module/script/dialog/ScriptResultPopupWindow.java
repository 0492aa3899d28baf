/*
 * Shows a script's result page in a web view inside a full-width popup that dims the activity
 * behind it. The constructor builds the views, starts loading the page for scriptId, adds a
 * half-transparent drawable to the root overlay and clears it again on dismissal. The page address
 * combines the script id and the saved access token. A main-frame load error, any error from the
 * older callback, or a title containing 404 switches to an empty view with a retry button. Pull to
 * refresh and retry both show the web view again and reload, and a finished page or an error ends
 * the refresh animation.
 */
package com.milelia.murdermystery.module.script.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.view.BaseWebView;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

public class ScriptResultPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private BaseWebView webView;
    private RefreshLayout refreshLayout;
    private Button retryButton;
    private ImageView closeButton;
    private RelativeLayout emptyContainer;

    /**
     * 0 means no script, and loadTruthPage then loads nothing.
     */
    private int scriptId = 0;
    /**
     * The last address built by loadTruthPage; retry reloads it and does nothing while it is still
     * null or empty.
     */
    private String url;

    public ScriptResultPopupWindow(Context context, int scriptId) {
        super();
        this.scriptId = scriptId;
        // Must be an Activity for the decor view lookup; other contexts throw ClassCastException.
        activity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_script_result, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        //让PopupWindow之外的区域也可以响应
        setOutsideTouchable(true);
        //允许使PopupWindow可点击
        setTouchable(true);

        ViewGroup decoration = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        // The dim is sized to the root view at construction time, with alpha 127 out of 255.
        colorDrawable.setBounds(0, 0, decoration.getWidth(), decoration.getHeight());
        colorDrawable.setAlpha(127);

        // Views are set up before start, because loadTruthPage uses webView.
        initViews();
        start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The dim is added at construction, before the popup is shown, and stays until
            // onDismiss clears the overlay.
            decoration.getOverlay().add(colorDrawable);
        } else {
            //设置半透明背景
            setBackgroundDrawable(new ColorDrawable(0x80000000));
        }

        // Touches outside the window arrive as ACTION_OUTSIDE, because outside touch is enabled;
        // they dismiss the popup and are consumed.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //窗体外焦点          popwindow 外面
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    private void initViews() {
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        // A refresh re-shows the web view and rebuilds the address, so the token is read again.
        // The refresh ends in onPageFinished or in showErrorView.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showWebView();
                loadTruthPage();
            }
        });

        closeButton = contentView.findViewById(R.id.iv_close);
        webView = contentView.findViewById(R.id.wv_result);
        // A transparent web view background lets the popup's own background show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        emptyContainer = contentView.findViewById(R.id.rl_no_container);
        retryButton = contentView.findViewById(R.id.btn_get_again);

        webView.setWebViewClient(new WebViewClient() {
            // From API 23 this overload also fires for failed sub-resources, so only a main-frame
            // failure switches to the error view.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                super.onReceivedError(view, request, error);
                LogUtil.log("ttt", "onReceivedError: ");
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            // The older callback carries no request, so every error it reports shows the error
            // view.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.log("ttt", "onReceivedError: ------->errorCode" + errorCode + ":" + description);
                showErrorView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished load, whether or not it succeeded, ends the pull-to-refresh
                // animation.
                super.onPageFinished(view, url);
                stopRefreshing();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.log("ttt", "onReceivedTitle:title ------>" + title);
                // A page whose title contains 404 is treated as failed, because an HTTP error page
                // loads without calling onReceivedError.
                if (title.contains("404")) {
                    showErrorView();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the stored address instead of building it again.
                if (!TextUtils.isEmpty(url)) {
                    showWebView();
                    webView.loadUrl(url);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void start() {
        loadTruthPage();
    }

    private void loadTruthPage() {
        // With no script id nothing loads, and url keeps its earlier value.
        if (scriptId == 0) {
            return;
        }
        String token = UserInfoPrefs.getInstance().getString("access_token", "");
        // The address carries the script id and the stored access token, which is empty when none
        // is saved.
        url = "https://truth.example/api/getScriptTruth?script_id=" + scriptId + "&token=" + token;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The refresh animation is stopped first. INVISIBLE keeps the web view's space in the layout
     * while the empty container is shown.
     */
    private void showErrorView() {
        stopRefreshing();
        webView.setVisibility(View.INVISIBLE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Public, so callers can also end the refresh animation; a null refreshLayout is ignored.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Clears every drawable in the root overlay, and only on API 18 and above.
     */
    private void clearOverlay(ViewGroup root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            root.getOverlay().clear();
        }

    }
}
