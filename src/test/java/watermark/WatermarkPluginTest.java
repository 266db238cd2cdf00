/*
 * Runs WatermarkPlugin on channel flutter_digital_watermarking against small video files whose
 * frames come from Robolectric's ShadowMediaMetadataRetriever. When start installs the GL ES
 * configuration, addDigitalWatermarking writes outputPath and replies with it, with or without an
 * activity; otherwise it replies with the input video's path. getDigitalWaterMarkingImage replies
 * with PNG bytes the size of the frame. A video with no registered frame makes both methods reply
 * with error code -1.
 */
package watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import example.Host;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class WatermarkPluginTest {
    private static final String CHANNEL = "flutter_digital_watermarking";

    private static String video(boolean withFrame) throws IOException {
        // A new temp file per call, so frames registered for one path never affect another.
        File video = File.createTempFile("video", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Eight bytes so the file exists and is non-empty; frames are served by the shadow
            // retriever, not read from these bytes.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        if (withFrame) {
            // Registers a 320×180 frame at time 1 for this path only.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        }
        return video.getPath();
    }

    private static FlutterEngine start(boolean gles3) {
        if (gles3) {
            ConfigurationInfo info = new ConfigurationInfo();
            info.reqGlEsVersion = 0x30002;
            Context app = RuntimeEnvironment.getApplication();
            // Only when gles3 is true does the ActivityManager report this configuration;
            // otherwise its default stays.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        }
        return Host.start(new WatermarkPlugin());
    }

    private static Map<String, Object> arguments(String videoPath, String outputPath) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("videoPath", videoPath);
        arguments.put("outputPath", outputPath);
        // The same text is embedded in every call.
        arguments.put("digitalWaterStr", "owner 42");
        return arguments;
    }

    @Test
    public void addDigitalWatermarkingWritesTheOutput() throws IOException {
        String output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4").getPath();
        FlutterEngine engine = start(true);
        Object reply = Host.await(engine.call(CHANNEL, "addDigitalWatermarking", arguments(video(true), output))).getValue();
        assertEquals(output, reply);
        // The reply is outputPath and the file now exists there.
        assertTrue(new File(output).exists());
        FlutterEngine withoutActivity = new FlutterEngine(RuntimeEnvironment.getApplication());
        withoutActivity.add(new WatermarkPlugin());
        // An engine on the bare application, with no activity, still writes the output and replies
        // with its path.
        assertEquals(output, Host.await(withoutActivity.call(CHANNEL, "addDigitalWatermarking", arguments(video(true), output))).getValue());
    }

    @Test
    public void withoutOpenGles3TheVideosPathComesBack() throws IOException {
        String video = video(true);
        FlutterEngine engine = start(false);
        // Without the configuration the reply is the input video's own path, not the requested
        // output.
        assertEquals(video, Host.await(engine.call(CHANNEL, "addDigitalWatermarking", arguments(video, "/tmp/x.mp4"))).getValue());
    }

    @Test
    public void withoutAFrameItIsAnError() throws IOException {
        FlutterEngine engine = start(true);
        assertEquals("-1", Host.await(engine.call(CHANNEL, "addDigitalWatermarking", arguments(video(false), "/tmp/x.mp4"))).getErrorCode());
        // getDigitalWaterMarkingImage also fails with -1 when there is no frame; its outputPath
        // may be null.
        assertEquals("-1", Host.await(engine.call(CHANNEL, "getDigitalWaterMarkingImage", arguments(video(false), null))).getErrorCode());
    }

    @Test
    public void getDigitalWaterMarkingImageGivesAPngOfTheFramesSize() throws IOException {
        FlutterEngine engine = start(false);
        // Runs with start(false), so the image method works without the GL configuration.
        byte[] png = (byte[]) Host.await(engine.call(CHANNEL, "getDigitalWaterMarkingImage", arguments(video(true), null))).getValue();
        // Decoding the reply back to a bitmap gives the frame's 320×180 size.
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(320, image.getWidth());
        assertEquals(180, image.getHeight());
    }
}
