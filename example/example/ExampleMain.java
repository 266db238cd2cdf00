package example;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import advertising.AdIdPlugin;
import app.media.MediaUtilPlugin;
import app.share.FacebookPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.firebaseadmob.adView.AdDialogView;
import tiktok.share.TiktokSharePlugin;
import torlemex.TorleMexPlugin;
import watermark.WatermarkPlugin;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: does Flutter's part under Robolectric. Each call on the command line is
 * "channel method [json arguments]", calls separated by ";"; "view adDialog {params}" creates the
 * native ad platform view in the activity. "$CACHE" in the arguments stands for the app's cache
 * folder. It prints each reply (or "no reply" after a while, for calls that answer none) and what
 * the plugins sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
    private static final String CALLS = "example.calls";
    private static final long REPLY_WAIT_MS = 5_000;

    public static void main(String[] args) {
        System.setProperty(CALLS, String.join(" ", args));
        Result result = JUnitCore.runClasses(ExampleMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws JSONException {
        // This device has OpenGL ES 3.2, so the watermark plugin renders.
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x30002;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        FlutterEngine engine = Host.start(controller, new AdIdPlugin(), new MediaUtilPlugin(), new TorleMexPlugin(),
                new FacebookPlugin(), new TiktokSharePlugin(), new WatermarkPlugin());
        int viewId = 0;
        for (String line : System.getProperty(CALLS, "").split(";")) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            String json = parts.length == 3 ? parts[2].replace("$CACHE", app.getCacheDir().getPath()) : null;
            Object arguments = json == null ? null : toPlain(new JSONTokener(json).nextValue());
            if (parts[0].equals("view")) {
                // Flutter's platform view factory: the view goes into the activity.
                AdDialogView view = new AdDialogView(controller.get(), engine, viewId++,
                        arguments == null ? new LinkedHashMap<>() : (Map<String, Object>) arguments);
                controller.get().setContentView(view.getView());
                System.out.println("view " + parts[1] + " created");
                continue;
            }
            FlutterEngine.Reply reply = engine.call(parts[0], parts[1], arguments);
            Host.waitFor(reply, REPLY_WAIT_MS);
            System.out.println(parts[0] + " " + parts[1] + " -> " + reply);
        }
        // Twice: a platform view's first layout pass is posted by the work that the first runs.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        for (Map.Entry<String, List<MethodCall>> sent : engine.sentToDart().entrySet()) {
            for (MethodCall call : sent.getValue()) {
                System.out.println("to Dart on " + sent.getKey() + ": " + call);
            }
        }
    }

    /** JSON values as the plain objects that Flutter's codec hands a plugin. */
    private static Object toPlain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
