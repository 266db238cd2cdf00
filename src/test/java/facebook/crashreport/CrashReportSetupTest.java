/*
 * Drives CrashReportSetup.init three times in one test and checks which instrumentation handlers
 * end up enabled. With auto-logging of app events off, the crash handler stays off even though
 * every feature is on. With auto-logging on and four features off, only the crash handler comes
 * on. Turning every feature back on and calling init again enables the rest. Each phase starts
 * from the flags the one before left behind, so the order of the steps matters.
 */
package facebook.crashreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.FeatureManager.Feature;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler;

import org.junit.Test;

public class CrashReportSetupTest {
    @Test
    public void initEnablesEachHandlerWhoseFeatureIsOn() {
        for (Feature feature : Feature.values()) {
            FeatureManager.setEnabled(feature, true);
        }
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        CrashReportSetup.init();
        // Every feature is on here, yet init leaves the crash handler off while auto-logging is
        // off.
        assertFalse(CrashHandler.Companion.isEnabled());

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FeatureManager.setEnabled(Feature.ErrorReport, false);
        FeatureManager.setEnabled(Feature.AnrReport, false);
        FeatureManager.setEnabled(Feature.CrashShield, false);
        FeatureManager.setEnabled(Feature.ThreadCheck, false);
        CrashReportSetup.init();
        assertTrue(CrashHandler.Companion.isEnabled());
        // With ErrorReport, AnrReport, CrashShield and ThreadCheck off, the crash shield and
        // exception analyzer stay off along with the three handlers below.
        assertFalse(CrashShieldHandler.isEnabled() || ExceptionAnalyzer.isEnabled());
        assertFalse(ErrorReportHandler.isEnabled() || ANRHandler.isEnabled() || ThreadCheckHandler.isEnabled());

        for (Feature feature : Feature.values()) {
            FeatureManager.setEnabled(feature, true);
        }
        CrashReportSetup.init();
        // A repeated init picks up the re-enabled features, so init can be called more than once.
        assertTrue(CrashShieldHandler.isEnabled() && ExceptionAnalyzer.isEnabled());
        assertTrue(ErrorReportHandler.isEnabled() && ANRHandler.isEnabled() && ThreadCheckHandler.isEnabled());
    }
}
