// Stand-in for ExoPlayer's NoOpCacheEvictor (ExoPlayer can't be had here): it never evicts.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {
}
