/*
 * Deletes the internal and external cache folders themselves, each walked depth-first by
 * deleteDir; clearAllCache ignores whether removal fully succeeded.
 */
package com.milelia.murdermystery.utils;

import android.content.Context;

import java.io.File;

/** Clears the app's cache folders (internal and external). */
public class CacheUtil {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Children go first because File.delete removes only empty folders; a null folder, e.g. no
     * external storage, counts as done.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        boolean ok = true;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        ok = false;
                    }
                }
            }
        }
        return ok && dir.delete();
    }
}
