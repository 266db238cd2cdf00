package com.example.platform_profile.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.plugin.common.MethodChannel;

/**
 * Observes the app's process lifecycle and tells Dart, through "appLifecycleState", when the app
 * comes to the foreground ("foreground") and when it goes to the background ("background").
 */
public class AppLifecycleOwner implements DefaultLifecycleObserver {
    static final String METHOD = "appLifecycleState";

    private final Context context;
    private final MethodChannel channel;

    public AppLifecycleOwner(Context context, MethodChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        channel.invokeMethod(METHOD, "foreground");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        channel.invokeMethod(METHOD, "background");
    }
}
