/*
 * Builds a GIF in memory. start opens the encoder at the first frame's size and adds that frame,
 * addFrame adds more, and finish ends the stream and returns its bytes. setFrameRate and
 * setFirstFrame must be called before start, and addFrame and finish after it.
 */
package util;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

/**
 * Encodes frames of one size as a looping GIF, through com.squareup.gifencoder.
 */
public class GifEncoder {
    private int frameRate = 10;
    private Bitmap firstFrame;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private com.squareup.gifencoder.GifEncoder encoder;
    private ImageOptions options;

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** The first frame; its size is the GIF's size. */
    public void setFirstFrame(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    public void start() {
        try {
            encoder = new com.squareup.gifencoder.GifEncoder(output, firstFrame.getWidth(), firstFrame.getHeight(), 0);
            // Each frame shows for 1000/frameRate ms in integer division: 10 fps gives 100 ms and
            // 3 fps gives 333. A rate of zero or less counts as 1.
            options = new ImageOptions().setDelay(1000 / Math.max(frameRate, 1), TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        addFrame(firstFrame);
    }

    /** Adds a frame, scaled to the first frame's size when it differs. */
    public void addFrame(Bitmap frame) {
        int width = firstFrame.getWidth();
        int height = firstFrame.getHeight();
        Bitmap sized = frame.getWidth() == width && frame.getHeight() == height
                ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        // Reads the frame row by row, using the first frame's width as the stride.
        int[] pixels = new int[width * height];
        sized.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Keeps only the red, green and blue bytes of each ARGB pixel and drops alpha.
            pixels[i] &= 0xFFFFFF;
        }
        try {
            encoder.addImage(pixels, width, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The GIF's bytes. */
    public byte[] finish() {
        try {
            encoder.finishEncoding();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The buffer holds everything the encoder has written, so this is the whole GIF.
        return output.toByteArray();
    }
}
