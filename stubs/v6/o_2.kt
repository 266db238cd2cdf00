// Stand-in for the event transport's context (outside code that can't be had): a plain value.
package v6

data class o_2(val backendName: String)
