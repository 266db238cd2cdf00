// Stand-in for OkHttp's client (OkHttp can't be had under this name here).
package okhttp;

public class OkHttpClient implements Call.Factory {
}
