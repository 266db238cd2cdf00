// Stand-in for the Android data transport's event (outside code that can't be had): a plain
// value.
package com.google.android.datatransport.runtime

data class EventInternal(val code: Int, val payload: String)
