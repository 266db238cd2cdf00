package facebook.crashreport

import anr.AnrHandler
import com.facebook.internal.FeatureManager
import crash.CrashHandler
import crashshield.CrashShieldHandler
import errorreport.ErrorReportHandler
import sdk.SdkState
import threadcheck.ThreadCheckHandler

object CrashReportSetup {
    @JvmStatic
    fun init() {
        // When the SDK is disabled, no feature is checked and no handler is enabled.
        if (!SdkState.isEnabled()) return
        // Each feature is checked separately; its callback enables the matching handler only when
        // the result is enabled.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CrashReportListener)
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ErrorReportListener)
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, AnrReportListener)
    }

    private object CrashReportListener : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            if (enabled) {
                CrashHandler.Companion.enable()
                // CrashShield and ThreadCheck are consulted only here, so they stay off whenever
                // crash reporting is off.
                if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                    CrashShieldMonitor.enable()
                    CrashShieldHandler.enable()
                }

                if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) ThreadCheckHandler.enable()
            }
        }
    }

    private object ErrorReportListener : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            if (enabled) ErrorReportHandler.enable()
        }
    }

    private object AnrReportListener : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            if (enabled) AnrHandler.enable()
        }
    }
}
