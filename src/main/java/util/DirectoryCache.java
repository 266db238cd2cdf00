package util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Measures and clears the files below a folder.
 */
public final class DirectoryCache {
    private DirectoryCache() {
    }

    /** False for a null or empty path. */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The bytes of all files below the path. */
    public static long getSize(String path) {
        long size = 0;
        for (File file : listFiles(new File(path))) {
            size += file.length();
        }
        return size;
    }

    /** With cleanup set, deletes the files below the path. */
    public static void setCleanup(boolean cleanup, String path) {
        if (!cleanup) {
            return;
        }
        for (File file : listFiles(new File(path))) {
            file.delete();
        }
    }

    /** Deletes the oldest files until the rest fit in maxSize bytes. */
    public static void trimTo(String path, long maxSize) {
        List<File> files = listFiles(new File(path));
        files.sort(Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    private static List<File> listFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(listFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
