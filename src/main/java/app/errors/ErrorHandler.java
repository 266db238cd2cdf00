package app.errors;

import android.util.Log;

/**
 * Reports a task's failure to the Android log.
 */
public final class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    private ErrorHandler() {
    }

    public static void handle(Task<?> task, Throwable throwable) {
        Log.e(TAG, "Task failed: " + task, throwable);
    }
}
