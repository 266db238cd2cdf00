// Stand-in for ML Kit face detection (a face model can't be had here): a detected face.
package za;

import android.graphics.Rect;

public final class a_2 {
    private final Rect boundingBox;

    public a_2(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** The face's bounding box. */
    public Rect a() {
        return boundingBox;
    }
}
