/*
 * Each metadata query opens its own MediaMetadataRetriever on the path, reads one key and releases
 * it, so every call parses the file again. An empty or unreadable path gives a null value, which
 * the numeric getters turn into 0 and isVideo into false. The thumbnail writer compresses the
 * decoder's default frame to the requested path, and the save helpers copy a readable file into a
 * named folder under a shared public directory and then ask the media scanner to index it.
 * Failures are logged under one tag and returned as null, 0 or false instead of thrown.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Reads a video's metadata and frames through the device's decoder, and saves media to the shared
 * folders.
 */
public final class VideoUtils {
    private static final String TAG = "VideoUtils";

    private VideoUtils() {
    }

    /** Writes a frame of the video as an image file at catchPath; null when there is no frame. */
    public static String getVideoThumb(String videoPath, String catchPath) {
        MediaMetadataRetriever retriever = open(videoPath);
        // The retriever is released right after fetching the frame; the bitmap stays usable
        // without it.
        Bitmap frame = retriever == null ? null : retriever.getFrameAtTime();
        close(retriever);
        if (frame == null) {
            return null;
        }
        File file = new File(catchPath);
        // A bare file name has no parent, so there is no directory to create.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Any path ending in png, with or without a dot, gets PNG; every other ending gets JPEG,
        // where quality 90 applies.
        Bitmap.CompressFormat format = catchPath.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return frame.compress(format, 90, out) ? catchPath : null;
        } catch (IOException e) {
            Log.e(TAG, "getVideoThumb", e);
            return null;
        } finally {
            // The frame is recycled in every outcome, including when compress returns false.
            frame.recycle();
        }
    }

    public static VideoSize getVideoSize(String path) {
        // Width and height each open the file separately; an unknown value makes that side 0.
        return new VideoSize(intMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                intMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    /** The duration in ms, 0 when unknown. */
    public static long getDuration(String path) {
        String duration = metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // Example: "5000" gives 5000 ms; a missing or non-numeric value gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The video's rotation in degrees. */
    public static int getOrientation(String path) {
        return intMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public static boolean isVideo(String path) {
        return "yes".equals(metadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
    }

    /** Copies the image into the shared Pictures folder, in a folder of that name. */
    public static String saveImage(Context context, String name, String srcPath, String description) {
        return save(context, Environment.DIRECTORY_PICTURES, name, srcPath);
    }

    /** Copies the video into the shared Movies folder, in a folder of that name. */
    public static String saveVideo(Context context, String name, String srcPath, String description) {
        return save(context, Environment.DIRECTORY_MOVIES, name, srcPath);
    }

    private static String save(Context context, String type, String name, String srcPath) {
        // Empty or unreadable sources stop here before any shared folder is created.
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).canRead()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), name);
        // The copy keeps the source's file name, and REPLACE_EXISTING overwrites a file of that
        // name already in the folder.
        File target = new File(dir, new File(srcPath).getName());
        try {
            // The mkdirs result is not checked; a folder that couldn't be made surfaces as an
            // IOException from the copy.
            dir.mkdirs();
            Files.copy(new File(srcPath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e(TAG, "save", e);
            return null;
        }
        // The scan runs asynchronously, so the path is returned before indexing finishes.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return target.getAbsolutePath();
    }

    private static int intMetadata(String path, int key) {
        String value = metadata(path, key);
        try {
            // Example: a rotation of "90" gives 90; a missing key or non-numeric text gives 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String metadata(String path, int key) {
        MediaMetadataRetriever retriever = open(path);
        String value = retriever == null ? null : retriever.extractMetadata(key);
        close(retriever);
        return value;
    }

    /** A retriever for the path, or null when it can't be read. */
    static MediaMetadataRetriever open(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource reports a bad path with a RuntimeException, so the retriever is
            // released and null returned.
            retriever.setDataSource(path);
            return retriever;
        } catch (RuntimeException e) {
            Log.e(TAG, "open " + path, e);
            close(retriever);
            return null;
        }
    }

    static void close(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            // release can throw IOException as well as runtime exceptions; both are logged so that
            // closing never fails the caller.
            retriever.release();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "release", e);
        }
    }
}
