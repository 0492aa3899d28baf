/*
 * Loads the round's truth page into a WebView, with pull-to-refresh to reload it and a fallback
 * panel with a retry button. refreshData builds the URL from the presenter's truth_url and the
 * stored access token, and loads it only when a truth model exists. A main-frame load error, an
 * error from the older callback, or a page title containing "404" switches to the fallback panel.
 * A finished page or an error ends the refresh spinner and hides progress.
 */
package com.milelia.murdermystery.module.room.singlefragment;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.base.view.BaseWebView;
import com.milelia.murdermystery.module.room.model.SingleTruthModel;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

public class SingleTruthParseFragment extends BaseFragment {
    private SingleRoomDataPresenter roomDataPresenter;
    private SingleTruthModel truthModel;
    /**
     * Holds the last URL that was built, and the retry button reuses it; it stays null until a
     * truth model is present.
     */
    private String truthUrl;
    private BaseWebView wv_murderer_introduction;
    private RelativeLayout rl_no_container;
    private Button btn_get_again;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_truth_parse, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads through refreshData, which reads the presenter again and rebuilds
                // the URL.
                refreshData();
            }
        });
        mRefreshLayout.setEnableLoadMore(false);

        wv_murderer_introduction = (BaseWebView) view.findViewById(R.id.wv_murderer_introduction);
        wv_murderer_introduction.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        wv_murderer_introduction.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        rl_no_container = (RelativeLayout) view.findViewById(R.id.rl_no_container);
        btn_get_again = (Button) view.findViewById(R.id.btn_get_again);

        wv_murderer_introduction.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.log("ttt", "onReceivedError: ");
                // Only main-frame failures replace the page; failed subresources such as images
                // are ignored.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On recent API levels the super call in the newer callback forwards main-frame
                // errors here, so showErrorPage can run twice for one failure.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.log("ttt", "onReceivedError: ------->errorCode" + errorCode + ":" + description);
                showErrorPage();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Ends the spinner after every load, including failed ones, so the error panel set
                // by an error callback stays visible.
                onLoadEnd();
                HideProgress();
            }

        });
        wv_murderer_introduction.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.log("ttt", "onReceivedTitle:title ------>" + title);
                // An HTTP 404 page still loads without reaching onReceivedError, so this title
                // check is what sends it to the fallback panel.
                if (title.contains("404")) {
                    showErrorPage();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        btn_get_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing until refreshData has built a URL; the WebView is made
                // visible before loading so the page shows as it arrives.
                if (!TextUtils.isEmpty(truthUrl)) {
                    showWebView();
                    wv_murderer_introduction.loadUrl(truthUrl);
                }
            }
        });
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        refreshData();
    }

    public void refreshData() {
        truthModel = roomDataPresenter.roomInfo.truth;
        if (truthModel != null) {
            String token = UserInfoPrefs.getInstance().getString("access_token", "");
            // The token is appended with "&", so truth_url is joined as is; for example, a
            // truth_url of "/t?id=7" with token "abc" gives the prefix plus "/t?id=7&token=abc".
            truthUrl = "https://service.example" + truthModel.truth_url + "&token=" + token;
            if (!TextUtils.isEmpty(truthUrl)) {
                showWebView();
                wv_murderer_introduction.loadUrl(truthUrl);
            }
        }
    }

    public void onLoadEnd() { //停止加载数据
        // Guarded because it can be called from WebView callbacks.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void showErrorPage() {
        //显示无网络提示信息
        onLoadEnd();
        HideProgress();
        // INVISIBLE rather than GONE keeps the WebView's layout space while the panel covers it.
        wv_murderer_introduction.setVisibility(View.INVISIBLE);
        rl_no_container.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        wv_murderer_introduction.setVisibility(View.VISIBLE);
        rl_no_container.setVisibility(View.INVISIBLE);
    }
}
