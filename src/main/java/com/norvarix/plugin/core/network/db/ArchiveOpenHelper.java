/*
 * Opens the archive_down_info.db SQLite database and creates its table from
 * ArchiveDownInfoColumn.SQL.
 */
package com.norvarix.plugin.core.network.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArchiveOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases stored with a lower
     * version; a database stored with a higher version fails to open, because the default
     * onDowngrade throws.
     */
    public static final int DB_VERSION = 2022111417;

    public ArchiveOpenHelper(Context context) {
        super(context, "archive_down_info.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建表格
        String sql = ArchiveDownInfoColumn.SQL;
        sqLiteDatabase.execSQL(sql);


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int curVersion, int newVersion) {
        //建表语句带 if not exists，升级时重新执行即可
        onCreate(sqLiteDatabase);
    }
}
