/*
 * Turns on the SDK's crash, error and ANR reporting, each only after a feature check reports it
 * enabled. init starts three independent checks and passes each a singleton callback, so any
 * subset of the three handlers may end up on. Crash shield and thread checking are read with
 * isEnabled inside the crash report callback. They can therefore take effect only when crash
 * reporting itself is enabled.
 */
package facebook.crashreport

import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler

object CrashReportSetup {
    @JvmStatic
    fun init() {
        // With automatic app event logging off, no feature is checked and no handler is enabled.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) return
        // Each check answers through its listener's onCompleted, so the handlers are enabled when
        // that callback runs, not during init.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CrashReportListener)
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ErrorReportListener)
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, AnrReportListener)
    }

    private object CrashReportListener : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            if (enabled) {
                CrashHandler.Companion.enable()
                // The exception analyzer is enabled before the crash shield handler, and both wait
                // on this second flag.
                if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                    ExceptionAnalyzer.enable()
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
            if (enabled) ANRHandler.enable()
        }
    }
}
