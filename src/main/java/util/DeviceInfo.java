package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.webkit.WebSettings;

/**
 * What the device tells about itself: its user agent and its display cutout.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The web view's default user agent, or the system's HTTP agent when there is no web view. */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent", "");
        }
    }

    /** Whether the activity's window has a display cutout. */
    public static boolean isNotch(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The cutout's safe insets; with isStatusBar the top is at least the status bar's height.
     */
    public static Rect getUnsafeBoundary(Activity activity, boolean isStatusBar) {
        Rect boundary = new Rect();
        DisplayCutout cutout = getCutout(activity);
        if (cutout != null) {
            boundary.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        }
        if (isStatusBar) {
            boundary.top = Math.max(boundary.top, getStatusBarHeight(activity));
        }
        return boundary;
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
