// Stand-in for the Facebook share SDK's photo (a share service can't be had here).
package k5;

import android.net.Uri;

public final class s_2 {
    private final Uri imageUrl;

    private s_2(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static final class b_2 {
        private Uri imageUrl;

        /** Sets the photo's content URI. */
        public b_2 q(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public s_2 i() {
            return new s_2(imageUrl);
        }
    }
}
