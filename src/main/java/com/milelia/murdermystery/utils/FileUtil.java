package com.milelia.murdermystery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the app: the app's own folders (under its external files folder, or its internal one
 * when there is no external storage), downloaded update APKs, saved pictures.
 */
public class FileUtil {

    private static File filesRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static File cacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The app folder of this name (not created). */
    public static File getAppDir(Context context, String name) {
        return new File(filesRoot(context), name);
    }

    /** A cache folder of this name, created if missing. */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(cacheRoot(context), name);
        dir.mkdirs();
        return dir;
    }

    /** A cache folder of this name (not created). */
    public static File getDiskCacheDir(Context context, String name) {
        return new File(cacheRoot(context), name);
    }

    private static File apkDir(Context context) {
        return new File(filesRoot(context), "apk");
    }

    /** Where the APK of this app version is downloaded to. */
    public static String getApkPath(Context context, String version) {
        return new File(apkDir(context), "murdermystery_" + version + ".apk").getAbsolutePath();
    }

    /** Creates the APK folder and deletes the APKs of other versions in it. */
    public static void prepareApkDir(Context context, String version) {
        File dir = apkDir(context);
        dir.mkdirs();
        File keep = new File(getApkPath(context, version));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.equals(keep)) {
                    deleteDir(file);
                }
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** A file of this name in the app's folder on the shared storage, for a picture to upload (not created). */
    public static File createCacheFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "murdermystery/cache");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The bitmap as JPEG bytes (best quality). */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Saves the bitmap as Pictures/<name>.png on the shared storage; its path, or null if it could not be written. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes an image into the folder and hands it to the media scanner so the gallery shows it. */
    public static boolean saveImage(String dir, String fileName, byte[] data, Context context) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
