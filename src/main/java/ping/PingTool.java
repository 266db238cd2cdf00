/*
 * Pings on a new thread with InetAddress.isReachable, once per count. The mean time of the
 * answered tries goes to the callback on the activity's UI thread.
 */
package ping;

import android.app.Activity;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Times an address's reachability off the main thread.
 */
public final class PingTool {
    private PingTool() {
    }

    public interface PingCallback {
        /** The mean round-trip time in ms, or -1 when the address could not be reached. */
        void onPingResult(double pingTime);
    }

    public static void ping(PingRequest request, Activity activity, PingCallback callback) {
        new Thread(() -> {
            double pingTime = measure(request);
            activity.runOnUiThread(() -> callback.onPingResult(pingTime));
        }).start();
    }

    static double measure(PingRequest request) {
        if (request.ip == null || request.ip.isEmpty()) {
            return -1;
        }
        double total = 0;
        int answered = 0;
        try {
            InetAddress address = InetAddress.getByName(request.ip);
            for (int i = 0; i < request.count; i++) {
                long start = System.nanoTime();
                // timeout is in seconds and isReachable takes milliseconds. Failed tries add
                // nothing, so times of 10 and 30 ms plus one failure give a mean of 20.
                if (address.isReachable(request.timeout * 1000)) {
                    total += (System.nanoTime() - start) / 1_000_000.0;
                    answered++;
                }
            }
        } catch (IOException e) {
            return -1;
        }
        // A count of zero or less, or no answer at all, gives -1, as does a host that can't be
        // resolved.
        return answered == 0 ? -1 : total / answered;
    }
}
