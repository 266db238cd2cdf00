// Stand-in for OkHttp's Call (OkHttp can't be had under this name here).
package okhttp;

public interface Call {
    interface Factory {
    }
}
