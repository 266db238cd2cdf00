// Stand-in for the crash-report service's ErrorReportHandler (a plain stand-in of outside code): it
// remembers that it was enabled.
package errorreport

object ErrorReportHandler {
    @JvmStatic
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enable() {
        isEnabled = true
    }
}
