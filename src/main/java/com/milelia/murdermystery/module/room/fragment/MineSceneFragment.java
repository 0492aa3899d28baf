/*
 * Shows the current player's scene page in a WebView, with pull-to-refresh and an error panel
 * offering a retry. initDataFragment shows progress, takes the shared RoomPlayDataPresenter and
 * sets up the WebView. updateNormalView then builds sceneUrl from the player's info_url plus app
 * version and stage, and loads it. Main-frame load errors, or a page title containing "404", swap
 * the WebView for the error panel. Pull-to-refresh and the retry button both reload sceneUrl.
 * HideProgress is overridden to also end the refresh, so page finish and error paths stop the
 * spinner as well as the progress indicator.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.utils.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MineSceneFragment extends BaseFragment {
    /**
     * Argument key for the stage number appended to the URL. updateNormalView uses 1 when the
     * argument is missing.
     */
    public static final String POS = "position";
    public static final String WEBURL = "web_url";

    private RoomPlayDataPresenter roomPlayDataPresenter;
    private RoleGroupModel selfModel;

    private RelativeLayout rl_no_container;
    private Button btn_get_again;

    /**
     * Stays null when there is no self model. Refresh and retry do nothing while it is empty.
     */
    private String sceneUrl;
    private WebView webView;
    private NewGuideUtils newGuideUtils;

    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_scene, null);
    }

    @Override
    protected void initFindViewById(View view) {
        webView = view.findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rl_no_container = view.findViewById(R.id.rl_no_container);
        btn_get_again = view.findViewById(R.id.btn_get_again);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // show a random last-update time within the past week
        int randomTimes = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomTimes));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // A reload goes through showWebView, which hides the error panel and shows progress. The
        // refresh ends when onPageFinished or an error reaches HideProgress, which calls
        // onRefreshEnd.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(sceneUrl)) {
                    showWebView();
                    webView.loadUrl(sceneUrl);
                }
            }
        });
    }

    private void updateNormalView() {
        if (getActivity() != null) {
            // A missing key reads as 0, so the guide helper is created until something stores a
            // non-zero value under is_game_over_show_dialog.
            SharedPreferences sp = getActivity().getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE);
            int isShow = sp.getInt("is_game_over_show_dialog", 0);
            if (isShow == 0) {
                newGuideUtils = new NewGuideUtils();
            }
        }

        // With a null self model, nothing is loaded and no guide is shown. initDataFragment then
        // hides the progress it showed.
        selfModel = roomPlayDataPresenter.mSelfModel;
        if (selfModel != null) {
            // Further parameters are joined with "&", so info_url has to carry its own "?" query
            // part. For example, "/s?id=7" with version 1.2 and stage 2 yields
            // "/s?id=7&ver=1.2&stage=2" after the host.
            sceneUrl = "https://web.roleplay.example" + selfModel.info_url;
            // getArguments() must be non-null here, because the fragment reads the stage from its
            // arguments.
            int scene = getArguments().getInt(POS, 1);
            LogUtil.logDebug("WebSocketLib", "scene = " + scene);
            if (!TextUtils.isEmpty(sceneUrl)) {
                sceneUrl += "&ver=" + DeviceInfo.getAppVersion(YokaApplication.appContext) + "&stage=" + scene;
                webView.loadUrl(sceneUrl);
            }
            if (newGuideUtils != null) {
                // Shows the guide layout anchored on the WebView under the key show_all_page_3.
                // The click listener does nothing.
                newGuideUtils.showNewGuideViewWithOutAni("show_all_page_3", getActivity(), webView, R.layout.guide_view_read_finish_click_ready, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }


    @Override
    public void initDataFragment() {
        // Progress is shown before any load. If updateNormalView found no self model, it is hidden
        // at once, because no page will finish loading.
        showProgress();
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        // Pins WebView text scaling at 100 percent.
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        updateNormalView();
        if (selfModel == null) {
            HideProgress();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.logWarn("ttt", "onReceivedError: ");
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logWarn("ttt", "onReceivedError: ------->errorCode" + errorCode + ":" + description);
                showErrorPage();
            }

            // onPageFinished also fires after a failed load. Either way, the progress and refresh
            // indicators end here.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HideProgress();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) { //加载进度

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Treats an error page served with a title such as "404 Not Found" as a failure,
                // even though the load itself succeeded.
                if (title.contains("404")) {
                    showErrorPage();
                }
            }
        });

        // Same reload as pull-to-refresh: it restores the WebView, shows progress and reloads
        // sceneUrl.
        btn_get_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sceneUrl)) {
                    showWebView();
                    webView.loadUrl(sceneUrl);
                }
            }
        });
    }

    @Override
    public void HideProgress() {
        // The refresh is finished before the base progress is hidden, so every hide also ends a
        // pending pull-to-refresh.
        onRefreshEnd();
        super.HideProgress();
    }

    private void showErrorPage() {
        onRefreshEnd();
        HideProgress();
        // INVISIBLE keeps the WebView's layout space while the error panel covers it.
        webView.setVisibility(View.INVISIBLE);
        rl_no_container.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        // The progress shown here is hidden later by onPageFinished or by showErrorPage.
        showProgress();
        webView.setVisibility(View.VISIBLE);
        rl_no_container.setVisibility(View.INVISIBLE);
    }

    public void onRefreshEnd() {
        // Guarded because mRefreshLayout is assigned only in initFindViewById.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }


}
