package app.share

import android.app.Activity
import sharing.ShareEntity

object ShareLauncher {
  private fun runShare(shareListener: ShareListener?, activityShareHandler: ShareProvider,
                activity: Activity, shareEntity: ShareEntity) {
    shareListener?.onCancel(false)
    activityShareHandler.share(activity, shareEntity, shareListener)
  }

  fun share(activity: Activity, shareEntity: ShareEntity,
            listener: ShareListener?) {
    // Any failure while creating or running the provider is printed and swallowed, and the
    // listener gets no callback.
    try {
      val share: ShareProvider = ActivityShareHandler::class.java.asSubclass(ShareProvider::class.java)
        .newInstance()
      val runnable = Runnable { runShare(listener, share, activity, shareEntity) }
      // Runs synchronously on the calling thread.
      runnable.run()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }
}
