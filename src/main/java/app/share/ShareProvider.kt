/*
 * Runs a share for an activity and reports through the optional listener.
 */
package app.share

import android.app.Activity
import sharing.ShareEntity

interface ShareProvider {
  fun share(activity: Activity, shareEntity: ShareEntity, shareListener: ShareListener?)
}
