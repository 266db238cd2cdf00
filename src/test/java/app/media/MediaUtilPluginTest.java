/*
 * Robolectric tests of the media plugin over its channel. Each test writes inputs to the app
 * cache, registers decoder metadata and frames through ShadowMediaMetadataRetriever or sets
 * detected faces through FaceDetection's setters, calls a method and checks the reply. JUnit
 * creates a new instance per test, so each test gets its own engine and plugin, and the detector
 * settings are reset afterwards so faces or failures set in one test don't leak into the next.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.google.mlkit.common.MlKitException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import example.Host;
import io.flutter.embedding.engine.FlutterEngine;
import com.google.mlkit.vision.face.FaceDetection;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilPluginTest {
    private static final String CHANNEL = "media_util";

    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterEngine engine = Host.start(new MediaUtilPlugin());

    @After
    public void resetDetector() {
        // Called with no rectangles, setFaces leaves the detector finding no faces.
        FaceDetection.setFaces();
        FaceDetection.setFailure(null);
    }

    private FlutterEngine.Reply reply(String method, Object arguments) {
        return Host.await(engine.call(CHANNEL, method, arguments));
    }

    private Object call(String method, Object arguments) {
        return reply(method, arguments).getValue();
    }

    /**
     * Takes alternating keys and values; keys must be Strings, and an odd count fails on the
     * missing last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String file(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        // The bytes only make the file exist and be readable; what the decoder reports comes from
        // the shadow registrations keyed by this path.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return file.getPath();
    }

    /** A video as the device's decoder sees it. */
    private String video(int durationMs) throws IOException {
        // The duration is part of the name, so videos of different lengths get separate paths and
        // registrations.
        String path = file("video" + durationMs + ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // A 160x90 frame at time 1, whose width the thumbnail test checks.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        return path;
    }

    private String png(Bitmap bitmap, String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private String image(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return png(bitmap, "image" + width + "x" + height + ".png");
    }

    @Test
    public void platformVersion() {
        assertEquals("Android 15", call("getPlatformVersion", null));
    }

    @Test
    public void videoThumbIsWrittenAndNeedsBothPaths() throws IOException {
        String thumb = new File(app.getCacheDir(), "thumb.jpg").getPath();
        // Width 160 in the written thumbnail shows the registered frame was saved unscaled.
        assertEquals(thumb, call("getVideoThumb", map("videoPath", video(1000), "catchPath", thumb)));
        assertEquals(160, BitmapFactory.decodeFile(thumb).getWidth());
        // Without catchPath the reply is an empty string, not null.
        assertEquals("", call("getVideoThumb", map("videoPath", video(1000))));
    }

    @Test
    public void videoSizeDurationOrientationAndKind() throws IOException {
        String video = video(5000);
        // Sizes come back as strings, and missing arguments give "0" for both.
        assertEquals(map("width", "1280", "height", "720"), call("getVideoSize", map("videoPath", video)));
        assertEquals(map("width", "0", "height", "0"), call("getVideoSize", map()));
        assertEquals("5000", call("getMediaDuration", map("mediaPath", video)));
        assertEquals("0", call("getMediaDuration", map()));
        // Orientation comes back as an integer, unlike the string values of size and duration.
        assertEquals(90, call("getOrientation", map("path", video)));
        assertEquals(true, call("isVideo", map("videoPath", video)));
        // A PNG with no registered metadata isn't reported as a video.
        assertEquals(false, call("isVideo", map("videoPath", image(4, 4))));
    }

    @Test
    public void saveImageAndVideoCopyIntoTheSharedFolders() throws IOException {
        Map<?, ?> image = (Map<?, ?>) call("saveImage", map("path", image(4, 4)));
        assertEquals(0, image.get("error"));
        assertEquals("", image.get("msg"));
        // The folder under Pictures is named after the app's package.
        assertTrue(((String) image.get("path")).contains("Pictures/" + app.getPackageName() + "/"));
        assertTrue(new File((String) image.get("path")).exists());
        Map<?, ?> video = (Map<?, ?>) call("saveVideo", map("path", video(1000)));
        assertTrue(((String) video.get("path")).contains("Movies/" + app.getPackageName() + "/"));
        // An unreadable source gives a reply map without a path key.
        assertFalse(((Map<?, ?>) call("saveVideo", map("path", "/no/such/file.mp4"))).containsKey("path"));
    }

    @Test
    public void mp4ToGifFitsMaxSize() throws IOException {
        String video = video(1000);
        // A fixed seed keeps the random pixels the same on every run; noise compresses poorly, so
        // the GIF must be cut down to fit 20000 bytes.
        Random random = new Random(7);
        for (int i = 0; i < 5; i++) {
            Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) {
                    // The OR sets alpha to 255, so every pixel is opaque.
                    frame.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
                }
            }
            // Frames 200000 µs apart give 5 per second, matching targetFrameRate 5, across 0 to
            // 800 ms of the 1000 ms video.
            ShadowMediaMetadataRetriever.addFrame(video, i * 200_000L, frame);
        }
        File gif = new File(app.getCacheDir(), "out.gif");
        assertEquals(true, call("mp4ToGif", map("videoPath", video, "catchGifPath", gif.getPath(),
                "maxSize", 20_000, "targetFrameRate", 5)));
        byte[] bytes = Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6));
        assertTrue(bytes.length <= 20_000);
        // Three failures follow: an output folder that doesn't exist, a 10-byte limit no GIF can
        // meet, and a missing video.
        assertEquals(false, call("mp4ToGif", map("videoPath", video, "catchGifPath", "/no/such/dir/out.gif",
                "maxSize", 1_000_000, "targetFrameRate", 5)));
        assertEquals(false, call("mp4ToGif", map("videoPath", video, "catchGifPath", gif.getPath(),
                "maxSize", 10, "targetFrameRate", 5)));
        assertEquals(false, call("mp4ToGif", map("videoPath", "/no/such.mp4", "catchGifPath", gif.getPath(),
                "maxSize", 20_000, "targetFrameRate", 5)));
    }

    @Test
    public void transparentShareOfAnImage() throws IOException {
        // A new ARGB_8888 bitmap starts fully transparent; painting the left 5 of 10 columns
        // leaves 50 of 100 pixels transparent, so 50%.
        Bitmap half = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 10; y++) {
                half.setPixel(x, y, Color.BLUE);
            }
        }
        assertEquals(50f, (Float) call("getImageTransPercent", map("savePath", png(half, "half.png"))), 0.01f);
    }

    @Test
    public void composeGrayMaskTakesTheMasksGrayAsAlpha() throws IOException {
        // Left half white, right half black, giving alpha 255 on the left and 0 on the right.
        Bitmap mask = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 8; y++) {
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        String maskPath = png(mask, "mask.png");
        assertEquals(true, call("composeGrayMask", map("oriImagePath", image(8, 8), "grayImagePath", maskPath)));
        // The result is read back from the mask's path, so the plugin writes the composed image
        // over the gray image file.
        Bitmap result = BitmapFactory.decodeFile(maskPath);
        assertEquals(Color.RED, result.getPixel(1, 1));
        assertEquals(0, Color.alpha(result.getPixel(6, 1)));
        // Without grayImagePath the call fails.
        assertEquals(false, call("composeGrayMask", map("oriImagePath", maskPath)));
    }

    @Test
    public void facesAreFoundCountedAndMeasured() throws IOException {
        String image = image(400, 300);
        // The second rectangle's left edge is -5; the replies clamp it to 0 and give coordinates
        // as strings.
        FaceDetection.setFaces(new Rect(10, 10, 30, 30), new Rect(-5, 50, 100, 200));
        // These face methods take the image path as a plain string argument, not a map.
        assertEquals(true, call("faceDetect", image));
        assertEquals(2, call("faceCountDetect", image));
        assertEquals(map("left", "0", "top", "50", "right", "100", "bottom", "200"), call("tryFaceDetect", image));
        List<?> all = (List<?>) call("tryFaceDetectAll", image);
        assertEquals(Arrays.asList(map("left", "10", "top", "10", "right", "30", "bottom", "30"),
                map("left", "0", "top", "50", "right", "100", "bottom", "200")), all);
    }

    @Test
    public void facesOfALargeImageAreScaledBack() throws IOException {
        String image = image(2160, 100);
        FaceDetection.setFaces(new Rect(-5, 10, 100, 40));
        // The rectangle comes back doubled, (-5,10,100,40) to (0,20,200,80), so for this 2160 px
        // wide image detection runs on a half-size copy and the result is scaled back by 2.
        assertEquals(map("left", "0", "top", "20", "right", "200", "bottom", "80"), call("tryFaceDetect", image));
    }

    @Test
    public void noFaceOrAFailedDetector() throws IOException {
        String image = image(40, 30);
        // With no faces set, the replies are null, 0 and false.
        assertNull(call("tryFaceDetect", image));
        assertEquals(0, call("faceCountDetect", image));
        assertEquals(false, call("faceDetect", image));
        FaceDetection.setFailure(new MlKitException("no model", MlKitException.INTERNAL));
        // After a detector failure tryFaceDetect still answers null, while faceDetect replies with
        // an error code.
        assertNull(call("tryFaceDetect", image));
        assertEquals("14", reply("faceDetect", image).getErrorCode());
    }
}
