package com.norvarix.plugin.helper.download;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarix.plugin.p.BaseProvider;

/**
 * Content provider for the APK download table; its authority is the one in
 * TigerDownloadColumns.uri. The returned matcher registers no URIs.
 */
public class NetProvider extends BaseProvider {

    @Override
    protected SQLiteOpenHelper createOpenHelper() {
        return new NetOpenHelper(getContext());
    }

    @Override
    protected String[] getTableNames() {
        return new String[]{TigerDownloadColumns.TABLE_NAME};
    }

    @Override
    protected UriMatcher getUriMatcher() {
        return new UriMatcher(UriMatcher.NO_MATCH);
    }

    static class NetOpenHelper extends SQLiteOpenHelper {

        public static final int DB_VERSION = 1;

        NetOpenHelper(Context context) {
            super(context, "tiger_download.db", null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(TigerDownloadColumns.SQL);
        }

        /**
         * The create statement has "if not exists", so running it again keeps the table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int curVersion, int newVersion) {
            onCreate(sqLiteDatabase);
        }
    }
}
