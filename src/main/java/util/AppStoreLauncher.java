package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a package's page in an app store.
 */
public final class AppStoreLauncher {
    static final String GOOGLE_PLAY = "com.android.vending";

    private AppStoreLauncher() {
    }

    /**
     * Not domestic: in Google Play, or on its web page when Play is missing. Domestic: in whatever
     * store app handles market links.
     */
    public static void launch(String packageName, boolean isDomestic, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!isDomestic) {
            if (isInstalled(activity, GOOGLE_PLAY)) {
                intent.setPackage(GOOGLE_PLAY);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("AppStoreLauncher", "No store can open " + packageName, e);
        }
    }

    static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
