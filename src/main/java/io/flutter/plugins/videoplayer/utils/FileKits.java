package io.flutter.plugins.videoplayer.utils;

import android.text.TextUtils;

import java.io.File;

public final class FileKits {
    private FileKits() {
    }

    /** True for a non-empty path of a file that exists. */
    public static boolean isFilesExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
