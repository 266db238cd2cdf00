/*
 * Every public method forwards to one routine with a fixed package name, or with none for the
 * browser. The routine reads the url argument, builds a VIEW intent and pins it to the app's
 * package when AppStoreLauncher reports that package installed, otherwise limiting it to browsable
 * handlers. The Flutter result gets true once the activity starts, and false when the url or
 * activity is missing or no activity handles the intent.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Opens the "url" of the arguments in a social app when it is installed, else in the browser.
 * Each replies true once a page opened, false when nothing could open it.
 */
public final class SocialAppJumper {
    /**
     * Package names used both for the installation check and as the explicit target of the intent.
     */
    static final String INSTAGRAM = "com.instagram.android";
    static final String TWITTER = "com.twitter.android";
    static final String FACEBOOK = "com.facebook.katana";
    static final String SNAPCHAT = "com.snapchat.android";
    static final String MESSENGER = "com.facebook.orca";
    static final String DOUYIN = "com.ss.android.ugc.aweme";

    private SocialAppJumper() {
    }

    public static void jumpInstagramPage(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, INSTAGRAM, activity, result);
    }

    public static void jumpTwitterPage(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, TWITTER, activity, result);
    }

    public static void jumpFacebookPage(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, FACEBOOK, activity, result);
    }

    public static void jumpSnapchatPage(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, SNAPCHAT, activity, result);
    }

    public static void jumpMessengerPage(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, MESSENGER, activity, result);
    }

    public static void jumpDouyinPage(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, DOUYIN, activity, result);
    }

    public static void jumpSystemWebBrowser(Map<String, String> arguments, Activity activity, MethodChannel.Result result) {
        jump(arguments, null, activity, result);
    }

    private static void jump(Map<String, String> arguments, String appPackage, Activity activity, MethodChannel.Result result) {
        // A null arguments map is treated the same as a missing or empty url.
        String url = arguments == null ? null : arguments.get("url");
        if (TextUtils.isEmpty(url) || activity == null) {
            result.success(false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A null package, the browser case, skips the installation check and always takes the
        // browsable branch.
        if (appPackage != null && AppStoreLauncher.isInstalled(activity, appPackage)) {
            intent.setPackage(appPackage);
        } else {
            // Without a package, the category limits the choice to activities that accept links
            // opened from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        try {
            activity.startActivity(intent);
            result.success(true);
        } catch (ActivityNotFoundException e) {
            result.success(false);
        }
    }
}
