/*
 * Bridges a Flutter method channel named platform_profile to Android helpers for device info,
 * settings, app stores, reviews and directory sizes. Engine attach stores the binding, builds the
 * channel through attachChannel with no activity, then registers a process lifecycle observer.
 * Activity attach and reattach rebuild the channel with the activity, and activity detach clears
 * the activity. onMethodCall dispatches on the method name and answers through the Result, either
 * inline or, for work moved to a new thread, by posting the reply to the main looper through
 * replyOnMainThread. The channel, binding and handler are static, so every instance shares them.
 */
package torlemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.platform_profile.base.AppLifecycleOwner;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import util.AppStoreLauncher;
import util.DeviceInfo;
import util.DirectoryCache;
import util.ImageCompressor;
import util.SocialAppJumper;
import util.NetworkInfo;

import ping.PingRequest;
import ping.PingTool;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The activity field stays null from engine attach until activity attach, so any case that reads
 * activity needs an attached activity.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TorleMexPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Set only by attachChannel during activity attach or reattach, and null after either detach
     * callback.
     */
    private Activity activity;
    /**
     * Application context from the engine binding; the cases that use it work without an activity.
     */
    private Context context;

    /**
     * Replaced on every attachChannel call, so it holds the most recently created channel until
     * engine detach nulls it.
     */
    private static MethodChannel channel;
    /**
     * Saved at engine attach so that the activity callbacks can reuse its application context and
     * messenger; those callbacks therefore depend on engine attach having run first.
     */
    private static FlutterPluginBinding pluginBinding;
    /**
     * Bound to the main looper when the class loads; replies from worker threads go through it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLifecycleOwner lifeCycleObserver;

    /**
     * A null result returns without starting a thread. The lookup runs on a new thread because
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main thread.
     */
    private void fetchAdvertisingIdInBackground(Result result) {
        if (result == null) {
            return;
        }
        new Thread(() -> fetchAdvertisingId(result)).start();
    }

    /**
     * Creates a fresh channel on each call and sets this instance as its handler;
     * registerLifecycleObserver reads the context and channel set here.
     */
    private void attachChannel(Context applicationContext, Activity activity, BinaryMessenger binaryMessenger) {
        this.activity = activity;
        context = applicationContext;
        channel = new MethodChannel(binaryMessenger, "platform_profile");
        channel.setMethodCallHandler(this);
    }

    private void openNotificationSettings(Result result) {
        Intent localIntent = new Intent();
        Activity activity = this.activity;
        try {
            // On Android O and later the package goes under the platform's app-package extra;
            // older versions receive the app_package and app_uid extras instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", activity.getPackageName());
                localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(localIntent);
        result.success(true);
    }

    /**
     * The finally block sends exactly one reply through the main looper; if the lookup throws, the
     * reply is the value adId started with.
     */
    private void fetchAdvertisingId(Result result){
        String adId="";
        try{
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            adId = info.getId();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            replyOnMainThread(result,adId);
        }
    }

    /**
     * Calls DirectoryCache.setCleanup(true, dirPath) when the size is at least maxSize, and
     * replies true either way. Example: with maxSize 100, a size of 100 takes the cleanup branch
     * and a size of 99 does not.
     */
    private void trimDirectory(String dirPath,int maxSize,Result result) {

        if (maxSize <= DirectoryCache.getSize(dirPath)) {
          DirectoryCache.setCleanup(true,dirPath);
        }
        replyOnMainThread(result,true);
    }

    /**
     * Replies with the size as a decimal string, so a reading of 2048 becomes "2048". If measuring
     * throws, dirSize keeps 0 and the reply is "0".
     */
    private void getDirSize(String dirPath,Result result){

        long dirSize = 0;
        try {
            dirSize =  DirectoryCache.getSize(dirPath);
        } catch (Exception e) {
            Log.e("TorleMexPlugin",e.getMessage());
        }finally {
            replyOnMainThread(result,""+dirSize);
        }

    }

    /**
     * Trims only when the size is strictly above maxSize, so a directory of exactly maxSize is
     * left alone. Errors are logged and the reply is still true.
     */
    private void keepSizeForDir(String dirPath, long maxSize,Result result) {
        try {
            if (DirectoryCache.getSize(dirPath) > maxSize) {
                DirectoryCache.trimTo(dirPath, maxSize);
            }
        } catch (Exception e) {
            Log.e("TorleMexPlugin",e.getMessage());
        }finally {
            replyOnMainThread(result,true);
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Kept in a static field for the later activity callbacks.
        pluginBinding = flutterPluginBinding;
        attachChannel(flutterPluginBinding.getApplicationContext(), null, flutterPluginBinding.getBinaryMessenger());
        // Must follow attachChannel, because the observer is built from the context and channel
        // that attachChannel sets.
        registerLifecycleObserver();
    }

    /**
     * Runs when requestReviewFlow completes. On success it launches the review flow on the current
     * activity and attaches listeners that only log. Otherwise it casts the task's exception to
     * ReviewException and logs its error code.
     */
    private void handleReviewTask(final ReviewManager reviewManager, final Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(TorleMexPlugin::onReviewComplete);
            flow.addOnSuccessListener(TorleMexPlugin::onReviewSuccess);
            flow.addOnCanceledListener(TorleMexPlugin::onReviewCanceled);
            flow.addOnFailureListener(TorleMexPlugin::onReviewFailure);

        } else {
            // There was some problem, log or handle the error code.
            int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
            Log.e("ReviewManager", "reviewErrorCode: " + reviewErrorCode);
        }
    }

    /**
     * Observes the whole process lifecycle through ProcessLifecycleOwner rather than the activity;
     * onDetachedFromEngine removes this same instance.
     */
    private void registerLifecycleObserver() {
        //监听应用程序的前后台状态
        lifeCycleObserver = new AppLifecycleOwner(context,channel);
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.addObserver(lifeCycleObserver);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // Each case casts call.arguments to the type it expects, so the Dart side must send a
        // matching shape for that method name.
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
           // The jump cases pass the argument map, the activity and the result to SocialAppJumper,
           // which is left to reply.
           case "jumpInstagramPage":
               SocialAppJumper.jumpInstagramPage((Map<String, String>) call.arguments, activity, result);
               break;
           case "jumpTwitterPage":
               SocialAppJumper.jumpTwitterPage((Map<String, String>) call.arguments, activity, result);
               break;
           case "jumpFacebookPage":
               SocialAppJumper.jumpFacebookPage((Map<String, String>) call.arguments, activity, result);
               break;
           case "jumpSnapchatPage":
               SocialAppJumper.jumpSnapchatPage((Map<String, String>) call.arguments, activity, result);
               break;
           case "jumpMessengerPage":
               SocialAppJumper.jumpMessengerPage((Map<String, String>) call.arguments, activity, result);
               break;
           case "jumpDouyinPage":
               SocialAppJumper.jumpDouyinPage((Map<String, String>) call.arguments, activity, result);
                break;
            case "jumpSystemWebBrowser":
                SocialAppJumper.jumpSystemWebBrowser((Map<String, String>) call.arguments, activity, result);
                break;
        case "getAdvertisingId":
                // The reply comes later from the background lookup, not from here.
                fetchAdvertisingIdInBackground(result);
                break;
           case "getPackageName": {
               // Reads the package from the activity, so it needs an attached activity;
               // getAppVersion uses context instead.
               result.success(activity.getPackageName());
               break;
           }
            case "pingNet":
                // The ip argument is wrapped in a PingRequest, and the reply is the ping time
                // handed to the callback.
                Map<String, String> arg = ((Map<String, String>) call.arguments);
                String ip = arg.get("ip");
                PingRequest pingRequest = new PingRequest(ip, 1, 15);
                PingTool.ping(pingRequest, activity, new PingTool.PingCallback() {
                    @Override
                    public void onPingResult(double pingTime) {
                        result.success(pingTime);
                    }
                });
                break;
            case "getUniqueIdentification": {
                // Opens a MediaDrm for the fixed scheme UUID, reads its device-unique-id bytes and
                // releases the DRM object. It then hashes the bytes with UUID.nameUUIDFromBytes,
                // which yields a name-based MD5 UUID, so the same bytes always give the same
                // string. An unsupported scheme replies with error code "-1".
                try {
                    final UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
                    final MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
                    byte[] wvId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                    wvDrm.release();
                    final UUID uniqueId = UUID.nameUUIDFromBytes(wvId);
                    result.success(uniqueId.toString());
                } catch (UnsupportedSchemeException e) {
                    Log.w("getUniqueIdentification", e);
                    result.error("-1", e.getMessage(), null);
                }
                break;
            }
            case "getUserAgent": {
                result.success(DeviceInfo.getUserAgent(context));
                break;
            }
            case "getAppVersion": {
                // Looks up this package's PackageInfo with flags 0 and replies with versionName. A
                // missing package replies with error "-1" and the exception as details.
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    String versionName = info.versionName;
                    result.success(versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    result.error("-1", e.getMessage(), e);
                }
                break;
            }
            case "deviceIsNotch": {
                result.success(DeviceInfo.isNotch(activity));
                break;
            }
            case "getUnsafeBoundary": {
                // The argument here is a boolean, not a map. The Rect's sides are sent as strings,
                // so Rect(0, 80, 0, 0) becomes left "0", top "80", right "0", bottom "0".
                boolean isStatusBar = (boolean) call.arguments;
                Rect unsafeBoundary = DeviceInfo.getUnsafeBoundary(activity,isStatusBar);
                Map<String, String> unsafeBoundaryMap = new HashMap<>();
                unsafeBoundaryMap.put("left", String.valueOf(unsafeBoundary.left));
                unsafeBoundaryMap.put("top", String.valueOf(unsafeBoundary.top));
                unsafeBoundaryMap.put("right", String.valueOf(unsafeBoundary.right));
                unsafeBoundaryMap.put("bottom", String.valueOf(unsafeBoundary.bottom));
                result.success(unsafeBoundaryMap);
                break;
            }
            case "compressImage":{
                final Map<String, Object> arguments = ((Map<String, Object>) call.arguments);
                String cacheFileName = (String) arguments.get("cacheFileName");
                // isCompressSize stays false when the argument is absent.
                boolean isCompressSize = false;
                if(arguments.get("isCompressSize")!=null){
                    isCompressSize = (boolean)arguments.get("isCompressSize");
                }

                // endsWith is case-sensitive and checks only the tail, so "a.png" counts as PNG
                // here and "a.PNG" does not.
                boolean isPngFile = cacheFileName.endsWith("png");
                ImageCompressor.compress(context, (String)arguments.get("originFilePath"),
                        (String)arguments.get("cacheDir"),
                        cacheFileName,
                        isCompressSize,
                        new ImageCompressor.CompressCallback() {
                            @Override
                            public void onStart() {}
                            @Override
                            public void onSuccess(File file) {
                                // PNG results are posted to the main looper; other results are
                                // sent directly on whichever thread invokes the callback.
                                if(isPngFile){
                                    replyOnMainThread(result,file.getAbsolutePath());
                                }else{
                                    result.success(file.getAbsolutePath());
                                }

                            }
                            @Override
                            public void onFailure() {
                                if(isPngFile){
                                    replyOnMainThread(result,null);
                                }else{
                                    result.success(null);
                                }
                            }
                        });
                break;
            }
            case "getDirSize":{
                final Map<String, String> arguments = ((Map<String, String>) call.arguments);
                String dirPath = arguments.get("path");
                // A null or empty path is answered with an error. An existing directory is
                // measured on a new thread.
                if (TextUtils.isEmpty(dirPath)) {
                    result.error(call.method,"path is empty", "");
                    break;
                }
                if (DirectoryCache.exists(dirPath)) {
                    new Thread(()-> getDirSize(dirPath,result)).start();
                } else {
                    // A missing folder holds nothing.
                    result.success("0");
                }
                break;
            }
            case "deleteMoreThanSizeDir":{
                final Map<String, Object> arguments = ((Map<String, Object>) call.arguments);
                String dirPath = (String) arguments.get("path");
                // The int cast requires size to arrive as an Integer. An existing directory is
                // handled on a new thread; a missing one answers true at once.
                int maxSize = (int) arguments.get("size");
                if (TextUtils.isEmpty(dirPath)) {
                    result.error(call.method,"path is empty", "");
                    break;
                }
                if (DirectoryCache.exists(dirPath)) {
                    new Thread(()-> trimDirectory(dirPath,maxSize,result)).start();
                } else {
                    result.success(true);
                }
                break;
            }
            case "keepSizeForDir":{
                final Map<String, Object> arguments = ((Map<String, Object>) call.arguments);
                String dirPath = (String) arguments.get("path");
                // size is parsed from its text form, so both Integer and Long arguments are
                // accepted. The empty-path check returns from onMethodCall instead of breaking,
                // which has the same effect here.
                long maxSize = Long.parseLong(arguments.get("size").toString());
                if (TextUtils.isEmpty(dirPath)) {
                    result.error(call.method,"path is empty", "");
                    return;
                }
                if (DirectoryCache.exists(dirPath)) {
                    new Thread(()-> keepSizeForDir(dirPath,maxSize,result)).start();
                } else {
                    result.success(true);
                }
                break;
            }
            case "jumpSettingNotification": {
                openNotificationSettings(result);
                break;
            }
            case "getNetType":
                result.success(NetworkInfo.getNetType(context));
                break;
            case "openAppStore":{
                // packageName defaults to this app's package and isDomestic to false. The reply is
                // null as soon as AppStoreLauncher.launch returns.
                String packageName = call.argument("packageName") == null ? context.getPackageName() : call.argument("packageName");
                boolean isDomestic = call.argument("isDomestic") == null ? false : call.argument("isDomestic");
                AppStoreLauncher.launch(packageName,isDomestic,activity);
                result.success(null);
                break;
            }
            case "requestReview":
                // The reply is sent right after the request starts, so Flutter does not learn
                // whether the review flow appeared; the outcome only reaches the log through
                // handleReviewTask.
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(task -> handleReviewTask(reviewManager, task));
                result.success(null);
                break;
            default:
                // Any unlisted method name is reported as not implemented.
                result.notImplemented();
        }
    }

    /**
     * The four review listeners only write to the log and never touch a Result.
     */
    private static void onReviewComplete(Task<Void> task) {
        Log.d("ReviewManager", "addOnCompleteListener");
    }

    private static void onReviewSuccess(Void result) {
        Log.d("ReviewManager", "addOnSuccessListener.onSuccess");
    }

    private static void onReviewCanceled() {
        Log.d("ReviewManager", "addOnCanceledListener");
    }

    private static void onReviewFailure(Exception exception) {
        Log.e("ReviewManager", "addOnFailureListener.onFailure");
    }

    private  static void replySuccess(Result result, Object value) {
        result.success(value);
    }

    /**
     * Posts the success reply to the main looper, because Flutter expects Result calls on the
     * platform thread. The worker methods call this from their background threads.
     */
    private  void replyOnMainThread(Result result, Object value) {
        mainHandler.post(()-> replySuccess(result,value));
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Rebuilds the channel with the new activity, using the binding stored by
        // onAttachedToEngine.
        attachChannel(pluginBinding.getApplicationContext(), binding.getActivity(), pluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivity() {
        // Only activity is cleared; context and channel stay set, so cases that read activity need
        // a new attach first.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        attachChannel(pluginBinding.getApplicationContext(), binding.getActivity(), pluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The static reference is cleared and the lifecycle observer removed; the handler stays set
        // on the old channel.
        channel = null;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifeCycleObserver);
    }
}
