// Stand-in for ExoPlayer's CacheDataSource (ExoPlayer can't be had here).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource {
    private CacheDataSource() {
    }

    /** Data sources that read from a cache and fill it from the upstream factory. */
    public static final class Factory implements DataSource.Factory {
        private Cache cache;
        private DataSource.Factory upstream;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstream) {
            this.upstream = upstream;
            return this;
        }
    }
}
