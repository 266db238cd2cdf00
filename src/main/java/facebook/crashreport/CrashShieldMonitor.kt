package facebook.crashreport

/**
 * Watches for crashes that the crash shield caught, once enabled.
 */
object CrashShieldMonitor {
    @Volatile
    var isEnabled = false
        private set

    fun enable() {
        isEnabled = true
    }
}
