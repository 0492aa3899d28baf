/*
 * Shows one scene's web page from the URL in its arguments, inside a pull-to-refresh layout with
 * an error panel that has a retry button. initFindViewById wires the refresh header and
 * pull-to-refresh listener, and initDataFragment then loads the page and attaches the WebView
 * callbacks. Page-finished, load-error and 404-title callbacks end the loading state and swap
 * between the WebView and the error panel. Pull-to-refresh and the retry button both reload the
 * same stored URL through showWebView.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SingleMineSceneFragment extends BaseFragment {
    public static final String POS = "position";
    /**
     * Argument key for the page URL; updateSingleView reads it, and the script fragment fills it
     * when it creates each scene page.
     */
    public static final String WEBURL = "web_url";
    private WebView webView;
    /**
     * Stays null until updateSingleView runs, which is why the refresh and retry handlers check it
     * for emptiness first.
     */
    private String sceneUrl;
    private RelativeLayout rl_no_container;
    private Button btn_get_again;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_scene, null);
    }

    @Override
    protected void initFindViewById(View contentView) {
        webView = contentView.findViewById(R.id.webview);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        rl_no_container = contentView.findViewById(R.id.rl_no_container);
        btn_get_again = contentView.findViewById(R.id.btn_get_again);
        mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshLayout);

        // Show a random "last updated" time within the past week
        int timeRange = 86400000 * 7;
        // timeRange is 86,400,000 ms times 7, which is 604,800,000 and fits in an int, so the
        // offset falls between 0 and just under seven days; an offset of 86,400,000 makes the
        // header say one day ago.
        int timeExcursion = new Random().nextInt(timeRange);
        long newTime = System.currentTimeMillis() - timeExcursion;

        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new java.util.Date(newTime));

        SimpleDateFormat formatter = new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA);
        mClassicsHeader.setTimeFormat(formatter);
        RefreshTimeFormatter timeFormatter = new RefreshTimeFormatter("更新于 %s");
        mClassicsHeader.setTimeFormat(timeFormatter);
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);

        // Pull-to-refresh reloads only when a URL is known; with no URL nothing is loaded, and the
        // spinner is only stopped by a later call to onRefreshEnd.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(!TextUtils.isEmpty(sceneUrl)) {
                    showWebView();
                    webView.loadUrl(sceneUrl);
                }
            }
        });


    }

    /**
     * Requires setArguments to have been called with a bundle before initDataFragment runs,
     * because getArguments is used without a null check.
     */
    private void updateSingleView() {
        Bundle bundle = getArguments();
        sceneUrl = bundle.getString(WEBURL);
        webView.loadUrl(sceneUrl);
        LogUtil.debug("yunli", "updateSingleView sceneUrl = " + sceneUrl);
    }

    @Override
    public void initDataFragment() {
        // The progress shown here is cleared by onPageFinished, or by showErrorPage when a load
        // fails.
        showProgress();
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(Color.TRANSPARENT);
        updateSingleView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.error("ttt", "onReceivedError: ");
                // Only a failure of the page itself switches to the error panel; failed
                // subresources such as images leave the page showing.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.error("ttt", "onReceivedError: ------->errorCode" + errorCode + ":" + description);
                // This older callback has no request to inspect, so any error it reports switches
                // to the error panel.
                showErrorPage();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HideProgress();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Catches an HTTP 404 page, which loads normally and does not reach
                // onReceivedError, by looking at its title.
                if (title.contains("404")) {
                    showErrorPage();
                }
            }

        });

        // The retry button follows the same path as pull-to-refresh: show the WebView with
        // progress, then reload the stored URL.
        btn_get_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(sceneUrl)) {
                    showWebView();
                    webView.loadUrl(sceneUrl);
                }
            }
        });

    }

    @Override
    public void HideProgress() {
        onRefreshEnd();
        super.HideProgress();
    }

    private void showErrorPage() {
        onRefreshEnd();
        HideProgress();

        // INVISIBLE rather than GONE keeps the WebView's space in the layout while the error panel
        // covers it.
        webView.setVisibility(View.INVISIBLE);
        rl_no_container.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showErrorPage before a reload and shows progress again; onPageFinished or an error
     * callback then hides it.
     */
    private void showWebView() {
        showProgress();
        webView.setVisibility(View.VISIBLE);
        rl_no_container.setVisibility(View.INVISIBLE);
    }

    public void onRefreshEnd() {
        // The null check covers calls made before initFindViewById has assigned the layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }
}
