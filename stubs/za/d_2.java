// Stand-in for ML Kit face detection (a face model can't be had here): the detector reports the faces handed to c_2 beforehand,
// or fails as c_2 was told.
package za;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;

import java.util.List;

public final class d_2 {
    private final List<a_2> faces;
    private final MlKitException failure;

    d_2(List<a_2> faces, MlKitException failure) {
        this.faces = faces;
        this.failure = failure;
    }

    /** Detects the faces in the image. */
    public Task<List<a_2>> x(xa.a_2 image) {
        return failure != null ? Task.forException(failure) : Task.forResult(faces);
    }

    public void close() {
    }
}
