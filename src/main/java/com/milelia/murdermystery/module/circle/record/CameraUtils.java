/*
 * Static helpers for camera recording: ordering preview sizes, checking storage and flash,
 * formatting elapsed time, picking a reduced-bitrate recording profile, and reading or undoing
 * photo rotation. The methods share no state and need no call order; each reads only its arguments
 * and system services.
 */
package com.milelia.murdermystery.module.circle.record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.Toast;

import com.milelia.murdermystery.view.ToastUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * Sorts camera sizes ascending by height, then by width when heights tie; the raw Comparator
     * casts each argument to Camera.Size.
     */
    public static class SizeComparator implements Comparator{

        @Override
        public int compare(Object o, Object o1) {
            return compareSizes((Camera.Size) o, (Camera.Size) o1);
        }

        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            // Example: 640x480 against 720x480 ties on height, so 640 - 720 = -80 puts 640x480
            // first.
            return size1.height != size2.height ? size1.height - size2.height : size1.width
                - size2.width;
        }
    }

    public static List<Camera.Size> getPreviewSizes(Camera camera) {
        return camera.getParameters().getSupportedPreviewSizes();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Prints whole minutes, then the seconds left after those minutes; minutes are not wrapped at
     * 60. Example: 125000 ms gives 2 and 125 - 120 = 5, so "02:05"; 3700000 ms gives "61:40".
     */
    public static String formatDuration(final long recordingDuration) {
        return String.format(Locale.getDefault(),
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(recordingDuration),
                TimeUnit.MILLISECONDS.toSeconds(recordingDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(recordingDuration))
        );
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue and saturation are kept, so a value of 1.0 becomes 0.8; the single-argument
        // HSVToColor returns a fully opaque color.
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static Bitmap getVideoFrame(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            // Returns the frame the retriever picks by default. The finally block releases the
            // retriever whether this succeeds or throws, and logs any error from release.
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts from the lowest-quality profile as a fallback, then takes the first present of 480P,
     * 720P, CIF and QVGA. Only 480P and 720P get a lower bitrate. Example: a 480P bitrate of
     * 2500000 becomes 500000.
     */
    public static CamcorderProfile getCamcorderProfile(int cameraId) {
        CamcorderProfile details = CamcorderProfile.get(cameraId,
                CamcorderProfile.QUALITY_LOW);
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            details = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            details.videoBitRate /= 5;
        } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            details = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            details.videoBitRate /= 35;
        } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF)) {
            details = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
        } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
            details = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
        }
        return details;
    }

    /**
     * Returns whether the device reports a camera flash, and shows a short toast when it does not.
     */
    public boolean checkFlashAvailable(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        boolean hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            ToastUtil.showToast(context.getApplicationContext(), "当前设备没有闪光灯", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 获取旋转角
     *
     * @param fileName 文件名
     * @return 旋转角
     */
    public static int getExifRotation(String fileName) {
        // Stays 0 for a normal or missing orientation tag, for flip or transpose values, and when
        // the file cannot be read.
        int rotate = 0;
        try {
            ExifInterface exifInterface =
                    new ExifInterface(fileName);
            int orientation = exifInterface.getAttributeInt(ExifInterface
                    .TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 给bitmap旋转
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotates the whole bitmap with filtering. Example: 640x480 turned by 90 degrees gives
        // 480x640.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
    }
}
