/*
 * Builds ExoPlayer DataSource factories for one source, either plain HTTP (OkHttp or the built-in
 * client) or read through an on-disk SimpleCache, and checks or clears the cached spans for a key.
 * Caches are shared process-wide in a static map keyed by directory, together with one
 * StandaloneDatabaseProvider and one CacheMapOperator that the first instance creates. Callers set
 * cacheDir and sourceUri through the setters before calling configFactory, isCached, delete or
 * getCachedSlices, because those methods read the two fields. delete also removes matching rows
 * from the URI mapping table.
 */
package io.flutter.plugins.videoplayer.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class ExoCacheHelper {
    /**
     * One SimpleCache per directory string, created and read only inside the synchronized
     * getCache; ExoPlayer rejects a second SimpleCache instance on a folder that is already in
     * use.
     */
    private static final Map<String, Cache> CACHE_MAP;
    /**
     * Created by the first constructor call and handed to every SimpleCache that getCache builds,
     * so an instance must exist before getCache is first called.
     */
    private static DatabaseProvider sDBProvider;
    private static CacheMapOperator sCacheMapOperator;
    private static final Call.Factory OKHTTP_FACTORY;
    static final String TAG = "ExoCacheHelper";
    private static final String UA_PREFIX;

    static {
        // Reads the http.agent system property, or "" when it is unset, once per process; each
        // instance appends its own userAgent to this prefix.
        UA_PREFIX = System.getProperty("http.agent", "") + " exoplayer/2.11.3.0 ";
        CACHE_MAP = new HashMap<>();
        OKHTTP_FACTORY = new OkHttpClient();
    }

    private final Context context;
    private final String userAgent;

    private final DataSource.Factory defaultFactory;
    private DataSource.Factory factory;
    private String sourceUri, cacheDir;

    public ExoCacheHelper(Context context, String userAgent, boolean isOkHttp) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        // Must run after context and userAgent are assigned, because buildBaseFactory reads both
        // fields.
        defaultFactory = buildBaseFactory(isOkHttp);
        if (sDBProvider == null) {
            sDBProvider = new StandaloneDatabaseProvider(this.context);
        }
        if (sCacheMapOperator == null) {
            sCacheMapOperator = new CacheMapOperator(this.context);
        }
    }

    private DataSource.Factory buildBaseFactory(boolean isOkHttp) {
        if (isOkHttp) {
            final OkHttpDataSource.Factory okHttpDataSourceFactory = new OkHttpDataSource.Factory(OKHTTP_FACTORY);
            okHttpDataSourceFactory.setUserAgent(UA_PREFIX + " okhttp/3.12.1 " + userAgent);
            // Wrapping the HTTP factory in DefaultDataSource.Factory lets the same factory also
            // open file, asset and content URIs, with http and https going to OkHttp.
            return new DefaultDataSource.Factory(context, okHttpDataSourceFactory);
        } else {
            final DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory();
            defaultHttpDataSourceFactory.setUserAgent(UA_PREFIX + userAgent);
            defaultHttpDataSourceFactory.setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS);
            defaultHttpDataSourceFactory.setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS);
            // Allows redirects that switch between http and https.
            defaultHttpDataSourceFactory.setAllowCrossProtocolRedirects(true);
            return new DefaultDataSource.Factory(context, defaultHttpDataSourceFactory);
        }
    }

    /**
     * Builds a new CacheDataSource.Factory on each call over the shared cache for cacheDir, so a
     * null cacheDir makes new File(null) throw; cache misses go through defaultFactory.
     */
    private DataSource.Factory cacheFactory() {
        final Cache simpleCache = getCache(cacheDir);
        final CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory();
        cacheDataSourceFactory.setCache(simpleCache);
        cacheDataSourceFactory.setUpstreamDataSourceFactory(defaultFactory);
        return cacheDataSourceFactory;
    }

    public void delete() {
        delete(sourceUri);
    }

    /**
     * Removes every span for the key and prints any error. The finally block calls unmapping with
     * the key as both url and file path, so mapping rows are removed even when span removal fails.
     */
    public void delete(String key) {
        final Cache cache = getCache(this.cacheDir);
        try {
            final NavigableSet<CacheSpan> cachedSpans = cache.getCachedSpans(key);
            for (final CacheSpan span : cachedSpans) {
                cache.removeSpan(span);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            unmapping(null, key, key);
        }
    }

    @Nullable
    List<File> getCachedSlices(String key) {
        // Returns null unless the key is fully cached; otherwise it returns the span files in the
        // order of the sorted span set.
        if (!isCached(key)) return null;
        final Cache cache = getCache(this.cacheDir);
        final NavigableSet<CacheSpan> cachedSpans = cache.getCachedSpans(key);
        if (cachedSpans.isEmpty()) return null;
        final List<File> result = new ArrayList<>(cachedSpans.size());
        for (final CacheSpan span : cachedSpans) {
            result.add(span.file);
        }
        return result;
    }

    /**
     * When isCache is true a fresh cache factory is always returned. Otherwise a missing cacheDir
     * or sourceUri (for example cacheDir "/c" with sourceUri "") gives defaultFactory. Because
     * buildBaseFactory never returns a CacheDataSource.Factory, the else branch always builds a
     * cache factory, and the result is remembered in factory.
     */
    public DataSource.Factory configFactory(boolean isCache) {
        if (isCache) {
            return cacheFactory();
        }
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(sourceUri)) {
            factory = defaultFactory;
        } else if (!(defaultFactory instanceof CacheDataSource.Factory)) {
            factory = cacheFactory();
        }
        return factory;
    }

    public static synchronized Cache getCache(String dir) {
        Cache cache = CACHE_MAP.get(dir);
        if (cache == null) {
            // NoOpCacheEvictor never frees space on its own, so spans stay on disk until delete
            // removes them.
            cache = new SimpleCache(new File(dir), new NoOpCacheEvictor(), sDBProvider);
            CACHE_MAP.put(dir, cache);
        }
        return cache;
    }

    /**
     * 是否被缓存
     *
     * @return isCached
     */
    public boolean isCached() {
        return isCached(sourceUri);
    }

    public boolean isCached(String cacheUri) {
        // True only when at least one span exists for the key and every span is actually stored
        // rather than a hole; a missing directory or key counts as not cached.
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(cacheUri)) return false;
        final Cache cache = getCache(cacheDir);
        final NavigableSet<CacheSpan> cachedSpans = cache.getCachedSpans(cacheUri);
        if (cachedSpans.isEmpty()) return false;
        for (final CacheSpan span : cachedSpans) {
            if (!span.isCached) return false;
        }
        return true;
    }

    void mapping(@Nullable String key, @Nullable String url, @Nullable String cachePath) {
        // Passes null for key2, so update leaves any stored second key unchanged.
        sCacheMapOperator.update(key, null, url, cachePath);
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    void unmapping(@Nullable String key, @Nullable String url, @Nullable String cachePath) {
        // The null key2 becomes a placeholder in CacheIndexer.args, so rows are matched only by
        // key, url or cache path.
        sCacheMapOperator.delete(key, null, url, cachePath);
    }

}
