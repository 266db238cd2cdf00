/*
 * Classifies the active connection as wifi, mobile or none through ConnectivityManager, answering
 * none when there is no manager, no active network, an unconnected network or any other transport
 * type.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The type of the active network.
 */
public final class NetworkInfo {
    private NetworkInfo() {
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The class shares its simple name with the platform type, so the platform type is written
        // fully qualified.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }
}
