/*
 * A Flutter plugin on the "flutter_digital_watermarking" channel that embeds a text watermark into
 * a video and produces an image from a watermarked video. On engine attach it checks the device's
 * OpenGL ES level. addDigitalWatermarking grabs one frame to size a bitmap, draws the text on it,
 * and hands the video path, output path and bitmap to Render.native_start on a new thread.
 * getDigitalWaterMarkingImage is delegated to RestoreImageTask. Replies produced on background
 * threads are posted back to the main looper.
 */
package watermark

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.bhb.watermark.render.Render

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

import kotlin.concurrent.thread

/** WatermarkPlugin */
class WatermarkPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * These wrappers expose private members, so RestoreImageTask can call extractFrame from
     * outside the class.
     */
    companion object {
         /**
          * A frame size of 0x0 makes createBitmap throw, and the caller's catch reports that
          * exception.
          */
         fun createWatermark(
            that: WatermarkPlugin,
            wmText: String,
            width: Int,
            height: Int
        ) = that.drawWatermarkBitmap(wmText, width, height)

        fun getActivity(that: WatermarkPlugin) = that.activity
        fun extractFrame(that: WatermarkPlugin, videoPath: String) =
            that.retrieveFrame(videoPath)
    }
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Written only in onAttachedToEngine. When it is false, addDigitalWatermarking replies with
     * the input path and does no rendering.
     */
    private var supported: Boolean = false
    /**
     * Set on activity attach and on reattach after a config change. It is null at other times.
     */
    private var activity: Activity? = null

    /**
     * Draws the text four times along a diagonal. The first offset is a twelfth of the width and a
     * sixteenth of the height, then three steps of one cell each. A cell is five sixths of the
     * size split in four. For 1080x1920, blocks start at (90,120), (315,520), (540,920) and
     * (765,1320), each laid out in a 360x384 box.
     */
    private fun drawWatermarkBitmap(waterMarkText: String, width: Int, height: Int): Bitmap {
// 1. 创建位图
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

// 2. 创建画布
        val canvas = Canvas(bitmap)

// 画笔
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = 0xffebebeb.toInt()

        // buildTextLayout may shrink this paint. Because the same paint is reused, any reduction
        // carries over to every later block.
        textPaint.textSize = 100f
        textPaint.isFakeBoldText = true
        val tableWidth = (width.toFloat() - width.toFloat() / 6) / 4
        val tableHeight = (height.toFloat() - height.toFloat() / 6) / 4

        canvas.translate(width.toFloat() / 4 / 3, height.toFloat() / 4 / 4)

        val textLayout = buildTextLayout(waterMarkText, width / 3, height / 5, textPaint)
        textLayout.draw(canvas)

        canvas.translate(tableWidth, tableHeight)
        buildTextLayout(waterMarkText, width / 3, height / 5, textPaint).draw(canvas)

        canvas.translate(tableWidth, tableHeight)
        buildTextLayout(waterMarkText, width / 3, height / 5, textPaint).draw(canvas)
        canvas.translate(tableWidth, tableHeight)
        buildTextLayout(waterMarkText, width / 3, height / 5, textPaint).draw(canvas)

        return bitmap
    }

    /**
     * Lays the text out at the given width. While the layout is taller than the given height and
     * has fewer than three lines, it lowers the paint size by one and rebuilds recursively. A
     * layout with three or more lines is returned even if it is too tall.
     */
    private fun buildTextLayout(
        waterMarkText: String,
        width: Int,
        height: Int,
        textPaint: TextPaint
    ): StaticLayout {
        // The builder path keeps the builder's default alignment. The older constructor centres
        // each line, with a spacing multiplier of 1 and no added spacing.
        var textLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(waterMarkText, 0, waterMarkText.length, textPaint, width)
                .build()
        } else {
                StaticLayout(
                waterMarkText,
                textPaint,
                width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true
            )
        }
        if (textLayout.height > height && textLayout.lineCount < 3) {
            textPaint.textSize -= 1
            textLayout = buildTextLayout(waterMarkText, width, height, textPaint)
        }
        return textLayout
    }

    /**
     * Returns the frame from getFrameAtTime() with no time argument, or null if no frame is
     * available. The retriever is released in finally even when setDataSource throws, and that
     * exception still reaches the caller.
     */
    private fun retrieveFrame(videoPath: String): Bitmap? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            return mediaMetadataRetriever.frameAtTime
        } finally {
            mediaMetadataRetriever.release()
        }
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_digital_watermarking")
        // This must run before onDetachedFromEngine, which reads the lateinit channel.
        channel.setMethodCallHandler(this)
        val activityManager =
            flutterPluginBinding.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val configurationInfo = activityManager?.deviceConfigurationInfo
        // Requires OpenGL ES 3.0.1 or newer
        supported = (configurationInfo?.reqGlEsVersion ?: 0) >= 0x30001
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "addDigitalWatermarking" -> {
                val outputPath = call.argument<String>("outputPath") ?: ""
                val videoPath = call.argument<String>("videoPath") ?: ""
                // On devices below the GL ES level the call still succeeds, and it returns the
                // original video path.
                if (!supported){
                    result.success(videoPath)
                    return
                }
                // Frame extraction and rendering run on a newly started thread. Replies are posted
                // to the main looper because Result must be called on the main thread.
                thread {

                    try {
                        val videoFrame = extractFrame(this@WatermarkPlugin, videoPath)
                        // The text is read inside the thread. A missing argument draws an empty
                        // string.
                        val digitalWaterStr = call.argument<String>("digitalWaterStr") ?: ""
                        val markBitmap =
                            createWatermark(
                                this@WatermarkPlugin,
                                digitalWaterStr,
                                videoFrame?.width ?: 0,
                                videoFrame?.height ?: 0
                            )
                        val render = Render()

                        render.native_start(videoPath, outputPath, markBitmap)

                        // Success is judged only by a file existing at outputPath after
                        // native_start returns.
                        Handler(Looper.getMainLooper()).post {
                            val file = File(outputPath)
                            if (file.exists()) {
                                result.success(outputPath)
                            } else {
                                result.error("-1", "no output written", outputPath)
                            }
                        }
                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).post {
                            result.error(
                                "-1",
                                e.message,
                                e.toString()
                            )
                        }

                    }
                }


            }
            "getDigitalWaterMarkingImage" -> {
                // RestoreImageTask is itself the thread body and posts its own reply.
                thread(block = RestoreImageTask(call, this, result))
            }
            else -> {
                result.notImplemented()
            }
        }

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared here. The activity field is managed by the activity
        // callbacks below.
        channel.setMethodCallHandler(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * Both detach paths drop the reference. onReattachedToActivityForConfigChanges sets it again.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }
}
