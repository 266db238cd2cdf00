// Stand-in for ExoPlayer's DataSource (ExoPlayer can't be had here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    /** Makes the data sources that a player reads media through. */
    interface Factory {
    }
}
