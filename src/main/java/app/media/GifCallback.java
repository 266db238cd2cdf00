/*
 * Turns the frames decoded from a video into a GIF file no larger than maxSize bytes and answers
 * the Flutter call with true or false. GifConverter drives it: onFrame ignores single frames, and
 * onComplete gets the full list. onComplete shrinks the frames until the encoded output fits,
 * writes the file and posts the reply to the main thread through MediaUtilPlugin.mainHandler.
 */
package app.media;

import android.graphics.Bitmap;
import android.util.Log;

import util.BitmapFrames;
import util.GifConverter;
import util.GifEncoder;
import util.ImageUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.FileOutputStream;
import java.util.List;

class GifCallback implements GifConverter.Callback {

    final int maxSize;

    final double limitX;

    final double limitY;

    final int frameRate;

    final String gifPath;

    final MethodChannel.Result result;

    GifCallback(int maxSize, double limitX, double limitY, int frameRate, String gifPath, MethodChannel.Result result) {
        this.maxSize = maxSize;
        this.limitX = limitX;
        this.limitY = limitY;
        this.frameRate = frameRate;
        this.gifPath = gifPath;
        this.result = result;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
    }

    @Override
    public void onComplete(List<Bitmap> frames, int size) {
        BitmapFrames bitmapFrames = new BitmapFrames(size, frames);
        double bitmapSize = bitmapFrames.getSize();
        Log.i("MediaUtilPlugin", "mp4ToGif: video2Bitmap-success" + bitmapSize / 1024.0 / 1024.0 + "MB");
        // Frames are shrunk before any encoding. While the raw frame size is above twelve times
        // maxSize, the frames are scaled by 0.9, so with maxSize 1,000,000 any frame set above
        // 12,000,000 is reduced first. A null from scaleFrames ends the loop and keeps the last
        // frames.
        while (bitmapFrames.getSize() > maxSize * 12) {
            BitmapFrames scaledFrames = ImageUtils.scaleFrames(bitmapFrames.getFrames(), 0.9D, limitX, limitY);
            if (scaledFrames == null) {
                break;
            }
            Log.i("MediaUtilPlugin", "mp4ToGif: video2Bitmap-scaledAdjusts" + scaledFrames.getSize() / 1024.0 / 1024.0 + "MB");
            bitmapFrames = scaledFrames;
        }

        byte[] bytes = null;

        // The first pass encodes without scaling because bytes is still null. Each later pass
        // shrinks by 0.9 and encodes again until the output fits within maxSize. Without frames,
        // or once the frames can't shrink further, it replies false.
        do {
            if (bytes != null) {
                bitmapFrames = ImageUtils.scaleFrames(bitmapFrames.getFrames(), 0.9D, limitX, limitY);
            }
            if (bitmapFrames == null || bitmapFrames.getFrames().isEmpty()) {
                MediaUtilPlugin.mainHandler.post(() -> replyFailure(result));
                return;
            }

            GifEncoder encoder = new GifEncoder();
            encoder.setFrameRate(frameRate);
            // The encoder takes frame 0 through setFirstFrame before start, so the loop below adds
            // only the frames from index 1 on.
            encoder.setFirstFrame(bitmapFrames.getFrames().get(0));
            encoder.start();

            for (int i = 1; i < bitmapFrames.getFrames().size(); ++i) {
                encoder.addFrame(bitmapFrames.getFrames().get(i));
            }

            bytes = encoder.finish();
        } while (bytes.length > maxSize);

        // try-with-resources closes the stream. True is posted only after the write returns, and
        // any exception posts false instead.
        try (FileOutputStream output = new FileOutputStream(gifPath)) {
            output.write(bytes, 0, bytes.length);
            MediaUtilPlugin.mainHandler.post(() -> replySuccess(result));
        } catch (Exception e) {
            e.printStackTrace();
            MediaUtilPlugin.mainHandler.post(() -> replyFailure(result));
        }

    }

    private static void replySuccess(MethodChannel.Result result) {
        result.success(true);
    }

    private static void replyFailure(MethodChannel.Result result) {
        result.success(false);
    }
}
