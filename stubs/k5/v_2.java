// Stand-in for the Facebook share SDK's video (a share service can't be had here).
package k5;

import android.net.Uri;

public final class v_2 {
    private final Uri localUrl;

    private v_2(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    public static final class b_2 {
        private Uri localUrl;

        /** Sets the video's content URI. */
        public b_2 i(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public v_2 f() {
            return new v_2(localUrl);
        }
    }
}
