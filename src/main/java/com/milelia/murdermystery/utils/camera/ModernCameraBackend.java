/*
 * Camera backend that uses the indexed Camera API: it counts cameras, opens one by id, and reads
 * facing and sensor orientation through Camera.getCameraInfo. Lookup by facing scans the ids in
 * order.
 */
package com.milelia.murdermystery.utils.camera;

import android.hardware.Camera;

public class ModernCameraBackend implements CameraHelper.CameraBackend {
    public ModernCameraBackend() {
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public Camera openDefaultCamera() {
        // Id 0 is treated as the default camera.
        return Camera.open(0);
    }

    @Override
    public boolean hasCameraFacing(int facing) {
        return findCameraIdByFacing(facing) != -1;
    }

    @Override
    public Camera openCameraByFacing(int facing) {
        // The camera opened is the first id whose facing matches.
        return Camera.open(findCameraIdByFacing(facing));
    }

    @Override
    public void fillCameraInfo(int cameraId, CameraHelper.OrientationInfo info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        info.facing = cameraInfo.facing;
        info.orientation = cameraInfo.orientation;
    }

    /**
     * Scans ids 0 to n-1 and returns the first one with the requested facing, or -1 if none
     * matches.
     */
    private int findCameraIdByFacing(int facing) {
        int n = Camera.getNumberOfCameras();

        // One CameraInfo is reused across the loop, since getCameraInfo overwrites it on each
        // call.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }

        return -1;
    }
}
