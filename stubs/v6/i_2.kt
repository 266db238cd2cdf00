// Stand-in for the event transport's event (outside code that can't be had): a plain value.
package v6

data class i_2(val code: Int, val payload: String)
