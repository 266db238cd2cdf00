/*
 * Robolectric tests of the Facebook plugin over its channel. Login is started, then the engine
 * receives the activity result the login flow waits for, using LoginManager's request code, and
 * only then is the pending reply awaited. Other tests cover the token kept after login and cleared
 * by logout, installation detection through the shadow package manager, and sharing a cache file
 * to the Facebook app through a file provider URI with hashtags built from the tag argument.
 */
package app.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import example.Host;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {
    private static final String CHANNEL = "flutter_facebook";

    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterEngine engine = Host.start(new FacebookPlugin());

    private FlutterEngine.Reply login(int resultCode, Intent data) {
        // Not awaited here: the reply can only complete after the activity result below is
        // delivered.
        FlutterEngine.Reply reply = engine.call(CHANNEL, "login",
                Collections.singletonMap("permissions", Arrays.asList("email")));
        engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, resultCode, data);
        return Host.await(reply);
    }

    private static Intent token() {
        // Extras of a successful login result: token, user id, expiry and granted permissions.
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok").putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_EXPIRES, 1000L)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList("email")));
    }

    @Test
    public void loginGivesTheTokenAndGetAccessTokenToo() {
        Map<?, ?> result = (Map<?, ?>) login(Activity.RESULT_OK, token()).getValue();
        assertEquals("success", result.get("status"));
        Map<?, ?> token = (Map<?, ?>) result.get("token");
        assertEquals("tok", token.get("token"));
        // The expiry, put in as a long, is reported as the string "1000".
        assertEquals("1000", token.get("expires"));
        assertEquals(Arrays.asList("email"), token.get("permissions"));
        // getAccessToken answers with the same map that login returned under token.
        assertEquals(token, Host.await(engine.call(CHANNEL, "getAccessToken", null)).getValue());
    }

    @Test
    public void loginCancelledOrFailed() {
        // A cancelled result with no data gives cancelledByUser; a result carrying an error extra
        // gives error with that text as errorMessage.
        assertEquals("cancelledByUser", ((Map<?, ?>) login(Activity.RESULT_CANCELED, null).getValue()).get("status"));
        Map<?, ?> error = (Map<?, ?>) login(Activity.RESULT_FIRST_USER, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied")).getValue();
        assertEquals("error", error.get("status"));
        assertEquals("denied", error.get("errorMessage"));
    }

    @Test
    public void getAccessTokenAfterLogoutIsNull() {
        login(Activity.RESULT_OK, token());
        assertNull(Host.await(engine.call(CHANNEL, "logout", null)).getValue());
        FlutterEngine.Reply reply = Host.await(engine.call(CHANNEL, "getAccessToken", null));
        // After logout, getAccessToken succeeds with a null value rather than replying with an
        // error.
        assertNull(reply.getErrorCode());
        assertNull(reply.getValue());
    }

    @Test
    public void isInstalledFollowsTheFacebookApp() {
        // Reports false until the package com.facebook.katana is installed through the shadow
        // package manager.
        assertEquals(false, Host.await(engine.call(CHANNEL, "isInstalled", null)).getValue());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals(true, Host.await(engine.call(CHANNEL, "isInstalled", null)).getValue());
    }

    private Map<String, Object> share(String shareType, File file) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("shareType", shareType);
        arguments.put("url", file.getPath());
        // Tags are comma separated; "a,b" is expected to become the text "#a#b".
        arguments.put("tag", "a,b");
        return arguments;
    }

    @Test
    public void shareStartsTheFacebookAppWithTheHashtags() throws IOException {
        File image = new File(app.getCacheDir(), "photo.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Object reply = Host.await(engine.call(CHANNEL, "share", share("localImage", image))).getValue();
        assertEquals(Collections.singletonMap("status", "success"), reply);
        // getNextStartedActivity takes the intent the share started from the shadow's record.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("#a#b", intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The cache folder is served under the app's package name plus ".fileprovider", with cache
        // as the path segment.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/cache/photo.png", uri.toString());
        // Reading through the content resolver proves the provider serves the file's own bytes.
        try (InputStream served = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, served.readAllBytes());
        }
    }

    @Test
    public void shareFailsOutsideTheAppsFoldersAndForOtherTypes() throws IOException {
        // A temp file outside the app's folders fails; a cache path with shareType link fails as
        // well, though that file isn't written in this test.
        File outside = File.createTempFile("photo", ".png");
        assertEquals("fail", ((Map<?, ?>) Host.await(engine.call(CHANNEL, "share", share("localImage", outside))).getValue()).get("status"));
        File image = new File(app.getCacheDir(), "photo.png");
        assertEquals("fail", ((Map<?, ?>) Host.await(engine.call(CHANNEL, "share", share("link", image))).getValue()).get("status"));
        // Neither failed share started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
