// Stand-in for ExoPlayer's DefaultDataSource (ExoPlayer can't be had here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    /** Reads local files itself and hands network URIs on to its upstream factory. */
    public static final class Factory implements DataSource.Factory {
        private final Context context;
        private final DataSource.Factory upstream;

        public Factory(Context context, DataSource.Factory upstream) {
            this.context = context.getApplicationContext();
            this.upstream = upstream;
        }
    }
}
