/*
 * Draws an image view's picture as a centre-cropped circle. Each `setImage*` override turns the
 * new image into a bitmap and rebuilds a clamped `BitmapShader` and an anti-aliased paint through
 * `initShader`. `onDraw` first fits the shader to the current view size through
 * `updateShaderMatrix`, then fills a circle with it. With no usable bitmap nothing is drawn at
 * all, not even the superclass image.
 */
package com.milelia.murdermystery.friend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private Bitmap bitmap;
    private BitmapShader shader;
    private Paint paint;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Side length of the bitmap made for a `ColorDrawable`, which has no intrinsic size.
     */
    private static final int DEFAULT_SIZE = 2;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || shader == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }

        updateShaderMatrix();
        paint.setShader(shader);
        // The radius is half the smaller side: a 120x80 view gives a circle of radius 40 centred
        // at (60, 40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth() / 2f, getHeight() / 2f), paint);
    }

    /**
     * Without a bitmap the shader and paint are left as they were; `onDraw` then stops on its
     * null-bitmap check.
     */
    private void initShader() {
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        initShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        initShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        initShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap, so `onDraw` draws nothing afterwards.
        bitmap = (uri != null) ? drawableToBitmap(getDrawable()) : null;
        initShader();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The bitmap inside a `BitmapDrawable` is used as is instead of being redrawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(DEFAULT_SIZE, DEFAULT_SIZE, BITMAP_CONFIG);
            } else {
                // An intrinsic width or height of 0 or -1 makes `createBitmap` throw; the catch
                // below then returns null and nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // The bounds are set to the whole bitmap so the drawable fills it completely.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateShaderMatrix() {

        if (bitmap == null) {
            return;
        }

        int size = Math.min(getWidth(), getHeight());
        // Skipped before layout or when the bitmap already fits a square view. In that case the
        // shader keeps whatever matrix it had.
        if (size == 0 || (size == bitmap.getWidth() && size == bitmap.getHeight()
                && getWidth() == getHeight())) {
            return;
        }

        Matrix matrix = new Matrix();
        // The scale makes the bitmap's shorter side cover the circle, and the bitmap is centred
        // in the view. Example: a 200x200 bitmap in a 100-pixel view gives a scale of 0.5.
        float scale = Math.max((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // The translation centres the scaled bitmap. For example, a 200x100 bitmap in a 100x100
        // view gets scale max(0.5, 1) = 1 and offsets (-50, 0), which crops 50 pixels from each
        // side.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }



}
