// Stand-in for the TikTok share SDK's media content (the TikTok SDK can't be had here).
package com.tiktok.open.sdk.share.model

import com.tiktok.open.sdk.share.MediaType

class MediaContent(val mediaType: MediaType, val mediaPaths: ArrayList<String>)
