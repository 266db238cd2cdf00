/*
 * Exercises AdDialogView under Robolectric against one shared FlutterEngine. Each view gets a
 * fresh id and is attached to an activity. Its load outcome is read back as the method names it
 * sent to Dart on a channel named after that id. Tests cover a successful load filling the text,
 * button and icon views, and an empty ad unit id reporting loadError. They also cover reuse by
 * adKey, where views share one NativeAd for up to an hour and dispose leaves it alive, and dispose
 * destroying an ad that is not reused. The loaded ad is read from the private nativeAd field by
 * reflection.
 */
package io.flutter.plugins.firebaseadmob.adView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.firebaseadmob.R;

@RunWith(RobolectricTestRunner.class)
public class AdDialogViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FlutterEngine engine = new FlutterEngine(activity);
    /**
     * Pre-incremented in show, so view ids start at 1 and differ per view, which keeps each view's
     * channel separate.
     */
    private int nextId;

    /** As Flutter's platform view factory does: the view goes into the activity. */
    private AdDialogView show(Map<String, Object> params) {
        AdDialogView view = new AdDialogView(activity, engine, ++nextId, params);
        activity.setContentView(view.getView());
        return view;
    }

    private List<String> sent(AdDialogView view) {
        // Runs the main looper's queued work first, so the load result has been posted before the
        // sent calls are read.
        ShadowLooper.idleMainLooper();
        List<String> methods = new ArrayList<>();
        // Channel name is the fixed prefix plus this view's id, so only this view's calls are
        // collected.
        for (MethodCall call : engine.sentToDart("plugins.flutter.io/firebase_admob_" + view.getId())) {
            methods.add(call.method);
        }
        return methods;
    }

    private static String text(AdDialogView view, int id) {
        return ((TextView) view.getView().findViewById(id)).getText().toString();
    }

    private static Map<String, Object> params(String adUnitId, boolean isReuse, String adKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("adUnitId", adUnitId);
        params.put("isReuse", isReuse);
        params.put("adKey", adKey);
        return params;
    }

    private static NativeAd ad(AdDialogView view) throws Exception {
        // Reads the private nativeAd field reflectively; it stays null on a new view until a load
        // result arrives.
        Field field = AdDialogView.class.getDeclaredField("nativeAd");
        field.setAccessible(true);
        return (NativeAd) field.get(view);
    }

    @Test
    public void loadedAdIsShownAndReported() {
        AdDialogView view = show(params("unit-1", false, ""));
        // A successful load is reported once as loaded, and the shown text carries the unit id.
        assertEquals(List.of("loaded"), sent(view));
        assertEquals(View.VISIBLE, view.getView().getVisibility());
        assertEquals("Test ad for unit-1", text(view, R.id.tv_ad));
        assertEquals("Install >>", text(view, R.id.tv_detail));
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.tv_ad_tag).getVisibility());
    }

    @Test
    public void emptyAdUnitIdIsALoadError() {
        // An empty adUnitId produces loadError instead of loaded.
        assertEquals(List.of("loadError"), sent(show(params("", false, ""))));
    }

    @Test
    public void reusedAdIsShownFromTheCacheForAnHour() throws Exception {
        AdDialogView first = show(params("unit-2", true, "home"));
        // Loading the first view stores its ad under key home for unit-2.
        sent(first);
        AdDialogView second = show(params("unit-2", true, "home"));
        // The second view already shows the ad before any looper idle, because it takes the same
        // NativeAd object from the cache.
        assertEquals("Test ad for unit-2", text(second, R.id.tv_ad));
        assertTrue(ad(first) == ad(second));
        second.dispose();
        // Disposing a reused view leaves the shared ad undestroyed.
        assertFalse(ad(second).isDestroyed());

        // 61 minutes is past the one-hour reuse window, so the third view finds no cached ad.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        AdDialogView third = show(params("unit-2", true, "home"));
        // Right after construction no ad is set; a new one arrives only once the looper runs.
        assertTrue(ad(third) == null);
        sent(third);
        assertNotNull(ad(third));
        assertTrue(ad(third) != ad(first));
    }

    @Test
    public void disposeDestroysAnAdThatIsNotReused() throws Exception {
        AdDialogView view = show(params("unit-3", false, ""));
        sent(view);
        view.dispose();
        // Without reuse, dispose destroys the view's own ad.
        assertTrue(ad(view).isDestroyed());
    }
}
