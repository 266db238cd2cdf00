// Stand-in for the crash-report service's ThreadCheckHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package threadcheck

object ThreadCheckHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
