/*
 * Steps through a video on the calling thread, taking the frame closest to each 1/frameRate-second
 * step before the end of its duration. Each frame goes to onFrame as it comes, and all of them go
 * to onComplete with their summed byte count.
 */
package util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a video's frames at a frame rate over its duration.
 */
public class GifConverter {
    public interface Callback {
        void onFrame(Bitmap bitmap);

        void onComplete(List<Bitmap> frames, int size);
    }

    private final String videoPath;
    private final int frameRate;
    private final Callback callback;

    public GifConverter(String videoPath, int frameRate, Callback callback) {
        this.videoPath = videoPath;
        this.frameRate = frameRate;
        this.callback = callback;
    }

    /** Takes the frames on the calling thread, then calls onComplete with them and their bytes. */
    public void start() {
        long durationMs = VideoUtils.getDuration(videoPath);
        List<Bitmap> frames = new ArrayList<>();
        int size = 0;
        MediaMetadataRetriever retriever = VideoUtils.open(videoPath);
        if (retriever != null) {
            // Step i is at i/frameRate seconds, and getFrameAtTime takes microseconds. At
            // frameRate 10, a 250 ms video gives steps at 0, 100 and 200 ms.
            for (long i = 0; i * 1000 / frameRate < durationMs; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * 1_000_000 / frameRate, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    callback.onFrame(frame);
                    frames.add(frame);
                    size += frame.getByteCount();
                }
            }
            VideoUtils.close(retriever);
        }
        // Also called when the video can't be opened, and then with no frames and size 0.
        callback.onComplete(frames, size);
    }
}
