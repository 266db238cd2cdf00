package util;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Frames of a video and how many bytes they take.
 */
public class BitmapFrames {
    private final long size;
    private final List<Bitmap> frames;

    public BitmapFrames(long size, List<Bitmap> frames) {
        this.size = size;
        this.frames = frames;
    }

    public long getSize() {
        return size;
    }

    public List<Bitmap> getFrames() {
        return frames;
    }
}
