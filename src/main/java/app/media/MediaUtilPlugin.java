/*
 * Answers the Flutter method channel "media_util" with media utilities: video thumbnails, sizes,
 * durations and orientation, saving images and videos, gray-mask composition, MP4-to-GIF
 * conversion and ML Kit face detection. onMethodCall runs most calls on a shared cached thread
 * pool, runs mp4ToGif on its own thread and answers getPlatformVersion inline; workers post their
 * replies to the main looper through mainHandler. Face detection flows from detectFaces either
 * through FaceDetectListener and onFaceDetected to onFaceDetectSuccess, or to onFaceDetectFailure,
 * and both ends recycle the bitmaps and close the detector. The channel and context exist only
 * after onAttachedToEngine and then an activity attach have called setUp.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import util.GifConverter;
import util.ImageUtils;
import util.VideoSize;
import util.VideoUtils;

import com.google.mlkit.common.MlKitException;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

public class MediaUtilPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * Static and package-visible so GifCallback can post its replies too. The reply helpers below
     * all run through it on the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool shared by every plugin instance. It reuses idle threads and starts new ones
     * without a bound, so concurrent calls do not queue behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private MethodChannel channel;

    /**
     * The application context from the engine binding, set only in setUp. saveImage, saveVideo and
     * detectFaces read it, so they need an activity attach first.
     */
    private Context context;

    private Activity activity;

    /**
     * Stored by onAttachedToEngine and read by both activity attach callbacks to reach the context
     * and the messenger.
     */
    private FlutterPlugin.FlutterPluginBinding binding;

    private static void getVideoThumb(MethodCall call, MethodChannel.Result result) {
        String videoPath = call.argument("videoPath");
        String catchPath = call.argument("catchPath");
        // Both paths must be non-empty; otherwise the reply is an empty string rather than null.
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(catchPath)) {
            String path = VideoUtils.getVideoThumb(videoPath, catchPath);
            mainHandler.post(() -> replyPath(result, path));
        } else {
            mainHandler.post(() -> replyEmptyPath(result));
        }
    }

    private static void getVideoSize(MethodCall call, MethodChannel.Result result) {
        String videoPath = call.argument("videoPath");
        // Width and height are sent as strings. A missing or empty path gives "0" for both without
        // touching any file.
        Map<String, String> resultMap = new HashMap<>();
        if (!TextUtils.isEmpty(videoPath)) {
            VideoSize videoSize = VideoUtils.getVideoSize(videoPath);
            resultMap.put("width", String.valueOf(videoSize.getWidth()));
            resultMap.put("height", String.valueOf(videoSize.getHeight()));
        } else {
            resultMap.put("width", "0");
            resultMap.put("height", "0");
        }
        mainHandler.post(() -> replyMap(result, resultMap));
    }

    private void saveImage(MethodCall call, MethodChannel.Result result) {
        String imageSrc = call.argument("path");
        String path = VideoUtils.saveImage(context, context.getPackageName(), imageSrc, "desc");
        Map<String, Object> resultMap = new HashMap<>();
        // error is always 0 and msg is always empty here. The only sign of success is the path
        // key, which is added only for a non-null path.
        resultMap.put("error", 0);
        resultMap.put("msg", "");
        if (path != null) {
            resultMap.put("path", path);
        }
        mainHandler.post(() -> replySaveImage(result, resultMap));
    }

    private void saveVideo(MethodCall call, MethodChannel.Result result) {
        String videoSrc = call.argument("path");
        String path = VideoUtils.saveVideo(context, context.getPackageName(), videoSrc, "desc");
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("error", 0);
        resultMap.put("msg", "");
        if (path != null) {
            resultMap.put("path", path);
        }
        mainHandler.post(() -> replySaveVideo(result, resultMap));
    }

    private static void isVideo(MethodCall call, MethodChannel.Result result) {
        String videoPath = call.argument("videoPath");
        // The path goes to VideoUtils without an empty check, unlike the thumbnail, size and
        // duration calls.
        boolean ok = VideoUtils.isVideo(videoPath);
        mainHandler.post(() -> replyBoolean(result, ok));
    }

    /**
     * The flags decide the reply shape. The parameter order is (largestFaceOnly, countFaces,
     * allFaceRects), which differs from FaceDetectListener's order. Once detection starts, the
     * success or failure handler owns the bitmaps and the detector.
     */
    private void detectFaces(String path, boolean largestFaceOnly, boolean countFaces, boolean allFaceRects, MethodChannel.Result result) {
        // Taken before the options are built and the image is decoded, so the logged recognition
        // time includes bitmap loading as well as detection.
        long startTime = System.currentTimeMillis();
        // Fast mode with landmarks, classification and contours off. setMinFaceSize takes the
        // smallest face to find as a fraction of the image width.
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setMinFaceSize(0.1F)
                .build();
        FaceDetector detector = FaceDetection.getClient(options);
        Bitmap originalBitmap = null;
        Bitmap scaledBitmap = null;
        float scale = 1.0F;
        InputImage inputImage = null;
        try {
            Uri uri = Uri.fromFile(new File(path));
            originalBitmap = ImageUtils.decodeBitmap(context.getContentResolver(), uri);
            if (originalBitmap == null) {
                // 图片加载失败
            } else {
                float width = originalBitmap.getWidth();
                float height = originalBitmap.getHeight();
                // 超过1080x1920时按比例缩小后再检测
                float maxRatio = Math.max(width / 1080, height / 1920);
                if (maxRatio < 1) {
                    scaledBitmap = originalBitmap;
                } else {
                    // Both sides are divided by the same ratio and then truncated, so 1620x1000
                    // (ratio 1.5) becomes 1080x666.
                    int scaledW = (int) (width / maxRatio);
                    int scaledH = (int) (height / maxRatio);
                    scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledW, scaledH, true);
                    scale = maxRatio;
                }
                // Rotation 0 treats the bitmap as already upright.
                inputImage = InputImage.fromBitmap(scaledBitmap, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // inputImage stays null when decoding returned null or threw IOException, and that selects
        // the fallback branch.
        if (inputImage != null) {
            // Effectively final copies are needed because the lambda below cannot capture the
            // reassigned locals.
            Bitmap finalOriginalBitmap = originalBitmap;
            Bitmap finalScaledBitmap = scaledBitmap;
            // The Task callbacks here get no executor, so they run on the main thread, and the
            // replies they post just queue behind them.
            detector.process(inputImage).addOnSuccessListener(new FaceDetectListener(
                    startTime, largestFaceOnly, allFaceRects, result, scale, countFaces, finalOriginalBitmap, finalScaledBitmap, detector
            )).addOnFailureListener(e -> onFaceDetectFailure(largestFaceOnly, result, countFaces, finalOriginalBitmap, finalScaledBitmap, detector, e));
        } else {
            // No task was started, so the detector is closed here. No bitmap exists on this path,
            // because inputImage is null only when decoding gave null or threw.
            detector.close();
            // Fallback replies when there is no image: null whenever largestFaceOnly is set (this
            // takes precedence over countFaces), 0 for counting, false otherwise.
            if (largestFaceOnly) {
                mainHandler.post(() -> replyNullNoMode(result));
            } else if (countFaces) {
                mainHandler.post(() -> replyZeroNoMode(result));
            } else {
                mainHandler.post(() -> replyFalseNoMode(result));
            }
        }
    }

    /**
     * Success mapping by caller. faceDetect gives true or false. tryFaceDetect gives the largest
     * face's rectangle or null. tryFaceDetectAll (allFaceRects set) gives a list of every
     * rectangle. faceCountDetect (countFaces set) gives the face count.
     */
    private static void onFaceDetectSuccess(long startTime, boolean largestFaceOnly, boolean allFaceRects, MethodChannel.Result result, float scale, boolean countFaces, Bitmap originalBitmap, Bitmap scaledBitmap, FaceDetector detector, List<Face> faces) {
        long curTime = System.currentTimeMillis();
        // faces holds bounding boxes in the pixels of the scaled bitmap, not the original image.
        Log.d("MediaUtilPlugin", "MLKitDetect Success face size:" + faces.size());
        Log.d("MediaUtilPlugin", "MLKitDetect Recognition time:" + (curTime - startTime) + "ms");
        boolean detected = !faces.isEmpty();
        if (detected) {
            if (largestFaceOnly && !allFaceRects) {
                Rect largestFace = null;
                // maxArea starts at 0 and the test is strict, so the first face wins a tie and a
                // zero-area box is never chosen. If every box is empty, largestFace stays null and
                // the reply is null.
                int maxArea = 0;
                for (Face face : faces) {
                    int area = face.getBoundingBox().width() * face.getBoundingBox().height();
                    if (area > maxArea) {
                        largestFace = face.getBoundingBox();
                        maxArea = area;
                    }
                }
                // A found box is mapped back to original-image pixels. Negative edges are clamped
                // to 0 before multiplying by scale, and the products are truncated, so box (-5,
                // 33, 101, 200) at scale 1.5 becomes (0, 49, 151, 300).
                if (largestFace == null) {
                    mainHandler.post(() -> replyNoFaceRect(result));
                } else {
                    // 坐标需要放大scale倍
                    Rect targetRect = new Rect(
                            (int) (Math.max(largestFace.left, 0) * scale),
                            (int) (Math.max(largestFace.top, 0) * scale),
                            (int) (Math.max(largestFace.right, 0) * scale),
                            (int) (Math.max(largestFace.bottom, 0) * scale)
                    );
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("left", String.valueOf(targetRect.left));
                    resultMap.put("top", String.valueOf(targetRect.top));
                    resultMap.put("right", String.valueOf(targetRect.right));
                    resultMap.put("bottom", String.valueOf(targetRect.bottom));
                    Log.d("MediaUtilPlugin", "FaceRect resultMap:" + resultMap.toString());
                    mainHandler.post(() -> replyFaceRect(result, resultMap));
                }
            } else if (largestFaceOnly && allFaceRects) {
                List<Map<String, String>> faceRectList = new ArrayList<>();
                for (Face face : faces) {
                    // 坐标需要放大scale倍
                    Rect targetRect = new Rect(
                            (int) (Math.max(face.getBoundingBox().left, 0) * scale),
                            (int) (Math.max(face.getBoundingBox().top, 0) * scale),
                            (int) (Math.max(face.getBoundingBox().right, 0) * scale),
                            (int) (Math.max(face.getBoundingBox().bottom, 0) * scale)
                    );
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("left", String.valueOf(targetRect.left));
                    resultMap.put("top", String.valueOf(targetRect.top));
                    resultMap.put("right", String.valueOf(targetRect.right));
                    resultMap.put("bottom", String.valueOf(targetRect.bottom));
                    faceRectList.add(resultMap);
                }
                mainHandler.post(() -> replyFaceRects(result, faceRectList));
            } else {
                // Reached when largestFaceOnly is false, and countFaces then picks between the
                // count and a plain true.
                if (countFaces) {
                    mainHandler.post(() -> replyFaceCount(result, faces));
                } else {
                    mainHandler.post(() -> replyTrue(result));
                }
            }
        } else {
            // With no faces, tryFaceDetect and tryFaceDetectAll both get null rather than an empty
            // list, and faceCountDetect gets 0.
            if (largestFaceOnly) {
                mainHandler.post(() -> replyNoFaces(result));
            } else if (countFaces) {
                mainHandler.post(() -> replyCount(result, faces));
            } else {
                mainHandler.post(() -> replyFalse(result));
            }
        }
        // 回收bitmap
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        detector.close();
    }

    /**
     * A public bridge so FaceDetectListener can reach the private success handler; it adds no
     * logic.
     */
    public static void onFaceDetected(long startTime, boolean largestFaceOnly, boolean allFaceRects, MethodChannel.Result result, float scale, boolean countFaces, Bitmap originalBitmap, Bitmap scaledBitmap, FaceDetector detector, List<Face> faces) {
        onFaceDetectSuccess(startTime, largestFaceOnly, allFaceRects, result, scale, countFaces, originalBitmap, scaledBitmap, detector, faces);
    }

    private static void onFaceDetectFailure(boolean largestFaceOnly, MethodChannel.Result result, boolean countFaces, Bitmap originalBitmap, Bitmap scaledBitmap, FaceDetector detector, Exception e) {
        Log.e("MediaUtilPlugin", "MLKitDetect Failure:" + e);
        // Only an MlKitException carries an error code, so the instanceof check guards the cast.
        boolean mlFailed = e instanceof MlKitException;
        if (mlFailed) {
            Log.e("MediaUtilPlugin", "MLKitDetect ErrorCode:" + ((MlKitException) e).getErrorCode());
        }
        // tryFaceDetect and tryFaceDetectAll always get null. For the other callers, an
        // MlKitException becomes an error reply with code "14", and any other exception gives 0
        // for faceCountDetect or false for faceDetect.
        if (largestFaceOnly) {
            mainHandler.post(() -> replyNullOnFailure(result));
        } else if (mlFailed) {
            mainHandler.post(() -> replyMlKitError(result));
        } else {
            if (countFaces) {
                mainHandler.post(() -> replyZeroOnFailure(result));
            } else {
                mainHandler.post(() -> replyFalseOnFailure(result));
            }
        }
        // 回收bitmap
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        detector.close();
    }

    private void mp4ToGif(MethodCall call, MethodChannel.Result result) {
        // Each call gets a new thread rather than a pool thread. The reply comes only from
        // GifCallback once the frames are complete.
        new Thread(() -> convertMp4ToGif(call, result)).start();
    }

    private void convertMp4ToGif(MethodCall call, MethodChannel.Result result) {
        String videoPath = call.argument("videoPath");
        String catchGifPath = call.argument("catchGifPath");
        // call.argument returns a boxed Integer here, so maxSize and targetFrameRate must both be
        // present or unboxing throws before any reply is sent.
        int maxSize = call.argument("maxSize");
        int targetFrameRate = call.argument("targetFrameRate");
        Log.i("MediaUtilPlugin", "mp4ToGif: start:" + "videoPath:" + videoPath + "\ncatchGifPath:" + catchGifPath);
        // Both limits passed to GifCallback are 0.0, and they reach ImageUtils.scaleFrames on
        // every shrink.
        GifConverter converter = new GifConverter(videoPath, targetFrameRate, new GifCallback(maxSize, 0.0, 0.0, targetFrameRate, catchGifPath, result));
        converter.start();
    }

    /**
     * Called on each activity attach and reattach. Every call builds a new MethodChannel on the
     * same name and registers this instance as its handler.
     */
    private void setUp(Context context, Activity activity, BinaryMessenger messenger) {
        this.context = context;
        this.activity = activity;
        this.channel = new MethodChannel(messenger, "media_util");
        this.channel.setMethodCallHandler(this);
    }

    private static void getOrientation(MethodCall call, MethodChannel.Result result) {
        String path = call.argument("path");
        // The path is passed on without an empty check, and the int from VideoUtils is returned
        // unchanged.
        int orientation = VideoUtils.getOrientation(path);
        mainHandler.post(() -> replyOrientation(result, orientation));
    }

    private static void getImageTransPercent(MethodCall call, MethodChannel.Result result) {
        String savePath = call.argument("savePath");
        // The path is not checked for emptiness first, and the result is sent as a float.
        float transPercent = ImageUtils.getTransPercent(savePath, 200);
        mainHandler.post(() -> replyImageTransPercent(result, transPercent));
    }

    private static void composeGrayMask(MethodCall call, MethodChannel.Result result) {
        String oriImagePath = call.argument("oriImagePath");
        String grayImagePath = call.argument("grayImagePath");
        // Both paths must be non-empty. The mask path is also handed to ImageUtils.composeGrayMask
        // as its third argument, and the reply is that call's boolean.
        if (!TextUtils.isEmpty(oriImagePath) && !TextUtils.isEmpty(grayImagePath)) {
            Bitmap oriImage = BitmapFactory.decodeFile(oriImagePath);
            Bitmap maskImage = BitmapFactory.decodeFile(grayImagePath);
            boolean composed = ImageUtils.composeGrayMask(oriImage, maskImage, grayImagePath);
            mainHandler.post(() -> replyComposeResult(result, composed));
        } else {
            mainHandler.post(() -> replyComposeFailure(result));
        }
    }

    private static void getMediaDuration(MethodCall call, MethodChannel.Result result) {
        String mediaPath = call.argument("mediaPath");
        if (!TextUtils.isEmpty(mediaPath)) {
            // Concatenating with an empty string makes the duration a String, so both branches
            // reply with a string and no path gives "0".
            String duration = "" + VideoUtils.getDuration(mediaPath);
            mainHandler.post(() -> replyMediaDuration(result, duration));
        } else {
            mainHandler.post(() -> replyMediaDurationNone(result));
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Every pooled case returns at once and replies later from its worker through mainHandler.
        switch (method) {
            case "getOrientation":
                executor.submit(() -> getOrientation(call, result));
                break;
            case "getPlatformVersion":
                // Answered inline on the calling thread, since reading Build.VERSION.RELEASE needs
                // no worker.
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "saveImage":
                executor.submit(() -> saveImage(call, result));
                break;
            case "saveVideo":
                executor.submit(() -> saveVideo(call, result));
                break;
            case "getVideoThumb":
                executor.submit(() -> getVideoThumb(call, result));
                break;
            case "getVideoSize":
                executor.submit(() -> getVideoSize(call, result));
                break;
            case "mp4ToGif":
                mp4ToGif(call, result);
                break;
            case "getImageTransPercent":
                executor.submit(() -> getImageTransPercent(call, result));
                break;
            case "composeGrayMask":
                executor.submit(() -> composeGrayMask(call, result));
                break;
            case "getMediaDuration":
                executor.submit(() -> getMediaDuration(call, result));
                break;
            case "isVideo":
                executor.submit(() -> isVideo(call, result));
                break;
            // The four face methods share detectFaces and differ only in the flags their wrappers
            // below pass.
            case "faceDetect":
                executor.submit(() -> faceDetect(call, result));
                break;
            case "tryFaceDetect":
                executor.submit(() -> tryFaceDetect(call, result));
                break;
            case "tryFaceDetectAll":
                executor.submit(() -> tryFaceDetectAll(call, result));
                break;
            case "faceCountDetect":
                executor.submit(() -> faceCountDetect(call, result));
                break;
            default:
                // Any other method name is reported back to Flutter as not implemented.
                result.notImplemented();
                break;
        }
    }

    /**
     * Each reply helper runs on the main thread via mainHandler and sends one value; several send
     * identical values under different names.
     */
    private static void replyMap(MethodChannel.Result result, Map<String, String> resultMap) {
        result.success(resultMap);
    }

    private static void replySaveImage(MethodChannel.Result result, Map<String, Object> resultMap) {
        result.success(resultMap);
    }

    private static void replySaveVideo(MethodChannel.Result result, Map<String, Object> resultMap) {
        result.success(resultMap);
    }

    private static void replyBoolean(MethodChannel.Result result, boolean ok) {
        result.success(ok);
    }

    private static void replyNoFaceRect(MethodChannel.Result result) {
        result.success(null);
    }

    private static void replyFaceRect(MethodChannel.Result result, Map<String, String> resultMap) {
        result.success(resultMap);
    }

    private static void replyFaceRects(MethodChannel.Result result, List<Map<String, String>> faceRectList) {
        result.success(faceRectList);
    }

    private static void replyFaceCount(MethodChannel.Result result, List<Face> faces) {
        result.success(faces.size());
    }

    private static void replyTrue(MethodChannel.Result result) {
        result.success(true);
    }

    private static void replyNoFaces(MethodChannel.Result result) {
        result.success(null);
    }

    private static void replyCount(MethodChannel.Result result, List<Face> faces) {
        result.success(faces.size());
    }

    private static void replyFalse(MethodChannel.Result result) {
        result.success(false);
    }

    private static void replyNullOnFailure(MethodChannel.Result result) {
        result.success(null);
    }

    private static void replyMlKitError(MethodChannel.Result result) {
        // The only helper that calls error instead of success, with code "14" and an empty message
        // and details.
        result.error("14", "", "");
    }

    private static void replyZeroOnFailure(MethodChannel.Result result) {
        result.success(0);
    }

    private static void replyFalseOnFailure(MethodChannel.Result result) {
        result.success(false);
    }

    private static void replyNullNoMode(MethodChannel.Result result) {
        result.success(null);
    }

    private static void replyZeroNoMode(MethodChannel.Result result) {
        result.success(0);
    }

    private static void replyFalseNoMode(MethodChannel.Result result) {
        result.success(false);
    }

    private static void replyOrientation(MethodChannel.Result result, int orientation) {
        result.success(orientation);
    }

    private static void replyImageTransPercent(MethodChannel.Result result, float transPercent) {
        result.success(transPercent);
    }

    private static void replyComposeResult(MethodChannel.Result result, boolean composed) {
        result.success(composed);
    }

    private static void replyComposeFailure(MethodChannel.Result result) {
        result.success(false);
    }

    private static void replyMediaDuration(MethodChannel.Result result, String duration) {
        result.success(duration);
    }

    private static void replyMediaDurationNone(MethodChannel.Result result) {
        result.success("0");
    }

    private static void replyPath(MethodChannel.Result result, String path) {
        result.success(path);
    }

    private static void replyEmptyPath(MethodChannel.Result result) {
        result.success("");
    }

    private void faceDetect(MethodCall call, MethodChannel.Result result) {
        // The image path is the whole call argument, not a named entry, so the Flutter side must
        // send a bare string.
        String path = (String) call.arguments;
        detectFaces(path, false, false, false, result);
    }

    private void tryFaceDetect(MethodCall call, MethodChannel.Result result) {
        String path = (String) call.arguments;
        detectFaces(path, true, false, false, result);
    }

    private void tryFaceDetectAll(MethodCall call, MethodChannel.Result result) {
        String path = (String) call.arguments;
        // largestFaceOnly must also be true, since onFaceDetectSuccess builds the list only when
        // it and allFaceRects are both set.
        detectFaces(path, true, false, true, result);
    }

    private void faceCountDetect(MethodCall call, MethodChannel.Result result) {
        String path = (String) call.arguments;
        detectFaces(path, false, true, false, result);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Only stores the binding; the channel is not created until an activity attaches.
        this.binding = flutterPluginBinding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        setUp(binding.getApplicationContext(), activityPluginBinding.getActivity(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the activity reference is cleared; the channel and its handler stay registered.
        this.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Reattaching after a configuration change repeats setUp, which replaces the channel with
        // a new one.
        setUp(binding.getApplicationContext(), activityPluginBinding.getActivity(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }
}
