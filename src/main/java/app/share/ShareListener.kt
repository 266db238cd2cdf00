/*
 * Callbacks through which a share reports success, cancellation or error.
 */
package app.share

import sharing.ShareError

interface ShareListener {
  fun onSuccess()
  fun onCancel(isUserCancel: Boolean)
  fun onError(exception: ShareError)
}
