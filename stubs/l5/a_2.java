// Stand-in for the Facebook share SDK's share dialog (a share service can't be had here): it
// starts an ACTION_SEND intent to the Facebook app with the media's content URI and the hashtag.
package l5;

import android.app.Activity;
import android.content.Intent;

import k5.h_2;

public final class a_2 {
    public enum d_2 { AUTOMATIC, NATIVE, WEB }

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Shows the share for the content in the given mode. */
    public void u(h_2 content, d_2 mode) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.facebook.katana")
                .setType(content.getMimeType())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!content.getMedia().isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, content.getMedia().get(0));
        }
        if (content.getHashtag() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getHashtag().getHashtag());
        }
        activity.startActivity(intent);
    }
}
