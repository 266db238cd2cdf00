/*
 * Tests ExoCacheHelper and CacheMapOperator under Robolectric. The helper wraps a cache folder:
 * configFactory picks a caching or a plain data source factory, and isCached and getCachedSlices
 * read span files stored under one encoded-key folder per URL. delete clears both those files and
 * matching rows in the exo_map database. CacheMapOperator keeps rows of two keys, a url and a
 * file. The tests cover wiping a database with another version, partial updates, lookup by any
 * non-empty value, and deletion.
 */
package io.flutter.plugins.videoplayer.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExoCacheHelperTest {
    private static final String URL = "https://media.example/v.mp4";

    private Context context;
    private File cacheDir;
    private ExoCacheHelper helper;

    @Before
    public void setUp() throws Exception {
        // Each test is a new app process: the helper's shared mapping starts anew on this app.
        for (String name : new String[]{"sDBProvider", "sCacheMapOperator"}) {
            Field field = ExoCacheHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        // createTempFile reserves a unique name, then delete removes the empty file so the path
        // can serve as a cache folder that does not yet exist.
        cacheDir = File.createTempFile("exo", "", context.getCacheDir());
        cacheDir.delete();
        // Third argument false here; the helper in the first test passes true and then needs both
        // a folder and a source uri before it caches.
        helper = new ExoCacheHelper(context, "test", false);
        helper.setCacheDir(cacheDir.getPath());
    }

    private File span(String key, String name) throws IOException {
        // Spans live at cacheDir/<Uri.encode(key)>/<name>; encoding turns the URL's slashes and
        // colon into escapes, so each key is one folder level.
        File file = new File(cacheDir, Uri.encode(key) + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void configFactoryUsesTheCacheOnceFolderAndSourceAreSet() {
        // With the third constructor argument false, configFactory(true) gives a caching factory
        // with only the folder set.
        assertTrue(helper.configFactory(true) instanceof CacheDataSource.Factory);
        ExoCacheHelper network = new ExoCacheHelper(context, "test", true);
        assertTrue(network.configFactory(false) instanceof DefaultDataSource.Factory);
        network.setCacheDir(cacheDir.getPath());
        assertTrue(network.configFactory(false) instanceof DefaultDataSource.Factory);
        network.setSourceUri(URL);
        // With the third constructor argument true and configFactory(false), the caching factory
        // appears only after both the folder and the source uri are set.
        assertTrue(network.configFactory(false) instanceof CacheDataSource.Factory);
        // getCache hands back one instance per folder path.
        assertSame(ExoCacheHelper.getCache(cacheDir.getPath()), ExoCacheHelper.getCache(cacheDir.getPath()));
    }

    @Test
    public void isCachedOnlyWhenEverySpanIsCached() throws IOException {
        assertFalse(helper.isCached(URL));
        File first = span(URL, "0.span");
        File second = span(URL, "100.span");
        // Two .span files under the key count as fully cached, and getCachedSlices lists them as 0
        // then 100.
        assertTrue(helper.isCached(URL));
        assertEquals(Arrays.asList(first, second), helper.getCachedSlices(URL));
        // A .part file beside them marks the entry incomplete: isCached turns false and
        // getCachedSlices returns null rather than a partial list.
        span(URL, "200.part");
        assertFalse(helper.isCached(URL));
        assertNull(helper.getCachedSlices(URL));
    }

    @Test(expected = IllegalStateException.class)
    public void secondCacheOnTheSameFolderIsRefused() {
        ExoCacheHelper.getCache(cacheDir.getPath());
        // A second SimpleCache on a folder already opened through getCache throws
        // IllegalStateException, so callers must share the getCache instance.
        new com.google.android.exoplayer2.upstream.cache.SimpleCache(cacheDir, new com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor(), null);
    }

    @Test
    public void deleteRemovesTheSpansAndTheKeysMapping() throws IOException {
        File file = span(URL, "0.span");
        helper.mapping("k1", URL, "/data/v.mp4");
        helper.mapping("k2", "https://media.example/other.mp4", "/data/other.mp4");
        // delete(URL) removes the span file and the k1 row for that url, while the k2 row for
        // another url remains.
        helper.delete(URL);
        assertFalse(file.exists());
        assertFalse(helper.isCached(URL));
        // A new operator on the same context opens the same database, so it sees what the helper
        // wrote.
        CacheMapOperator operator = new CacheMapOperator(context);
        assertNull(operator.get("k1", null, null, null));
        assertNotNull(operator.get("k2", null, null, null));
    }

    @Test
    public void anOlderDatabaseIsWipedAndMapsAgain() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("exo_map"), null);
        old.execSQL("CREATE TABLE URI_MAPPING (id INTEGER PRIMARY KEY, key1 TEXT, key2 TEXT, url TEXT, file TEXT)");
        old.execSQL("INSERT INTO URI_MAPPING (key1) VALUES ('old')");
        // Builds exo_map with a URI_MAPPING table of its own, one row and user version 99.
        old.setVersion(99);
        old.close();
        CacheMapOperator operator = new CacheMapOperator(context);
        // Opening the operator on that database drops the old row, and the table still accepts new
        // rows afterwards.
        assertNull(operator.get("old", null, null, null));
        operator.set("c1", null, "https://c", null);
        assertNotNull(operator.get("c1", null, null, null));
    }

    @Test
    public void updateKeepsStoredValuesForNullArguments() {
        CacheMapOperator operator = new CacheMapOperator(context);
        operator.set("a1", "a2", "https://a", "/data/a");
        // Null arguments leave key2 and file as stored while url is replaced for the a1 row.
        operator.update("a1", null, "https://a2", null);
        assertNotNull(operator.get(null, "a2", null, null));
        assertNotNull(operator.get(null, null, null, "/data/a"));
        assertNotNull(operator.get(null, null, "https://a2", null));
        // The previous url no longer matches the row.
        assertNull(operator.get(null, null, "https://a", null));
    }

    @Test
    public void getFindsARowByAnyValueButNeverByAnEmptyOne() {
        CacheMapOperator operator = new CacheMapOperator(context);
        operator.set("b1", null, "https://b", null);
        assertNotNull(operator.get(null, null, "https://b", null));
        // Empty strings count as missing, so the row is found by b1 alone.
        assertNotNull(operator.get("b1", "", "", ""));
        // Arguments that are all empty, or null and empty, match no row rather than any row with
        // an empty column.
        assertNull(operator.get("", "", "", ""));
        assertNull(operator.get(null, "", null, ""));
        // delete selects rows by url the same way get does.
        operator.delete(null, null, "https://b", null);
        assertNull(operator.get("b1", null, null, null));
    }
}
