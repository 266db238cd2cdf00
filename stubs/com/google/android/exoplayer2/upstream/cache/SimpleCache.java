// Stand-in for ExoPlayer's SimpleCache (ExoPlayer can't be had here). Each key's spans are files
// in the folder Uri.encode(key) under the cache folder: POSITION.span for a cached span,
// POSITION.part for one still being written.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

import com.google.android.exoplayer2.database.DatabaseProvider;

/**
 * Reads a key's spans from disk on each call and ignores the evictor and database provider, which
 * ExoPlayer's SimpleCache uses.
 */
public final class SimpleCache implements Cache {
    /**
     * Nothing here ever unlocks a folder, while ExoPlayer's release does.
     */
    private static final Set<String> LOCKED_FOLDERS = new HashSet<>();

    private final File folder;

    public SimpleCache(File folder, NoOpCacheEvictor evictor, DatabaseProvider databaseProvider) {
        String path = folder.getAbsolutePath();
        synchronized (LOCKED_FOLDERS) {
            if (!LOCKED_FOLDERS.add(path)) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + folder);
            }
        }
        this.folder = folder;
        folder.mkdirs();
    }

    @Override
    public synchronized NavigableSet<CacheSpan> getCachedSpans(String key) {
        NavigableSet<CacheSpan> spans = new TreeSet<>();
        File[] files = new File(folder, Uri.encode(key)).listFiles();
        if (files == null) {
            return spans;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String suffix = dot < 0 ? "" : name.substring(dot);
            if (suffix.equals(".span") || suffix.equals(".part")) {
                try {
                    long position = Long.parseLong(name.substring(0, dot));
                    spans.add(new CacheSpan(key, position, file.length(), suffix.equals(".span"), file));
                } catch (NumberFormatException ignored) {
                    // not a span file
                }
            }
        }
        return spans;
    }

    @Override
    public synchronized void removeSpan(CacheSpan span) {
        span.file.delete();
    }
}
