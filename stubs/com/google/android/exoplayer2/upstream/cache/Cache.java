// Stand-in for ExoPlayer's Cache (ExoPlayer can't be had here).
package com.google.android.exoplayer2.upstream.cache;

import java.util.NavigableSet;

public interface Cache {
    /** The key's spans, ordered by position; empty when there are none. */
    NavigableSet<CacheSpan> getCachedSpans(String key);

    /** Removes a span and its file. */
    void removeSpan(CacheSpan span);
}
