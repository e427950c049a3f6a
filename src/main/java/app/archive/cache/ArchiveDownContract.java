/*
 * Holds the fixed names for a content-provider table that records archive downloads per package:
 * the table and column names, the content URI that the DAO calls go through, and the SQL that
 * creates the table with one row per package name and primary key pair.
 */
package app.archive.cache;

import android.content.ContentResolver;
import android.net.Uri;

import com.norvarix.plugin.application.PluginApplication;

public class ArchiveDownContract {

    public static final String TABLE_NAME = "archive_down_cache";

    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_PRIMARY_KEY = "primary_key";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_RESULT = "result";
    public static final String COLUMN_EXT = "ext";

    /**
     * Built once when the class loads, from the host package name plus a fixed provider suffix, so
     * PluginApplication.getIns() must be ready before any member here is first touched.
     */
    public static final Uri CONTENT_URI = new Uri.Builder().
            scheme(ContentResolver.SCHEME_CONTENT)
            .authority(PluginApplication.getIns().getPackageName()+".provider.ArchiveDownProvider")
            .path(TABLE_NAME)
            .build();

    public static final String CREATE_TABLE_SQL =
            String.format("create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s int ,primary key(%s,%s))",
                    TABLE_NAME,
                    COLUMN_PACKAGE_NAME,
                    COLUMN_PRIMARY_KEY,
                    COLUMN_START_TIME,
                    COLUMN_UPDATE_TIME,
                    COLUMN_EXT,
                    COLUMN_RESULT,
                    COLUMN_PRIMARY_KEY, COLUMN_PACKAGE_NAME);
}
