/*
 * Full-screen picture dialog: create inflates the layout, stretches the window to match the parent
 * both ways and loads the URL through ImageLoader into a view wrapped by PhotoViewAttacher. A tap
 * on the photo or on the space around it closes the dialog. Callers obtain it through getInstance
 * and call create before showing it.
 */
package com.milelia.murdermystery.module.room.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.showpicture.photoview.PhotoViewAttacher;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;

/**
 * 查看图片
 */
public class ShowBigImgDialog extends BaseDialog {
    /**
     * Full-screen image viewer kept as one shared instance. The instance is kept until close or
     * dismiss clears it, or until getInstance is called with a different context.
     */
    private android.content.Context context;
    private static ShowBigImgDialog instance;
    private PhotoViewAttacher mAttacher;

    private ShowBigImgDialog(android.content.Context context, int style) {
        super(context, style);
        this.context = context;
    }

    /**
     * An existing instance is reused only when it was built with the same context.
     */
    public static ShowBigImgDialog getInstance(android.content.Context context) {
        // Contexts are compared by identity. The outer check skips locking when the instance
        // already matches, and the inner check stops two threads from each building one.
        if (instance == null || instance.context != context) {
            synchronized (ShowBigImgDialog.class) {
                if (instance == null || instance.context != context) {
                    instance = new ShowBigImgDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        // Clears the shared instance after the base close, so the next getInstance builds a new
        // dialog.
        super.close();
        instance = null;
    }

    public void create(String img_url) {
        // view is the field inherited from BaseDialog.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_show_big_img, null);
        setContentView(view);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        ImageView img_photoview = view.findViewById(R.id.img_photoview);
        img_photoview.setDrawingCacheEnabled(true);
        // The attacher adds zoom and pan to the image view and reports taps to the listeners
        // below.
        mAttacher = new PhotoViewAttacher(img_photoview);
        ImageLoader.loadUrlCached(context, img_url, img_photoview, false);
        // A tap on the photo and a tap outside it within the view both close the dialog.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                LogUtil.log("dev_tag", "onPhotoTap");
                close();
            }
        });

        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                LogUtil.log("dev_tag", "onViewTap");
                close();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
