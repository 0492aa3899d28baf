package com.milelia.murdermystery.utils;

import java.io.File;

/**
 * Sizes of files and folders (a folder counts everything in it). Units: 1 bytes, 2 KB, 3 MB, 4 GB.
 */
public class FileSizeUtil {
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /** Bytes in the file or folder; throws when it does not exist. */
    public static long getFileSize(File file) throws Exception {
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(file.getAbsolutePath());
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Size of the file or folder in the unit; 0 when it does not exist. */
    public static double getFileSize(String path, int unit) {
        long bytes;
        try {
            bytes = getFileSize(new File(path));
        } catch (Exception e) {
            bytes = 0;
        }
        switch (unit) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024 * 1024);
            default:
                return bytes;
        }
    }

    public static double getSize(String path, int unit) {
        return getFileSize(path, unit);
    }
}
