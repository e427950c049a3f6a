/*
 * Stores download records as rows of the download table, one per package, through the content
 * resolver and the contract's URI rather than by opening a database. insert and fillBean pair bean
 * fields with columns the same way, so a saved bean reads back with the same values. Every method
 * catches and prints its own exceptions, so callers never see a failure.
 */
package a.a.a.j.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.common.PluginPaths;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.helper.download.TigerDownloadFileBean;
import com.norvarix.plugin.p.BaseProvider;

import java.util.concurrent.ConcurrentMap;

public class DownloadDao {

    private static final String TAG = "f";

    /**
     * Removes the stored row for the package; the manager's cancel path uses it so that no record
     * of a cancelled download remains.
     */
    public static void deleteByPackage(String packageName) {
        try {
            Uri CONTENT_URI = DownloadContract.CONTENT_URI;
            PluginApplication.mApplication.getContentResolver().delete(CONTENT_URI, DownloadContract.COLUMN_PACKAGE_NAME + " = ? ", new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void insert(TigerDownloadFileBean fileBean) {

        try {
            Uri CONTENT_URI = DownloadContract.CONTENT_URI;
            // The pairing does not follow column names: status goes to version_code, name to
            // version_name, icon to app_name, version to icon and mimeType to md5. fillBean reads
            // back with the same pairing, so a change here must be made there too.
            ContentValues value = new ContentValues();
            value.put(DownloadContract.COLUMN_DOWNLOAD_URL, fileBean.url);
            value.put(DownloadContract.COLUMN_TOTAL_BYTES, fileBean.totalSize);
            value.put(DownloadContract.COLUMN_VERSION_CODE, fileBean.status);

            value.put(DownloadContract.COLUMN_VERSION_NAME, fileBean.name);
            value.put(DownloadContract.COLUMN_APP_NAME, fileBean.icon);
            value.put(DownloadContract.COLUMN_ICON, fileBean.version);
            value.put(DownloadContract.COLUMN_MD5, fileBean.mimeType);
            value.put(DownloadContract.COLUMN_PACKAGE_NAME, fileBean.packageName);
            value.put(DownloadContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
            value.put(DownloadContract.COLUMN_EXT, fileBean.getExtras());
            PluginApplication.mApplication.getContentResolver().bulkInsert(CONTENT_URI, new ContentValues[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TigerDownloadFileBean findByPackage(String packageName) {
        // Pre-filled as a not-yet-started download (status 0, file path built for status "0"). The
        // caller gets this bean when no row matches or the query throws, so the result is never
        // null.
        TigerDownloadFileBean fileBean = new TigerDownloadFileBean();
        fileBean.status = 0;
        fileBean.packageName = packageName;
        fileBean.file = PluginPaths.getApkFile(packageName, String.valueOf(0));
        try {
            Uri CONTENT_URI = DownloadContract.CONTENT_URI;
            Cursor c = PluginApplication.mApplication.getContentResolver().query(CONTENT_URI,
                    null, String.format("%s = ?", DownloadContract.COLUMN_PACKAGE_NAME), new String[]{packageName}, DownloadContract.COLUMN_START_TIME + " DESC");
            // package_name is the key, so at most one row matches. On an empty cursor moveToFirst
            // returns false and the default bean stays as it is.
            if (c != null) {
                if (c.moveToFirst()) {
                    fillBean(c, fileBean);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileBean;
    }


    /**
     * Adds one bean per stored row to the given map, keyed by package name. Entries for other
     * packages are kept, and the entry for the same package is overwritten. If a query throws, the
     * map may be left partly filled.
     */
    public static void loadAll(ConcurrentMap<String, TigerDownloadFileBean> hashMap) {
        try {
            Uri CONTENT_URI = DownloadContract.CONTENT_URI;
            Cursor c = PluginApplication.mApplication.getContentResolver().query(CONTENT_URI,
                    null, null, null, DownloadContract.COLUMN_START_TIME + " DESC");
            if (c != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    TigerDownloadFileBean fileBean = new TigerDownloadFileBean();
                    fillBean(c, fileBean);
                    hashMap.put(fileBean.packageName, fileBean);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects the cursor to be positioned on a row. Copies that row into the bean, then derives
     * the file from the package name and status; for example, status 3 gives getApkFile(pkg, "3").
     */
    private static void fillBean(Cursor c, TigerDownloadFileBean fileBean) {
        fileBean.url = BaseProvider.getString(c, DownloadContract.COLUMN_DOWNLOAD_URL);
        fileBean.totalSize = BaseProvider.getLong(c, DownloadContract.COLUMN_TOTAL_BYTES);
        fileBean.status = BaseProvider.getInt(c, DownloadContract.COLUMN_VERSION_CODE);
        fileBean.name = BaseProvider.getString(c, DownloadContract.COLUMN_VERSION_NAME);
        fileBean.icon = BaseProvider.getString(c, DownloadContract.COLUMN_APP_NAME);
        fileBean.version = BaseProvider.getString(c, DownloadContract.COLUMN_ICON);
        fileBean.mimeType = BaseProvider.getString(c, DownloadContract.COLUMN_MD5);
        fileBean.packageName = BaseProvider.getString(c, DownloadContract.COLUMN_PACKAGE_NAME);
        fileBean.extras = BaseProvider.getString(c, DownloadContract.COLUMN_EXT);
        fileBean.file = PluginPaths.getApkFile(fileBean.packageName, String.valueOf(fileBean.status));
    }

}
