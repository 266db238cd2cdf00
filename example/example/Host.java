package example;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** Flutter's part under Robolectric: an activity, the engine stand-in and its plugins. */
public final class Host {
    private static final long REPLY_TIMEOUT_MS = 20_000;

    private Host() {
    }

    /** A visible activity with the plugins attached to the engine and to it. */
    public static FlutterEngine start(FlutterPlugin... plugins) {
        return start(Robolectric.buildActivity(Activity.class), plugins);
    }

    /** As Flutter does: the activity's creation attaches the plugins, then it starts. */
    public static FlutterEngine start(ActivityController<Activity> controller, FlutterPlugin... plugins) {
        Activity activity = controller.create().get();
        FlutterEngine engine = new FlutterEngine(activity);
        for (FlutterPlugin plugin : plugins) {
            engine.add(plugin);
        }
        engine.attachToActivity(activity);
        controller.start().postCreate(null).resume().visible();
        return engine;
    }

    /** Runs the main looper until the reply comes, as Flutter's platform thread would. */
    public static FlutterEngine.Reply await(FlutterEngine.Reply reply) {
        if (!waitFor(reply, REPLY_TIMEOUT_MS)) {
            throw new AssertionError("no reply within " + REPLY_TIMEOUT_MS + " ms");
        }
        return reply;
    }

    /** Runs the main looper until the reply comes or the time is up; whether it came. */
    public static boolean waitFor(FlutterEngine.Reply reply, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!reply.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (!reply.isDone()) {
                sleep();
            }
        }
        ShadowLooper.idleMainLooper();
        return reply.isDone();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
