package facebook.crashreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.FeatureManager.Feature;

import org.junit.Test;

import anr.AnrHandler;
import crash.CrashHandler;
import crashshield.CrashShieldHandler;
import errorreport.ErrorReportHandler;
import sdk.SdkState;
import threadcheck.ThreadCheckHandler;

public class CrashReportSetupTest {
    @Test
    public void initEnablesEachHandlerWhoseFeatureIsOn() {
        for (Feature feature : Feature.values()) {
            FeatureManager.setEnabled(feature, true);
        }
        SdkState.setEnabled(false);
        CrashReportSetup.init();
        assertFalse(CrashHandler.Companion.isEnabled());

        SdkState.setEnabled(true);
        FeatureManager.setEnabled(Feature.ErrorReport, false);
        FeatureManager.setEnabled(Feature.AnrReport, false);
        FeatureManager.setEnabled(Feature.CrashShield, false);
        FeatureManager.setEnabled(Feature.ThreadCheck, false);
        CrashReportSetup.init();
        assertTrue(CrashHandler.Companion.isEnabled());
        assertFalse(CrashShieldHandler.isEnabled() || CrashShieldMonitor.INSTANCE.isEnabled());
        assertFalse(ErrorReportHandler.isEnabled() || AnrHandler.isEnabled() || ThreadCheckHandler.isEnabled());

        for (Feature feature : Feature.values()) {
            FeatureManager.setEnabled(feature, true);
        }
        CrashReportSetup.init();
        assertTrue(CrashShieldHandler.isEnabled() && CrashShieldMonitor.INSTANCE.isEnabled());
        assertTrue(ErrorReportHandler.isEnabled() && AnrHandler.isEnabled() && ThreadCheckHandler.isEnabled());
    }
}
