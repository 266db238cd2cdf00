/*
 * Robolectric tests that drive the advertising plugin through Host on a single channel, checking
 * that getGAID gives a non-empty id that stays the same across calls, that an engine set up
 * without an activity replies with error code -1, and that other methods are reported as not
 * implemented.
 */
package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.Host;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class AdIdPluginTest {
    private static final String CHANNEL = "flutter_common_module";

    @Test
    public void getGAIDGivesTheSameIdOnEveryCall() {
        FlutterEngine engine = Host.start(new AdIdPlugin());
        Object first = Host.await(engine.call(CHANNEL, "getGAID", null)).getValue();
        Object second = Host.await(engine.call(CHANNEL, "getGAID", null)).getValue();
        assertFalse(((String) first).isEmpty());
        assertEquals(first, second);
    }

    @Test
    public void getGAIDWithoutActivityIsAnError() {
        // The engine is built and the plugin added directly instead of through Host.start, which
        // is the setup this test treats as having no activity.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.add(new AdIdPlugin());
        assertEquals("-1", Host.await(engine.call(CHANNEL, "getGAID", null)).getErrorCode());
    }

    @Test
    public void otherMethodIsNotImplemented() {
        FlutterEngine engine = Host.start(new AdIdPlugin());
        assertTrue(engine.call(CHANNEL, "getIDFA", null).isNotImplemented());
    }
}
