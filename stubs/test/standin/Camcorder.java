// Part of the phone's stand-in (plain): its back camera and its video recorder, as Robolectric
// shadows that robolectric.properties names. The camera sees one scene (a solid colour); a photo is
// that scene as JPEG bytes; a recording writes the camera's frames (the scene as JPEG, one a second
// started) to the file it was given and, like the phone's media store, makes the file known to the
// media decoder (MediaMetadataRetriever) with its length and pictures. The phone offers the
// camcorder profiles its recorder takes, and has a Pictures folder on its storage.
package standin;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Camcorder {
    /** What the camera sees. */
    static final String SCENE = "#5b4a7a";
    static final int WIDTH = 160;
    static final int HEIGHT = 120;

    private Camcorder() {
    }

    /** The phone's media set-up: its recorder's profiles for the back camera (0), its Pictures folder. */
    static void setUp() {
        for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_480P}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(0, quality, 30,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, WIDTH, HEIGHT,
                    MediaRecorder.AudioEncoder.AAC, 64000, 44100));
        }
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs();
    }

    /** A picture of the given colour as JPEG bytes. */
    static byte[] jpeg(String colour) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(WIDTH, HEIGHT,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.decode(colour));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Writes a video of the given colour and length to file (its frames, one a second started) and
     * makes it known to the media decoder: its length, size and the picture at each millisecond.
     */
    static File video(File file, String colour, long ms) {
        byte[] frame = jpeg(colour);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long t = 0; t < Math.max(ms, 1); t += 1000) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(WIDTH));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(HEIGHT));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.parseColor(colour));
        for (long t = 0; t <= ms; t++) {
            ShadowMediaMetadataRetriever.addFrame(path, t * 1000, picture);
        }
        return file;
    }

    /** The back camera: a photo hands the scene as JPEG bytes. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @org.robolectric.annotation.RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(jpeg(SCENE), camera);
            }
        }
    }

    /** The recorder: from start to stop it records what the camera sees into its output file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            if (getOutputPath() != null) {
                video(new File(getOutputPath()), SCENE, SystemClock.uptimeMillis() - started);
            }
        }
    }
}
