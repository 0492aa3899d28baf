/*
 * Shows a web page whose address comes from the web_url extra, with a title bar and a load
 * progress bar. A long press scans the visible screen for a QR code. The handler captures the
 * window through captureDecorView, shrinks the image and decodes it with the ZXing QR reader. When
 * a code is found, a bottom popup offers to open the decoded text or to save the page container as
 * a JPEG. onDestroy stops and destroys the web view.
 */
package com.milelia.murdermystery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.base.view.BaseWebView;
import com.milelia.murdermystery.utils.BitmapUtils;
import com.milelia.murdermystery.utils.FileUtil;
import com.milelia.murdermystery.utils.PathUtils;
import com.milelia.murdermystery.view.CustomPopWindow;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.TitleBar;

public class CommonWebviewActivity extends BaseActivity {
    private TitleBar titleBar;
    private ProgressBar progressBar;
    private BaseWebView webView;
    private LinearLayout contentContainer;
    public static final String WEB_URL_EXTRA = "web_url";
    public static final String WEB_TYPE_EXTRA = "web_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        contentContainer = (LinearLayout) findViewById(R.id.ll_container);
        webView = (BaseWebView) findViewById(R.id.webview);
        String webUrl = getIntent().getStringExtra(WEB_URL_EXTRA);
        webView.loadUrl(webUrl);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress callback and hidden again from 80 percent on,
                // so it disappears before the page finishes loading. For example, 60 shows it at
                // 60, while 85 hides it.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress >= 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title containing "privacyStatement" is replaced by the localized privacy
                // statement string. Any other title is shown as it is.
                if (title.contains("privacyStatement")) {
                    titleBar.setTitle(getString(R.string.privacy_statement));
                } else {
                    titleBar.setTitle(title);
                }
            }
        });
        //长按编码再分析二维码
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The whole window is captured, not only the web view, so the code must be
                    // visible on screen to be found.
                    Bitmap bitmap = captureDecorView(CommonWebviewActivity.this);
                    if (bitmap != null) {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // Requests a quarter of each side to cut the pixel count sixteenfold. For
                        // example, a 1080 x 1920 capture is requested at 270 x 480, which is
                        // 129,600 pixels.
                        bitmap = BitmapUtils.compressBitmap(bitmap, bitmapWidth / 4, bitmapHeight / 4);
                        if (bitmap == null) {
                            return false;
                        }
                        // The pixel array is sized from the compressed bitmap's own dimensions,
                        // which are read back here rather than taken from the requested ones.
                        bitmapWidth = bitmap.getWidth();
                        bitmapHeight = bitmap.getHeight();

                        int[] pixels = new int[bitmapWidth * bitmapHeight];
                        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
                                bitmapHeight);
                        // Converts the ARGB pixels to luminance, and HybridBinarizer turns that
                        // into the black-and-white matrix the QR reader decodes.
                        RGBLuminanceSource source = new RGBLuminanceSource(bitmapWidth, bitmapHeight, pixels);
                        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                                source));
                        QRCodeReader reader = new QRCodeReader();

                        Result result = null;
                        // Any decode failure is logged and leaves result null, so no popup is
                        // shown.
                        try {
                            result = reader.decode(binaryBitmap);
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (com.google.zxing.ChecksumException e) {
                            e.printStackTrace();
                        } catch (FormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result != null) {
                            try {
                                // The popup labels come from a string array, and positions 0 and 1
                                // map to the two cases handled below.
                                String[] qrcodeItem = getResources().getStringArray(R.array.analysis_qrcode_select);
                                final Result scanResult = result;
                                new CustomPopWindow(CommonWebviewActivity.this,
                                        qrcodeItem, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        // Item 0 passes the scan result's getText() as web_url to
                                        // JoinQQGroupWebviewDetailActivity. Item 1 saves the
                                        // container view as a JPEG.
                                        switch (index) {
                                            case 0://识别二维码
                                                Intent intent = new Intent(CommonWebviewActivity.this, JoinQQGroupWebviewDetailActivity.class);
                                                intent.putExtra("web_url", scanResult.getText());
                                                startActivity(intent);
                                                break;
                                            case 1://保存图片
                                                try {
                                                    // Saves the content container, not the captured
                                                    // window, under a generated .jpg file name in the
                                                    // save directory. Nothing is written if the bitmap
                                                    // is null or recycled.
                                                    Bitmap pageViewBitmap = BitmapUtils.viewToBitmap(contentContainer);
                                                    String fileDir = PathUtils.getSaveDir();
                                                    String fileName = PathUtils.createFileName(".jpg");
                                                    if (pageViewBitmap != null && !pageViewBitmap.isRecycled()) {
                                                        FileUtil.saveImage(fileDir, fileName, FileUtil.bitmapToBytes(pageViewBitmap), CommonWebviewActivity.this);
                                                    }
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }

                                ).showAtLocation(contentContainer, Gravity.BOTTOM
                                        , 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so the web view's own
                // long-press handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before the view is destroyed. The field is cleared afterwards so the
        // destroyed view is not referenced again.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;
    }

    /**
     * Returns a copy of the decor view's drawing cache, or null when none is built. Alpha is switched off on
     * the returned bitmap.
     */
    private Bitmap captureDecorView(Activity activity) {
        View v = activity.getWindow().getDecorView();
        // The drawing cache is enabled and built only for this capture, and it is torn down right
        // after.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap cache = v.getDrawingCache();
        // Copies the cache into a mutable ARGB_8888 bitmap, because destroyDrawingCache below
        // releases the cache bitmap. A null cache yields null.
        Bitmap bmp = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, true);
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        if (bmp == null) {
            return null;
        }
        bmp.setHasAlpha(false);
        return bmp;
    }
}
