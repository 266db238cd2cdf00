// Stand-in for ML Kit face detection (a face model can't be had here): detectors report the face rectangles set here, none by
// default, or fail with the exception set here.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.mlkit.common.MlKitException;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetection {
    private static final List<Face> faces = new ArrayList<>();
    private static MlKitException failure;

    private FaceDetection() {
    }

    public static synchronized FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(new ArrayList<>(faces), failure);
    }

    /** The faces that detectors made from now on report, in image coordinates. */
    public static synchronized void setFaces(Rect... rects) {
        faces.clear();
        for (Rect rect : rects) {
            faces.add(new Face(new Rect(rect)));
        }
    }

    /** Detectors made from now on fail with the exception; null lets them detect again. */
    public static synchronized void setFailure(MlKitException exception) {
        failure = exception;
    }
}
