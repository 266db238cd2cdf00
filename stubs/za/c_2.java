// Stand-in for ML Kit face detection (a face model can't be had here): detectors report the face rectangles set here, none by
// default, or fail with the exception set here.
package za;

import android.graphics.Rect;

import com.google.mlkit.common.MlKitException;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    private static final List<a_2> faces = new ArrayList<>();
    private static MlKitException failure;

    private c_2() {
    }

    /** A detector with the options. */
    public static synchronized d_2 a(e_2 options) {
        return new d_2(new ArrayList<>(faces), failure);
    }

    /** The faces that detectors made from now on report, in image coordinates. */
    public static synchronized void setFaces(Rect... rects) {
        faces.clear();
        for (Rect rect : rects) {
            faces.add(new a_2(new Rect(rect)));
        }
    }

    /** Detectors made from now on fail with the exception; null lets them detect again. */
    public static synchronized void setFailure(MlKitException exception) {
        failure = exception;
    }
}
