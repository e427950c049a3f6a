/*
 * Defines the content URI, the table name, the column names and the creation SQL for the download
 * records that TigerDownloadDb reads and writes.
 */
package com.norvarix.plugin.helper.download;

import android.net.Uri;

public class TigerDownloadColumns {
    public static final Uri uri = new Uri.Builder().scheme("content").authority("xx.xxx.xxxx.provider.NetProvider")
            .path("download").build();

    public static final String TABLE_NAME = "download";
    public static final String URL = "download_url";
    public static final String TOTAL_BYTES = "total_bytes";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";
    public static final String APP_NAME = "app_name";
    public static final String ICON = "icon";
    public static final String MD5 = "md5";
    public static final String PACKAGE_NAME = "package_name";
    public static final String START_TIME = "start_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String EXT = "ext";
    /**
     * The formatted statement makes package_name the primary key, so the table holds at most one
     * row per package. total_bytes and version_code are bigint; start_time and update_time are
     * int.
     */
    public static final String SQL = String.format("create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s text,%s text,%s text,%s int ,%s int,%s text,primary key(%s))", TABLE_NAME, URL, PACKAGE_NAME, TOTAL_BYTES, VERSION_CODE, VERSION_NAME, APP_NAME, ICON, MD5, START_TIME, UPDATE_TIME,EXT, PACKAGE_NAME);

}
