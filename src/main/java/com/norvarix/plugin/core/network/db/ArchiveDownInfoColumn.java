/*
 * Names the columns of the archive download cache table, builds its create statement, and fixes
 * the content Uri through which ArchiveDownInfoDB reaches the table.
 */
package com.norvarix.plugin.core.network.db;

import android.content.ContentResolver;
import android.net.Uri;

import com.norvarix.plugin.application.PluginApplication;

public class ArchiveDownInfoColumn {
    public static final String TABLE_NAME = "archive_down_cache";

    public static final String PACKAGE_NAME = "package_name";

    /**
     * Together with package_name this forms the composite key in SQL below, which formats to "...
     * ext text,result int ,primary key(primary_key,package_name))". The same primary_key can
     * therefore exist once per package.
     */
    public static final String PRIMARY_KEY = "primary_key";

    /**
     * 开始时间
     */
    public static final String START_TIME = "start_time";

    /**
     * 数据更新时间
     */
    public static final String UPDATE_TIME = "update_time";

    /**
     * 扩展字段
     */
    public static final String EXT = "ext";

    /**
     * 结果
     */
    public static final String RESULT = "result";

    /**
     * 创建表语句
     */
    public static final String SQL = String.format("create table if not EXISTS  %s (" +
                    "%s text," +
                    "%s text," +
                    "%s bigint," +
                    "%s bigint," +
                    "%s text," +
                    "%s int ," +
                    "primary key(%s,%s)" + ")",
            TABLE_NAME, PACKAGE_NAME, PRIMARY_KEY, START_TIME, UPDATE_TIME, EXT, RESULT, PRIMARY_KEY, PACKAGE_NAME);


    public static final Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(PluginApplication.getIns().getPackageName() + ".provider.ArchiveDownProvider").path(TABLE_NAME).build();
}
