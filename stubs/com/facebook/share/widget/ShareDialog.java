// Stand-in for the Facebook share SDK's share dialog (a share service can't be had here): it
// starts an ACTION_SEND intent to the Facebook app with the media's content URI and the hashtag.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareMediaContent;

public final class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareMediaContent content, Mode mode) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.facebook.katana")
                .setType(content.getMimeType())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!content.getMedia().isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, content.getMedia().get(0));
        }
        if (content.getShareHashtag() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getShareHashtag().getHashtag());
        }
        activity.startActivity(intent);
    }
}
