// Stand-in for the Android data transport's context (outside code that can't be had): a plain
// value.
package com.google.android.datatransport.runtime

data class TransportContext(val backendName: String)
