package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a compressed copy of an image off the main thread; the callbacks run on the main thread.
 */
public final class ImageCompressor {
    /** The longest side of an image compressed in size. */
    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 80;

    private ImageCompressor() {
    }

    public interface CompressCallback {
        void onStart();

        void onSuccess(File file);

        void onFailure();
    }

    /**
     * Writes cacheDir/cacheFileName: PNG for a name ending in png, JPEG otherwise, downscaled when
     * isCompressSize. onFailure when the source can't be decoded or written.
     */
    public static void compress(Context context, String originPath, String cacheDir, String cacheFileName,
                                boolean isCompressSize, CompressCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(callback::onStart);
        new Thread(() -> {
            File file = write(originPath, new File(cacheDir, cacheFileName), isCompressSize);
            mainHandler.post(() -> {
                if (file == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(file);
                }
            });
        }).start();
    }

    private static File write(String originPath, File target, boolean isCompressSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (isCompressSize) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originPath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
        if (bitmap == null) {
            return null;
        }
        boolean png = target.getName().endsWith("png");
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
