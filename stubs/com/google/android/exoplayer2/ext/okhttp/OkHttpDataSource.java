// Stand-in for ExoPlayer's OkHttp data source (it can't be had here).
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

public final class OkHttpDataSource {
    private OkHttpDataSource() {
    }

    /** HTTP data sources that go through an OkHttp call factory. */
    public static final class Factory implements DataSource.Factory {
        private final Call.Factory callFactory;
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
