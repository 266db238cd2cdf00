// Stand-in for the Facebook share SDK's media content (a share service can't be had here): a
// hashtag and the photos and videos to share, by content URI and type.
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent {
    private final ShareHashtag hashtag;
    private final List<Uri> media;
    private final String mimeType;

    private ShareMediaContent(ShareHashtag hashtag, List<Uri> media, String mimeType) {
        this.hashtag = hashtag;
        this.media = media;
        this.mimeType = mimeType;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public List<Uri> getMedia() {
        return media;
    }

    public String getMimeType() {
        return mimeType;
    }

    public static final class Builder {
        private ShareHashtag hashtag;
        private final List<Uri> media = new ArrayList<>();
        private String mimeType = "*/*";

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /** Adds a video. */
        public Builder addMedium(ShareVideo video) {
            media.add(video.getLocalUrl());
            mimeType = "video/*";
            return this;
        }

        /** Adds a photo. */
        public Builder addMedium(SharePhoto photo) {
            media.add(photo.getImageUrl());
            mimeType = "image/*";
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(hashtag, new ArrayList<>(media), mimeType);
        }
    }
}
