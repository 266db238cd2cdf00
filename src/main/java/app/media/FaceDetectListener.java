/*
 * Relays a successful ML Kit face detection back into MediaUtilPlugin. detectFaces creates one
 * instance per request, holding that request's flags, scale, bitmaps, detector and Flutter result,
 * and registers it on the detection task. onSuccess then forwards all of it to
 * MediaUtilPlugin.onFaceDetected, which formats the reply, recycles the bitmaps and closes the
 * detector.
 */
package app.media;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import com.google.mlkit.vision.face.FaceDetector;

public final class FaceDetectListener implements OnSuccessListener {

    public final long startTime;

    public final boolean largestFaceOnly;

    public final boolean allFaceRects;

    public final MethodChannel.Result result;

    public final float scale;

    public final boolean countFaces;

    public final Bitmap originalBitmap;

    public final Bitmap scaledBitmap;

    public final FaceDetector detector;

    public FaceDetectListener(long startTime, boolean largestFaceOnly, boolean allFaceRects, MethodChannel.Result result, float scale, boolean countFaces, Bitmap originalBitmap, Bitmap scaledBitmap, FaceDetector detector) {
        this.startTime = startTime;
        this.largestFaceOnly = largestFaceOnly;
        this.allFaceRects = allFaceRects;
        this.result = result;
        this.scale = scale;
        this.countFaces = countFaces;
        this.originalBitmap = originalBitmap;
        this.scaledBitmap = scaledBitmap;
        this.detector = detector;
    }

    @Override
    public final void onSuccess(Object o) {
        // The raw listener receives an Object, so the cast to a raw List is unchecked. The fields
        // are passed in the same order as onFaceDetected's parameters.
        MediaUtilPlugin.onFaceDetected(startTime, largestFaceOnly, allFaceRects, result, scale, countFaces, originalBitmap, scaledBitmap, detector, (List) o);
    }
}
