// Stand-in for ML Kit face detection (a face model can't be had here): the detector reports the
// faces handed to FaceDetection beforehand, or fails as FaceDetection was told.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.common.MlKitException;

import java.util.List;

public final class FaceDetector {
    private final List<Face> faces;
    private final MlKitException failure;

    FaceDetector(List<Face> faces, MlKitException failure) {
        this.faces = faces;
        this.failure = failure;
    }

    public Task<List<Face>> process(InputImage image) {
        return failure != null ? Task.forException(failure) : Task.forResult(faces);
    }

    public void close() {
    }
}
