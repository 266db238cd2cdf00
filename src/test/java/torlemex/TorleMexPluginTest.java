/*
 * Runs TorleMexPlugin on channel platform_profile in a host FlutterEngine bound to a Robolectric
 * activity controller and checks each method it answers. These cover versions and package name,
 * opening a page in an app or a browser, ids and user agent, and ping timing. They also cover
 * notch and status-bar insets, image compression, folder size and trimming, notification settings,
 * network type, the app store, the review flow, and lifecycle messages to Dart. Most checks read
 * the reply value or the intent Robolectric recorded as started. Field initializers give each test
 * its own engine and controller.
 */
package torlemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import example.Host;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class TorleMexPluginTest {
    private static final String CHANNEL = "platform_profile";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
    /**
     * The engine is built from the controller, so lifecycle changes driven through the controller
     * reach the plugin.
     */
    private final FlutterEngine engine = Host.start(controller, new TorleMexPlugin());

    private Object call(String method, Object arguments) {
        // Returns only the success value; checks that expect an error call engine.call and
        // Host.await directly to read the code or message.
        return Host.await(engine.call(CHANNEL, method, arguments)).getValue();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException when the last
     * key is read.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void platformPackageAndAppVersion() {
        assertEquals("Android 15", call("getPlatformVersion", null));
        assertEquals(app.getPackageName(), call("getPackageName", null));
        assertEquals("1.0.0", call("getAppVersion", null));
    }

    @Test
    public void jumpOpensTheAppWhenInstalledElseTheBrowser() {
        Map<String, Object> page = map("url", "https://www.instagram.com/someone");
        assertEquals(true, call("jumpInstagramPage", page));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNull(browser.getPackage());
        // With no app installed for the page, the jump still replies true by starting a browsable
        // intent with no package.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        install("com.instagram.android");
        // Once the package is installed, the same url goes to an intent bound to that package.
        assertEquals(true, call("jumpInstagramPage", page));
        Intent inApp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.instagram.android", inApp.getPackage());
        assertEquals("https://www.instagram.com/someone", inApp.getDataString());
        // An empty argument map to jumpDouyinPage replies false.
        assertEquals(false, call("jumpDouyinPage", map()));
    }

    @Test
    public void advertisingIdUniqueIdAndUserAgent() {
        assertFalse(((String) call("getAdvertisingId", null)).isEmpty());
        String id = (String) call("getUniqueIdentification", null);
        // Round-tripping through UUID.fromString checks the id is a canonical UUID string, and the
        // second call must return the same id.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, call("getUniqueIdentification", null));
        assertFalse(((String) call("getUserAgent", null)).isEmpty());
    }

    /** A device without Widevine. */
    @Implements(MediaDrm.class)
    public static class ShadowMediaDrmWithoutWidevine {
        @Implementation
        protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
            throw new UnsupportedSchemeException("no Widevine");
        }
    }

    @Test
    @Config(shadows = ShadowMediaDrmWithoutWidevine.class)
    public void uniqueIdWithoutWidevineIsAnError() {
        // getUniqueIdentification then replies with error code -1 instead of a value.
        assertEquals("-1", Host.await(engine.call(CHANNEL, "getUniqueIdentification", null)).getErrorCode());
    }

    @Test
    public void pingNetTimesTheLoopback() {
        double rtt = (Double) call("pingNet", map("ip", "127.0.0.1"));
        assertTrue(rtt >= 0);
        // An empty ip gives -1.0 rather than an error reply.
        assertEquals(-1.0, (Double) call("pingNet", map("ip", "")), 0);
    }

    @Test
    public void notchAndUnsafeBoundary() {
        // Robolectric's default display has no notch.
        assertEquals(false, call("deviceIsNotch", null));
        Map<?, ?> boundary = (Map<?, ?>) call("getUnsafeBoundary", true);
        int statusBar = app.getResources().getDimensionPixelSize(
                app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // With true, the top inset is the system status_bar_height dimension in pixels, sent as a
        // string; with false it is 0.
        assertEquals(String.valueOf(statusBar), boundary.get("top"));
        assertEquals("0", boundary.get("left"));
        assertEquals("0", ((Map<?, ?>) call("getUnsafeBoundary", false)).get("top"));
    }

    private File image() throws IOException {
        File file = new File(app.getCacheDir(), "origin.png");
        // A 64×48 bitmap saved as PNG is the compression source.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private byte[] head(Object path) throws IOException {
        // First two bytes of the file whose path the reply names, enough to tell PNG (0x89 'P')
        // from JPEG (0xFF 0xD8).
        return Arrays.copyOf(Files.readAllBytes(new File((String) path).toPath()), 2);
    }

    @Test
    public void compressImageWritesPngOrJpegAndNullForNoImage() throws IOException {
        String origin = image().getPath();
        String cacheDir = new File(app.getCacheDir(), "compressed").getPath();
        // a.png without isCompressSize comes back as PNG bytes.
        Object png = call("compressImage", map("originFilePath", origin, "cacheDir", cacheDir, "cacheFileName", "a.png"));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P'}, head(png));
        // a.jpg with isCompressSize true comes back as JPEG bytes.
        Object jpeg = call("compressImage", map("originFilePath", origin, "cacheDir", cacheDir,
                "cacheFileName", "a.jpg", "isCompressSize", true));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(jpeg));
        File text = new File(app.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // A file that does not decode as an image gives a null reply instead of an error.
        assertNull(call("compressImage", map("originFilePath", text.getPath(), "cacheDir", cacheDir, "cacheFileName", "b.jpg")));
    }

    private File folder(int... sizes) throws IOException {
        // A new temp folder per call, so trimming sees only these files.
        File dir = Files.createTempDirectory(app.getCacheDir().toPath(), "dir").toFile();
        for (int i = 0; i < sizes.length; i++) {
            File file = new File(dir, "f" + i);
            Files.write(file.toPath(), new byte[sizes[i]]);
            // Modification times rise with the index: f0 at 1,000,000 ms, f1 at 2,000,000 and f2
            // at 3,000,000. Trimming order follows these times.
            file.setLastModified(1_000_000L * (i + 1));
        }
        return dir;
    }

    @Test
    public void folderSizeAndTrimming() throws IOException {
        File dir = folder(100, 200, 300);
        // 100 + 200 + 300 = 600 bytes, replied as a string.
        assertEquals("600", call("getDirSize", map("path", dir.getPath())));
        // A limit equal to the total keeps all three files.
        assertEquals(true, call("keepSizeForDir", map("path", dir.getPath(), "size", 600)));
        assertEquals(3, dir.list().length);
        // A long limit of 500: removing the oldest, f0 with 100 bytes, brings the total to 500, so
        // f1 and f2 remain.
        assertEquals(true, call("keepSizeForDir", map("path", dir.getPath(), "size", 500L)));
        assertEquals(Arrays.asList("f1", "f2"), Arrays.asList(dir.list()).stream().sorted().toList());
        // deleteMoreThanSizeDir with 501 leaves the 500-byte folder alone, while 500 empties it,
        // so a total equal to the limit counts as too large.
        assertEquals(true, call("deleteMoreThanSizeDir", map("path", dir.getPath(), "size", 501)));
        assertEquals(2, dir.list().length);
        assertEquals(true, call("deleteMoreThanSizeDir", map("path", dir.getPath(), "size", 500)));
        assertEquals(0, dir.list().length);
        // An empty path is an error reply with message path is empty, for keepSizeForDir and
        // getDirSize alike.
        FlutterEngine.Reply empty = Host.await(engine.call(CHANNEL, "keepSizeForDir", map("path", "", "size", 1)));
        assertEquals("path is empty", empty.getErrorMessage());
        assertEquals("path is empty", Host.await(engine.call(CHANNEL, "getDirSize", map("path", ""))).getErrorMessage());
        String missing = new File(dir, "missing").getPath();
        // A path that does not exist reads as size 0, and both trimming calls reply true on it.
        assertEquals("0", call("getDirSize", map("path", missing)));
        assertEquals(true, call("deleteMoreThanSizeDir", map("path", missing, "size", 1)));
        assertEquals(true, call("keepSizeForDir", map("path", missing, "size", 1)));
    }

    @Test
    public void notificationSettingsOpen() {
        // Replies true and starts the app notification settings screen for this package.
        assertEquals(true, call("jumpSettingNotification", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void netTypeFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives wifi; with no active network the type is none.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("getNetType", null));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", call("getNetType", null));
    }

    @Test
    public void openAppStoreOpensPlayOrItsWebPage() {
        // Without the store app installed, openAppStore replies null and opens the web details
        // page for the given package.
        assertNull(call("openAppStore", map("packageName", "com.example.other")));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other",
                shadowOf(app).getNextStartedActivity().getDataString());
        install("com.android.vending");
        // With com.android.vending installed and no packageName, the market uri uses the app's own
        // package and the intent is bound to that store package.
        engine.call(CHANNEL, "openAppStore", map());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=" + app.getPackageName(), play.getDataString());
        // isDomestic true leaves the intent without a package.
        engine.call(CHANNEL, "openAppStore", map("isDomestic", true));
        assertNull(shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void requestReviewRunsTheReviewFlow() {
        // The reply is null; success shows as the success listener's message under the
        // ReviewManager log tag.
        assertNull(call("requestReview", null));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReviewManager");
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("addOnSuccessListener.onSuccess")));
    }

    @Test
    public void foregroundAndBackgroundAreToldToDart() {
        // Pausing and stopping the activity must leave exactly two appLifecycleState calls on the
        // channel: foreground, then background.
        controller.pause().stop();
        StringBuilder states = new StringBuilder();
        for (MethodCall call : engine.sentToDart(CHANNEL)) {
            states.append(call.method).append('=').append(call.arguments).append(' ');
        }
        assertEquals("appLifecycleState=foreground appLifecycleState=background ", states.toString());
    }
}
