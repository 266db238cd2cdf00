// Stand-in for the crash-report service's CrashShieldHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package crashshield

object CrashShieldHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
