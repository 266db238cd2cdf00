// Stand-in for the TikTok share SDK's media content (the TikTok SDK can't be had here).
package media

import share.MediaType

class MediaContent2(val mediaType: MediaType, val mediaPaths: ArrayList<String>)
