// Stand-in for ExoPlayer's CacheSpan (ExoPlayer can't be had here): a part of a key's content,
// ordered by its position.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class CacheSpan implements Comparable<CacheSpan> {
    public final String key;
    public final long position;
    public final long length;
    public final boolean isCached;
    public final File file;

    public CacheSpan(String key, long position, long length, boolean isCached, File file) {
        this.key = key;
        this.position = position;
        this.length = length;
        this.isCached = isCached;
        this.file = file;
    }

    @Override
    public int compareTo(CacheSpan other) {
        return Long.compare(position, other.position);
    }
}
