package com.milelia.murdermystery.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app saves pictures for the user, and the names it gives them.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The app's folder in the shared pictures directory. */
    public static String getSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "murdermystery");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A name made of the current time and the extension, e.g. "1700000000000.jpg". */
    public static String createFileName(String extension) {
        return System.currentTimeMillis() + extension;
    }
}
