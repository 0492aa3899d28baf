/*
 * Camera backend for platforms without camera ids. It opens the single camera through
 * Camera.open() and reports at most one back-facing camera, depending on whether the package
 * manager lists the camera feature.
 */
package com.milelia.murdermystery.utils.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class LegacyCameraBackend implements CameraHelper.CameraBackend {
    private final Context context;

    public LegacyCameraBackend(Context context) {
        this.context = context;
    }

    @Override
    public int getCameraCount() {
        // Counts 1 when the system declares the camera feature, otherwise 0.
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        // cameraId is ignored; the only camera this backend knows is opened.
        return Camera.open();
    }

    @Override
    public Camera openDefaultCamera() {
        return Camera.open();
    }

    @Override
    public boolean hasCameraFacing(int facing) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return hasCameraFeature();
        }
        // Any facing other than back is reported as absent.
        return false;
    }

    @Override
    public Camera openCameraByFacing(int facing) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return Camera.open();
        }
        // A request for a front camera gets null instead of an opened camera.
        return null;
    }

    @Override
    public void fillCameraInfo(int cameraId, CameraHelper.OrientationInfo info) {
        // Fixed values stand in for real camera info, so display orientation is computed as for a
        // back camera at sensor 90.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
