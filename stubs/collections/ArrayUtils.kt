// Stand-in for the TikTok share SDK's list helper (the TikTok SDK can't be had here).
package collections

object ArrayUtils {
    fun <T> toArrayList(vararg items: T): ArrayList<T> = arrayListOf(*items)
}
