/*
 * Runs TiktokSharePlugin in a host FlutterEngine on channel flutter_tiktok, with a Robolectric
 * package manager where the TIKTOK package is or is not installed. isInstalled and getInstallUrl
 * reply true and a store link, or false and an empty string. Sharing a local video starts an
 * activity aimed at TIKTOK that carries a content uri from the app's file provider, and that uri
 * must serve the file's bytes.
 */
package tiktok.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import example.Host;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class TiktokSharePluginTest {
    private static final String CHANNEL = "flutter_tiktok";
    private static final String TIKTOK = "com.zhiliaoapp.musically";

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare PackageInfo with the shadow package manager so lookups by this name
        // find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void installedTiktokGivesItsStoreUrl() {
        install(TIKTOK);
        FlutterEngine engine = Host.start(new TiktokSharePlugin());
        assertEquals(true, Host.await(engine.call(CHANNEL, "isInstalled", null)).getValue());
        // The link is the fixed details URL with the package name as id.
        assertEquals("https://play.google.com/store/apps/details?id=" + TIKTOK,
                Host.await(engine.call(CHANNEL, "getInstallUrl", null)).getValue());
    }

    @Test
    public void withoutTiktokNothingIsInstalled() {
        FlutterEngine engine = Host.start(new TiktokSharePlugin());
        assertEquals(false, Host.await(engine.call(CHANNEL, "isInstalled", null)).getValue());
        // Without the package, the link is an empty string, not null.
        assertEquals("", Host.await(engine.call(CHANNEL, "getInstallUrl", null)).getValue());
    }

    @Test
    public void shareStartsTiktokWithTheFilesContentUri() throws IOException {
        install(TIKTOK);
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // Two known bytes let the check compare what the content uri serves.
        Files.write(video.toPath(), new byte[]{4, 5});
        FlutterEngine engine = Host.start(new TiktokSharePlugin());
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("shareType", "localVideo");
        arguments.put("url", video.getPath());
        arguments.put("clientKey", "key");
        assertEquals(true, Host.await(engine.call(CHANNEL, "share", arguments)).getValue());
        // Robolectric records the started intent instead of running it, so it can be inspected
        // here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the app's package plus .fileprovider, and cache/clip.mp4 maps to the
        // file in getCacheDir().
        assertEquals("content://" + app.getPackageName() + ".fileprovider/cache/clip.mp4", uri.toString());
        // Reading through the content resolver shows the provider maps the uri back to the same
        // file.
        try (InputStream served = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{4, 5}, served.readAllBytes());
        }
        assertEquals(TIKTOK, intent.getPackage());
        assertEquals("video/*", intent.getType());
    }
}
