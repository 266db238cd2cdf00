// Stand-in for the Facebook share SDK's media content (a share service can't be had here): a
// hashtag and the photos and videos to share, by content URI and type.
package k5;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    private final e_2 hashtag;
    private final List<Uri> media;
    private final String mimeType;

    private h_2(e_2 hashtag, List<Uri> media, String mimeType) {
        this.hashtag = hashtag;
        this.media = media;
        this.mimeType = mimeType;
    }

    public e_2 getHashtag() {
        return hashtag;
    }

    public List<Uri> getMedia() {
        return media;
    }

    public String getMimeType() {
        return mimeType;
    }

    public static final class b_2 {
        private e_2 hashtag;
        private final List<Uri> media = new ArrayList<>();
        private String mimeType = "*/*";

        /** Sets the hashtag. */
        public b_2 m(e_2 hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /** Adds a video. */
        public b_2 o(v_2 video) {
            media.add(video.getLocalUrl());
            mimeType = "video/*";
            return this;
        }

        /** Adds a photo. */
        public b_2 o(s_2 photo) {
            media.add(photo.getImageUrl());
            mimeType = "image/*";
            return this;
        }

        public h_2 p() {
            return new h_2(hashtag, new ArrayList<>(media), mimeType);
        }
    }
}
