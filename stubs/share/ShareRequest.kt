// Stand-in for the TikTok share SDK's request (the TikTok SDK can't be had here).
package share

import media.MediaContent2

data class ShareRequest(
    val clientKey: String,
    val media: MediaContent2,
    val packageName: String,
    val resultActivity: String,
)
