/*
 * Handles a getDigitalWaterMarkingImage request on a background thread. It sizes an ARGB bitmap
 * from a frame extracted through the plugin, passes the video path and bitmap to
 * Render.native_restore, then PNG-encodes the bitmap. The encoded bytes, or any exception, are
 * posted to the main looper before they reach the Flutter result.
 */
package watermark

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.bhb.watermark.render.Render

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayOutputStream

internal class RestoreImageTask(
    private val call: MethodCall,
    private val plugin: WatermarkPlugin,
    private val result: MethodChannel.Result
) : () -> Unit {
    override fun invoke() {
      try {
        val videoPath = call.argument<String>("videoPath") ?: ""
        val videoFrame = WatermarkPlugin.extractFrame(plugin, videoPath)
        // Sized to the extracted frame. A missing frame gives 0x0, which createBitmap rejects
        // with an exception that the catch below reports.
        val oldBitmap =
            Bitmap.createBitmap(videoFrame?.width ?: 0, videoFrame?.height ?: 0, Bitmap.Config.ARGB_8888)
        val render = Render()
        render.native_restore(videoPath, oldBitmap)
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect. A false return is sent by
        // sendResult as an empty byte array, not as an error.
        val compressed: Boolean = oldBitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        Handler(Looper.getMainLooper()).post {
            sendResult(result, compressed, output)
        }
      } catch (e: Exception) {
        Handler(Looper.getMainLooper()).post { result.error("-1", e.message, e.toString()) }
      }
    }

    private fun sendResult(
        result: MethodChannel.Result,
        compressed: Boolean,
        output: ByteArrayOutputStream
    ) {
        result.success(if (compressed) output.toByteArray() else ByteArray(0))
        // 运行在主线程
    }

}
