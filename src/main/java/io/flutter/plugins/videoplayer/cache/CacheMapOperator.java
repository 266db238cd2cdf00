/*
 * Keeps a small SQLite table, URI_MAPPING in the database "exo_map", that links two keys, a source
 * url and a cache file path. The outer class wraps a private SQLiteOpenHelper: get turns a row
 * into a CacheMeta, delete removes rows, and update merges its non-null arguments into the
 * matching row before writing it back through set. Every lookup, delete and rewrite matches a row
 * when any one of the four columns equals its argument, so a single known value is enough to find
 * a row. Empty or null arguments are swapped for a placeholder before matching, while null values
 * are stored as empty strings.
 */
package io.flutter.plugins.videoplayer.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.plugins.videoplayer.utils.FileKits;

import java.util.HashMap;
import java.util.Map;

public class CacheMapOperator {

    private CacheIndexer table;

    CacheMapOperator(Context application) {
        // This version is handed to SQLiteOpenHelper. Changing it sends an existing database
        // through onUpgrade or onDowngrade, and both of those wipe it and create the table anew.
        table = new CacheIndexer(application, 100);
    }

    /**
     * Returns null when no row matches or when the query throws, since CacheIndexer.get logs the
     * error and returns null; when several rows match, only the first one the cursor returns is
     * used.
     */
    CacheMeta get(String key1, String key2, String url, String file) {
        Map<String, String> data = table.get(key1, key2, url, file);
        if (data == null) {
            return null;
        }
        return new CacheMeta(data.get(CacheIndexer.COLUMN_KEY1), data.get(CacheIndexer.COLUMN_KEY2),
                data.get(CacheIndexer.COLUMN_URL), data.get(CacheIndexer.COLUMN_CACHE));
    }

    /**
     * Removes every row in which any one of the four columns equals its argument, not only a row
     * that matches all of them.
     */
    void delete(String key1, String key2, String url, String file) {
        table.remove(key1, key2, url, file);
    }

    void set(String key1, String key2, String url, String file) {
        table.set(key1, key2, url, file);
    }

    /**
     * Values of the matched row are kept unless a non-null argument replaces them. Example: row
     * {key1 "a", key2 "", url "u", file ""} and update("a", null, null, "/p") finds the row
     * through key1 and writes {a, "", u, /p}. With no match, the map holds only the non-null
     * arguments, and set stores the missing ones as "".
     */
    void update(String key1, String key2, String url, String file) {
        Map<String, String> data = table.get(key1, key2, url, file);
        if (data == null) {
            data = new HashMap<>(4);
        }
        if (key1 != null) {
            data.put(CacheIndexer.COLUMN_KEY1, key1);
        }
        if (key2 != null) {
            data.put(CacheIndexer.COLUMN_KEY2, key2);
        }
        if (url != null) {
            data.put(CacheIndexer.COLUMN_URL, url);
        }
        if (file != null) {
            data.put(CacheIndexer.COLUMN_CACHE, file);
        }
        table.set(data.get(CacheIndexer.COLUMN_KEY1), data.get(CacheIndexer.COLUMN_KEY2),
                data.get(CacheIndexer.COLUMN_URL), data.get(CacheIndexer.COLUMN_CACHE));
    }

    private static class CacheMeta {
        String key1;
        String key2;
        String url;
        String file;

        CacheMeta(String key1, String key2, String url, String file) {
            this.key1 = key1;
            this.key2 = key2;
            this.url = url;
            this.file = file;
        }

        /**
         * Prefers the local file whenever FileKits.isFilesExist accepts it, falls back to the url
         * when that is non-empty, and returns null when neither is usable.
         */
        String getPlayable() {
            if (FileKits.isFilesExist(file)) {
                return file;
            } else if (!TextUtils.isEmpty(url)) {
                return url;
            }
            return null;
        }
    }

    private class CacheIndexer extends SQLiteOpenHelper {

        private static final String TAG = "CacheIndexer";

        private static final String TABLE_NAME = "URI_MAPPING";

        private static final String COLUMN_KEY1 = "key1";
        private static final String COLUMN_KEY2 = "key2";
        private static final String COLUMN_URL = "url";
        private static final String COLUMN_CACHE = "file";
        private static final String COLUMN_ID = "id";
        /**
         * The id column is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; the four text
         * columns carry no uniqueness constraint, and set avoids duplicates only by looking for a
         * match before it inserts.
         */
        private static final String TABLE_SCHEMA = "(" + COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL," + COLUMN_KEY1 + " TEXT," + COLUMN_KEY2 + " TEXT," + COLUMN_URL + " TEXT," + COLUMN_CACHE + " TEXT)";

        private final String[] COLUMNS = new String[]{COLUMN_KEY1, COLUMN_KEY2, COLUMN_URL, COLUMN_CACHE};


        /**
         * Swaps each null or empty argument for its own column name so that an absent value does
         * not match the "" that set stores for nulls. Example: args(null, "k", null, "") gives
         * {"key1", "k", "url", "file"}, so in practice only key2 = 'k' can match.
         */
        private String[] args(String key1, String key2, String url, String file) {
            key1 = TextUtils.isEmpty(key1) ? COLUMN_KEY1 : key1;
            key2 = TextUtils.isEmpty(key2) ? COLUMN_KEY2 : key2;
            url = TextUtils.isEmpty(url) ? COLUMN_URL : url;
            file = TextUtils.isEmpty(file) ? COLUMN_CACHE : file;
            return new String[]{key1, key2, url, file};
        }

        /**
         * 获取一条记录
         */
        private Map<String, String> get(String key1, String key2, String url, String file) {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_KEY1 + " = ? OR " + COLUMN_KEY2 + " = ? OR " + COLUMN_URL + " = ? OR " + COLUMN_CACHE + " = ? ", args(key1, key2, url, file), null, null, null)) {
                // An empty result returns null before the cursor is moved, so callers never get a
                // map with missing entries.
                if (cursor.getCount() == 0) {
                    return null;
                }
                // Only the first matching row is read; values are looked up by column name, so the
                // order of the COLUMNS projection does not matter here.
                if (cursor.moveToFirst()) {
                    Map<String, String> row = new HashMap<>(cursor.getColumnCount());
                    row.put(COLUMN_KEY1, cursor.getString(cursor.getColumnIndex(COLUMN_KEY1)));
                    row.put(COLUMN_KEY2, cursor.getString(cursor.getColumnIndex(COLUMN_KEY2)));
                    row.put(COLUMN_URL, cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                    row.put(COLUMN_CACHE, cursor.getString(cursor.getColumnIndex(COLUMN_CACHE)));
                    return row;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
            return null;
        }

        /**
         * 删除一条记录
         */
        private void remove(String key1, String key2, String url, String file) {
            final SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                final int deleted = db.delete(TABLE_NAME, COLUMN_KEY1 + " = ? OR " + COLUMN_KEY2 + " = ? OR " + COLUMN_URL + " = ? OR " + COLUMN_CACHE + " = ?", args(key1, key2, url, file));
                // A delete that removes nothing is only logged; the transaction is still marked
                // successful.
                if (deleted == 0) {
                    Log.e(TAG, "删除记录失败");
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Runs the drop and the create in one transaction, so a failure logs the error and rolls
         * both back.
         */
        private void reset(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + TABLE_SCHEMA);
                db.setTransactionSuccessful();
            } catch (Exception exception) {
                Log.e(TAG, exception.getLocalizedMessage());
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Nulls are stored as "", while the lookup uses args placeholders, so a stored empty value
         * is never matched by an absent argument.
         */
        private void set(String key1, String key2, String url, String file) {
            ContentValues values = new ContentValues(4);
            values.put(COLUMN_KEY1, key1 == null ? "" : key1);
            values.put(COLUMN_KEY2, key2 == null ? "" : key2);
            values.put(COLUMN_URL, url == null ? "" : url);
            values.put(COLUMN_CACHE, file == null ? "" : file);

            // The existence check and the following write run in separate transactions. On a
            // match, the update rewrites every row that matches any one argument with all four new
            // values, so several rows can end up identical.
            Map<String, String> map = get(key1, key2, url, file);
            if (map == null) {
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    // insertOrThrow reports failure by throwing, which the catch below logs; the
                    // transaction is then ended without being marked successful.
                    long rowId = db.insertOrThrow(TABLE_NAME, null, values);
                    if (rowId < 0) {
                        Log.e(TAG, "插入记录失败");
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
            } else {
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    int updated = db.update(TABLE_NAME, values, COLUMN_KEY1 + " = ? OR " + COLUMN_KEY2 + " = ? OR " + COLUMN_URL + " = ? OR " + COLUMN_CACHE + " = ?", args(key1, key2, url, file));
                    if (updated == 0) {
                        Log.e(TAG, "更新记录失败");
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
            }
        }

        /**
         * 摧毁数据库，清除所有表、视图、索引架构项
         */
        private void wipeDatabase(SQLiteDatabase db) {
            // Walks sqlite_master and drops each table, view, index and trigger by its type and
            // name. sqlite_sequence is skipped because SQLite does not allow dropping it. An index
            // already gone with its table is harmless thanks to IF EXISTS, and each failed drop is
            // logged without stopping the loop.
            try (Cursor cursor = db.query("sqlite_master", new String[]{"type", "name"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    String type = cursor.getString(0);
                    String name = cursor.getString(1);
                    // 跳过内部表
                    if (!"sqlite_sequence".equals(name)) {
                        String sql = "DROP " + type + " IF EXISTS " + name;
                        try {
                            db.execSQL(sql);
                        } catch (SQLException exc) {
                            Log.e(TAG, exc.getLocalizedMessage());
                        }
                    }
                }
            }
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.e(TAG, "开始创建数据库： " + getDatabaseName());
            // reset starts with DROP TABLE IF EXISTS, so the same call works both on a fresh file
            // and after wipeDatabase.
            reset(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // wipeDatabase runs first so that every schema object is cleared, not only
            // URI_MAPPING, before onCreate rebuilds the table.
            wipeDatabase(db);
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            wipeDatabase(db);
            onCreate(db);
        }

        /**
         * Opens the file "exo_map" with the default cursor factory; the version number decides
         * whether onUpgrade or onDowngrade runs on open.
         */
        private CacheIndexer(Context context, int version) {
            super(context, "exo_map", null, version);
        }
    }
}
