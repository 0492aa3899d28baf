/*
 * Wraps the old android.hardware.Camera API behind a backend chosen once at construction:
 * ModernCameraBackend on Gingerbread or later, LegacyCameraBackend before that. Every open and
 * query call is forwarded to that backend. calculateDisplayOrientation combines the screen
 * rotation with the facing and sensor orientation that the backend writes into an OrientationInfo.
 */
package com.milelia.murdermystery.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraHelper {
    private final CameraBackend backend;

    public CameraHelper(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            backend = new ModernCameraBackend();
        } else {
            backend = new LegacyCameraBackend(context);
        }
    }

    public int getCameraCount() {
        return backend.getCameraCount();
    }

    public Camera openCamera(int cameraId) {
        return backend.openCamera(cameraId);
    }

    public Camera openDefaultCamera() {
        return backend.openDefaultCamera();
    }

    /**
     * With the legacy backend this returns null, because it only knows a back camera.
     */
    public Camera openFrontCamera() {
        return backend.openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openBackCamera() {
        return backend.openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return backend.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return backend.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void fillCameraInfo(int cameraId, OrientationInfo info) {
        backend.fillCameraInfo(cameraId, info);
    }

    /**
     * Applies the result of calculateDisplayOrientation to an already opened camera.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        camera.setDisplayOrientation(calculateDisplayOrientation(activity, cameraId));
    }

    /**
     * Gives the preview rotation for the current screen rotation. A back camera with sensor 90 at
     * screen 90 gives (90 - 90 + 360) % 360 = 0. A front camera with sensor 270 at screen 90 gives
     * (360 - (270 + 90) % 360) % 360 = 0.
     */
    public int calculateDisplayOrientation(Activity activity, int cameraId) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// degrees stays 0 if getRotation returns a value that none of the cases match.
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

        // A fresh OrientationInfo is filled by the backend. The legacy backend always reports
        // back-facing at 90 degrees, whatever cameraId is.
        OrientationInfo orientation = new OrientationInfo();
        fillCameraInfo(cameraId, orientation);

        int result;
        if (orientation.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (orientation.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            result = (orientation.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Carries a camera's facing constant and its sensor orientation in degrees, as written by a
     * backend.
     */
    public static class OrientationInfo {
        public int facing;
        public int orientation;
    }

    /**
     * Operations that each backend implements.
     */
    public interface CameraBackend {
        int getCameraCount();
        Camera openCamera(int cameraId);
        void fillCameraInfo(int cameraId, OrientationInfo info);
        Camera openDefaultCamera();
        Camera openCameraByFacing(int facing);
        boolean hasCameraFacing(int facing);
    }
}
