// Stand-in for ML Kit face detection (a face model can't be had here): the input image.
package xa;

import android.graphics.Bitmap;

public final class a_2 {
    private final Bitmap bitmap;
    private final int rotation;

    private a_2(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    /** An image from a bitmap and its rotation in degrees. */
    public static a_2 a(Bitmap bitmap, int rotation) {
        return new a_2(bitmap, rotation);
    }
}
