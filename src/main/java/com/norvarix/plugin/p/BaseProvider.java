package com.norvarix.plugin.p;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

/**
 * A ContentProvider over one SQLite database. Every call works on the table named by the last
 * path segment of the URI, e.g. content://&lt;authority&gt;/archive_down_cache, which must be one of
 * getTableNames(); any other name throws IllegalArgumentException. bulkInsert replaces a row
 * whose primary key already exists.
 */
public abstract class BaseProvider extends ContentProvider {

    private SQLiteOpenHelper mOpenHelper;

    /**
     * Called once from onCreate; getContext() is available there.
     */
    protected abstract SQLiteOpenHelper createOpenHelper();

    protected abstract String[] getTableNames();

    /**
     * The URIs the subclass registers; tables are still resolved by the path's last segment.
     */
    protected abstract UriMatcher getUriMatcher();

    @Override
    public boolean onCreate() {
        mOpenHelper = createOpenHelper();
        return true;
    }

    protected String getTableName(Uri uri) {
        String table = uri.getLastPathSegment();
        if (table == null || !Arrays.asList(getTableNames()).contains(table)) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = getTableName(uri);
        return mOpenHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + uri.getAuthority() + "." + getTableName(uri);
    }

    /**
     * Returns the new row's URI, or null when the insert failed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        long id = mOpenHelper.getWritableDatabase().insert(table, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Inserts all rows in one transaction; a row with an existing primary key replaces the old
     * row. Returns the number of rows written.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getTableName(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        return mOpenHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        return mOpenHelper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    /**
     * The column's text in the current row; null when the cursor has no such column.
     */
    public static String getColumnStr(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * 0 when the cursor has no such column.
     */
    public static int getColumnInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * 0 when the cursor has no such column.
     */
    public static long getColumnLong(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
