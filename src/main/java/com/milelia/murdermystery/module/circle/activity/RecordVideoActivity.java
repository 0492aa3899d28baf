/*
 * Drives the android.hardware.Camera preview through a SurfaceView: the preview starts when the
 * surface is created, and the camera is released when the surface is destroyed or the activity
 * ends. onClick sends each tap on the record button to takePhoto or to startRecording and
 * stopRecording, which share the camera, recorder, recording flag and outputPath. Captured files
 * are written to the app's files directory and shown in a VideoPlayFragment placed in the preview
 * container. That fragment calls back cancelPreview, onVideoSelected or onPhotoSelected.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.record.CameraUtils;
import com.milelia.murdermystery.module.circle.fragment.VideoPlayFragment;
import com.milelia.murdermystery.view.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen of the topic editor. With "is_can_record_video" a tap starts and a second tap
 * stops a video; without it a tap takes a photo. The result is previewed in VideoPlayFragment,
 * which hands it back here: a video as result 1000 (TAKE_VIDEO_PATH, TAKE_VIDEO_IMG_PATH), a
 * photo as result 1001 (TAKE_PHOTO_PATH).
 */
public class RecordVideoActivity extends FragmentActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Result codes are passed to setResult in place of RESULT_OK, so the caller tells a video from
     * a photo by the code alone.
     */
    public static final int RESULT_VIDEO = 1000;
    public static final int RESULT_PHOTO = 1001;

    /**
     * Read once from the intent; false, the default, makes every tap take a photo.
     */
    private boolean canRecordVideo;
    private SurfaceView surfaceView;
    private ImageView recordButton;
    /**
     * Null when the camera could not be opened or has been released; onClick checks it before any
     * capture.
     */
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Path of the current recording; set to null when the recorder fails to stop, which tells
     * stopRecording there is no file to preview.
     */
    private String outputPath;
    /**
     * True only between a successful recorder.start() and the next stopRecorder().
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        canRecordVideo = getIntent().getBooleanExtra("is_can_record_video", false);
        surfaceView = findViewById(R.id.sv_camera_preview);
        recordButton = findViewById(R.id.iv_record);
        surfaceView.getHolder().addCallback(this);
        recordButton.setOnClickListener(this);
        findViewById(R.id.iv_record_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_record_close) {
            finish();
        } else if (v.getId() == R.id.iv_record) {
            // Checked first because startPreview leaves camera null after any failure, and every
            // branch below uses it.
            if (camera == null) {
                ToastUtil.show(this, R.string.camera_unavailable, Toast.LENGTH_SHORT);
            } else if (!canRecordVideo) {
                takePhoto();
            } else if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means a later surfaceCreated opens the camera again through startPreview.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A second call is harmless: releaseCamera does nothing once camera is null and recording
        // is false.
        releaseCamera();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // Opened only when not already held, so a repeated surfaceCreated does not try to open
            // it twice.
            if (camera == null) {
                camera = Camera.open();
            }
            // Camera.open() returns null on a device without a back-facing camera.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            // Any failure while opening or starting the preview releases the camera and leaves it
            // null, which onClick then reports with a toast.
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    private void releaseCamera() {
        // A running recording is stopped first, since the recorder holds the unlocked camera.
        if (recording) {
            stopRecorder();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private File mediaFile(String suffix) {
        // getExternalFilesDir returns null when external storage is unavailable; internal storage
        // is used then.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // Named record_ plus the current time in milliseconds plus the suffix, so captures made in
        // different milliseconds get different files.
        return new File(dir, "record_" + System.currentTimeMillis() + suffix);
    }

    private void takePhoto() {
        // Only the JPEG callback is given, so the bytes arrive compressed and are written straight
        // to the file. The preview stops after takePicture, which is why cancelPreview restarts
        // it.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File file = mediaFile(".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    ToastUtil.show(RecordVideoActivity.this, R.string.camera_unavailable, Toast.LENGTH_SHORT);
                    return;
                }
                // Reached only after the file is written; on a write error the user gets a toast
                // and stays on the camera.
                showPreview(new VideoPlayFragment(file.getPath(), VideoPlayFragment.MODE_PHOTO, 0));
            }
        });
    }

    private void startRecording() {
        // Each recording gets a new file path.
        outputPath = mediaFile(".mp4").getPath();
        try {
            // The camera must be unlocked before MediaRecorder can use it; stopRecorder locks it
            // again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Both sources are set before setProfile, which then sets the output format, encoders
            // and sizes from the profile.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile is for the back camera, the one Camera.open() opened.
            CamcorderProfile profile = CameraUtils.getCamcorderProfile(Camera.CameraInfo.CAMERA_FACING_BACK);
            recorder.setProfile(profile);
            recorder.setOutputFile(outputPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            // Set only after start() succeeds, so a failure anywhere above leaves recording false.
            recording = true;
            recordButton.setSelected(true);
        } catch (IOException | RuntimeException e) {
            // Undoes a partial setup: releases any recorder and locks the camera again.
            stopRecorder();
            ToastUtil.show(this, R.string.camera_unavailable, Toast.LENGTH_SHORT);
        }
    }

    private void stopRecorder() {
        // Cleared first, so the button and onClick return to the idle state even when stopping
        // fails.
        recording = false;
        recordButton.setSelected(false);
        if (recorder != null) {
            try {
                // stop() throws when no valid data was recorded, for example after a tap right
                // after start; clearing outputPath then keeps that file from being previewed.
                recorder.stop();
            } catch (RuntimeException e) {
                outputPath = null;
            }
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Gives the camera back to this activity after MediaRecorder used it.
            camera.lock();
        }
    }

    private void stopRecording() {
        stopRecorder();
        // A failed stop left outputPath null, so no preview is shown.
        if (outputPath != null) {
            showPreview(new VideoPlayFragment(outputPath, VideoPlayFragment.MODE_VIDEO));
        }
    }

    private void showPreview(Fragment fragment) {
        // Replaces any earlier preview under the same tag, which cancelPreview looks up;
        // commitAllowingStateLoss does not throw if this runs after the activity's state was
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_record_preview, fragment, VideoPlayFragment.TAG)
                .commitAllowingStateLoss();
    }

    /** Back from the preview to the camera. */
    public void cancelPreview() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VideoPlayFragment.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // Restarts the preview, which taking a picture had stopped.
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void onVideoSelected(String videoPath, String coverPath) {
        Intent data = new Intent();
        data.putExtra("TAKE_VIDEO_PATH", videoPath);
        data.putExtra("TAKE_VIDEO_IMG_PATH", coverPath);
        // The video and cover paths go back under RESULT_VIDEO, and the activity closes.
        setResult(RESULT_VIDEO, data);
        finish();
    }

    public void onPhotoSelected(String path, int index) {
        Intent data = new Intent();
        data.putExtra("TAKE_PHOTO_PATH", path);
        // The photo path goes back under RESULT_PHOTO, and the activity closes.
        setResult(RESULT_PHOTO, data);
        finish();
    }
}
