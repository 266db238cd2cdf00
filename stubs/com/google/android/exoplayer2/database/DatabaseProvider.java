// Stand-in for ExoPlayer's DatabaseProvider (ExoPlayer can't be had here).
package com.google.android.exoplayer2.database;

public interface DatabaseProvider {
}
