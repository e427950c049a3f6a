/*
 * Holds the schema of the download table and the content URI through which the DAO reads and
 * writes it via a content provider; the SQL string and the URI are built once, when the class
 * loads.
 */
package a.a.a.j.download;

import android.content.ContentResolver;
import android.net.Uri;

public class DownloadContract {

    public static final String TABLE_NAME = "download";

    public static final String COLUMN_DOWNLOAD_URL = "download_url";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_VERSION_CODE = "version_code";
    public static final String COLUMN_VERSION_NAME = "version_name";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_EXT = "ext";

    /**
     * The primary key is package_name, so the table keeps at most one row per package; the
     * download URL is an ordinary column.
     */
    public static final String CREATE_TABLE_SQL = String.format("create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s text,%s text,%s text,%s int ,%s int,%s text,primary key(%s))",
            TABLE_NAME, COLUMN_DOWNLOAD_URL, COLUMN_PACKAGE_NAME, COLUMN_TOTAL_BYTES, COLUMN_VERSION_CODE, COLUMN_VERSION_NAME, COLUMN_APP_NAME, COLUMN_ICON, COLUMN_MD5, COLUMN_START_TIME, COLUMN_UPDATE_TIME, COLUMN_EXT, COLUMN_PACKAGE_NAME
    );

    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("xx.xxx.xxxx.provider.NetProvider")
            .path(TABLE_NAME)
            .build();
}
