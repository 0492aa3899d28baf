/*
 * Shows the game's truth page in a WebView inside a pull-to-refresh layout and falls back to a
 * retry panel when loading fails. refreshData builds the URL from the GameResultModel given by
 * setGameResultData plus the stored access token, and keeps it so the retry button can load it
 * again. A main-frame load error, the four-argument error callback, or a page title containing
 * "404" all swap the WebView for the retry panel and end the refresh. The refresh listener comes
 * from the caller and can be set before or after the views exist.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.graphics.Color;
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
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.base.view.BaseWebView;
import com.milelia.murdermystery.module.room.model.GameResultModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

public class TruthParseFragment extends BaseFragment {
    /**
     * Full URL of the last load, reused by the retry button.
     */
    private String truthUrl;
    private BaseWebView wv_murderer_introduction;

    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Supplied from outside; applied when the layout is found, or at once if the layout already
     * exists.
     */
    private OnRefreshListener onRefreshListener;

    private RelativeLayout rl_no_container;
    private Button btn_get_again;

    private GameResultModel gameResultModel;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_truth_parse, container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        if (onRefreshListener != null) {
            mRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
        // Only pull-to-refresh is used; load-more is switched off.
        mRefreshLayout.setEnableLoadMore(false);


        wv_murderer_introduction = view.findViewById(R.id.wv_murderer_introduction);
        // A transparent background lets the layout behind the WebView show through.
        wv_murderer_introduction.setBackgroundColor(Color.TRANSPARENT);
        wv_murderer_introduction.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        rl_no_container = view.findViewById(R.id.rl_no_container);
        btn_get_again = view.findViewById(R.id.btn_get_again);
        wv_murderer_introduction.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.error("ttt", "onReceivedError: ");
                // Only a failure of the page itself shows the error panel; failed sub-resources
                // are only logged.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.error("ttt", "onReceivedError: ------->errorCode" + errorCode + ":" + description);
                showErrorPage();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // HideProgress runs when a page finishes loading.
                HideProgress();
            }
        });

        wv_murderer_introduction.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.error("ttt", "onReceivedTitle:title ------>" + title);
                // A "404" page title means the truth page could not be loaded
                if (title.contains("404")) {
                    showErrorPage();
                }
            }
        });

        btn_get_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing until refreshData has built a URL; otherwise the panel is
                // hidden and the same URL is loaded again.
                if (!TextUtils.isEmpty(truthUrl)) {
                    showWebView();
                    wv_murderer_introduction.loadUrl(truthUrl);
                }
            }
        });
    }

    /**
     * Delegates to whatever onRefreshListener is set when the pull happens, so it follows later
     * setOnRefreshListener calls.
     */
    public class RecycleLoadingListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(refreshLayout);
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        if (this.mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    @Override
    public void initDataFragment() {
        refreshData();
    }

    public void setGameResultData(GameResultModel gameResultModel) {
        this.gameResultModel = gameResultModel;
        // Loads at once with the new result; initDataFragment later loads again from the same
        // model.
        refreshData();
    }

    public void refreshData() {
        // Nothing loads until a result model is set; the token is read on each call, so a changed
        // token is used on the next refresh.
        if (gameResultModel != null) {
            String token = UserInfoPrefs.getInstance().getString("access_token", "");
            // truth_url is appended to a fixed base and the token is added with '&', which assumes
            // truth_url already carries a query part.
            truthUrl = "https://api.example" + gameResultModel.data.truth_url + "&token=" + token;
            if (!TextUtils.isEmpty(truthUrl)) {
                showWebView();
                wv_murderer_introduction.loadUrl(truthUrl);
            }
        }
    }

    public void onLoadEnd() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void showErrorPage() {
        // The refresh spinner and progress are ended before the WebView is swapped for the retry
        // panel.
        onLoadEnd();
        HideProgress();
        wv_murderer_introduction.setVisibility(View.INVISIBLE);
        rl_no_container.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        // INVISIBLE rather than GONE keeps each view's space in the layout while they swap.
        wv_murderer_introduction.setVisibility(View.VISIBLE);
        rl_no_container.setVisibility(View.INVISIBLE);
    }
}
