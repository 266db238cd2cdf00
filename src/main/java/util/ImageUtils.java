/*
 * Static bitmap helpers that don't depend on each other: decoding a content URI, scaling a list of
 * frames while totalling their bytes, measuring the share of fully transparent pixels in an image
 * file, and writing a PNG whose alpha comes from a mask's gray level. Except for the decoder,
 * which throws IOException when no stream opens, the helpers report failure by returning null, 0
 * or false.
 */
package util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap helpers: decoding, scaling video frames, transparency and gray masks.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap decodeBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // Try-with-resources closes the stream even when decoding fails; openInputStream can
        // return null rather than throw, hence the check.
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            // decodeStream returns null for data that isn't a decodable image, so callers must
            // handle null as well as IOException.
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * New frames, each scaled by scale; null once a frame would fall below limitX by limitY or
     * below one pixel.
     */
    public static BitmapFrames scaleFrames(List<Bitmap> frames, double scale, double limitX, double limitY) {
        List<Bitmap> scaled = new ArrayList<>(frames.size());
        long size = 0;
        for (Bitmap frame : frames) {
            // The cast truncates, so 101 px at scale 0.5 gives 50, not 51; the limits are compared
            // against this truncated size.
            int width = (int) (frame.getWidth() * scale);
            int height = (int) (frame.getHeight() * scale);
            // One frame below the limits makes the whole result null, even when earlier frames
            // passed.
            if (width < 1 || height < 1 || width < limitX || height < limitY) {
                return null;
            }
            Bitmap bitmap = Bitmap.createScaledBitmap(frame, width, height, true);
            // Example: a 100x50 ARGB_8888 frame adds 100*50*4 = 20000 bytes to the total.
            size += bitmap.getByteCount();
            scaled.add(bitmap);
        }
        return new BitmapFrames(size, scaled);
    }

    /** The percentage of fully transparent pixels, read at about maxSide px on the longer side. */
    public static float getTransPercent(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: longer side 4000, maxSide 1000: 4000/2 = 2000 and 4000/4 = 1000 both qualify,
        // 4000/8 = 500 doesn't, so inSampleSize ends at 4 and the decode is about 1000 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return 0;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels are already copied into the array, so the bitmap can be recycled before
        // counting.
        bitmap.recycle();
        int transparent = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                transparent++;
            }
        }
        // The zero-length guard avoids dividing by zero; 50 transparent pixels out of 100 give
        // 50.0.
        return pixels.length == 0 ? 0 : transparent * 100f / pixels.length;
    }

    /** The original with the mask's gray level as its alpha, written as PNG to outPath. */
    public static boolean composeGrayMask(Bitmap original, Bitmap mask, String outPath) {
        if (original == null || mask == null) {
            return false;
        }
        int width = original.getWidth();
        int height = original.getHeight();
        // The mask is stretched to the original's size so both arrays line up index by index.
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, width, height, true);
        int[] pixels = new int[width * height];
        int[] maskPixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);
        scaledMask.getPixels(maskPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int m = maskPixels[i];
            // The weights sum to 1000, so gray stays within 0..255: white gives 255, black gives
            // 0.
            int gray = (Color.red(m) * 299 + Color.green(m) * 587 + Color.blue(m) * 114) / 1000;
            // Keeps the original's RGB and replaces its alpha outright, so any alpha already in
            // the original is discarded.
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (gray << 24);
        }
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(outPath)) {
            // PNG is lossless, so the quality argument has no effect; the result is whatever
            // compress reports.
            return result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
