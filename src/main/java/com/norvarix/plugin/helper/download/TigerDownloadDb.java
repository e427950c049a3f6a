/*
 * Reads and writes download records through the content provider at TigerDownloadColumns.uri and
 * turns cursor rows into TigerDownloadFileBean objects. All methods are static and use the
 * application's ContentResolver. Each one prints and swallows any exception, so on failure the
 * caller gets a partly filled map, a default bean or no effect. queryVSDownloadFileBean is the one
 * row-to-bean mapping that both queries share, and it also derives apkFile from the package name
 * and version code.
 */
package com.norvarix.plugin.helper.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.p.BaseProvider;
import com.norvarix.plugin.utils.CacheUtils;

import java.util.concurrent.ConcurrentMap;

public class TigerDownloadDb {
    private static final String TAG = TigerDownloadDb.class.getSimpleName();

    /**
     * Fills the caller's map with every stored record, keyed by package name. Rows come newest
     * start_time first, and a later row with the same package would replace an earlier one in the
     * map.
     */
    public static void queryVSDownBeanList(ConcurrentMap<String, TigerDownloadFileBean> downloadBeanMap) {
        try {
            Uri uri = TigerDownloadColumns.uri;
            String[] projection = null;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = TigerDownloadColumns.START_TIME + " DESC";
            Cursor cursor = PluginApplication.mApplication.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (null != cursor) {
                // For an empty cursor isAfterLast() is already true, so the loop body does not
                // run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TigerDownloadFileBean bean = new TigerDownloadFileBean();
                    queryVSDownloadFileBean(cursor, bean);
                    downloadBeanMap.put(bean.pkgName, bean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a bean. When no row matches, versionCode stays 0 and apkFile points at the
     * version-0 path; TigerDownloadManager treats that as no stored record.
     */
    public static TigerDownloadFileBean queryVSDownBean(String packageName) {
        TigerDownloadFileBean bean = new TigerDownloadFileBean();
        bean.versionCode = 0;
        bean.pkgName = packageName;
        bean.apkFile = CacheUtils.getDownloadApkPath(bean.pkgName, String.valueOf(bean.versionCode));
        try {
            Uri uri = TigerDownloadColumns.uri;
            String[] projection = null;
            String selection = String.format("%s = ?", TigerDownloadColumns.PACKAGE_NAME);
            String[] selectionArgs = {
                    packageName
            };
            String sortOrder = TigerDownloadColumns.START_TIME + " DESC";
            Cursor cursor = PluginApplication.mApplication.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    queryVSDownloadFileBean(cursor, bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Writes every bean field plus the current time as update_time through bulkInsert with a
     * single row. start_time is not set here.
     */
    public static void insertOrUpdate(TigerDownloadFileBean bean) {
        try {
            Uri uri = TigerDownloadColumns.uri;
            ContentValues cv = new ContentValues();
            cv.put(TigerDownloadColumns.URL, bean.url);
            cv.put(TigerDownloadColumns.TOTAL_BYTES, bean.total);
            cv.put(TigerDownloadColumns.VERSION_CODE, bean.versionCode);
            cv.put(TigerDownloadColumns.VERSION_NAME, bean.versionName);
            cv.put(TigerDownloadColumns.APP_NAME, bean.appName);
            cv.put(TigerDownloadColumns.ICON, bean.icon);
            cv.put(TigerDownloadColumns.MD5, bean.md5);
            cv.put(TigerDownloadColumns.PACKAGE_NAME, bean.pkgName);
            cv.put(TigerDownloadColumns.UPDATE_TIME, System.currentTimeMillis());
            cv.put(TigerDownloadColumns.EXT, bean.getExt());
            PluginApplication.mApplication.getContentResolver().bulkInsert(uri, new ContentValues[]{cv});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the record for one package only; the APK file on disk is not touched here.
     */
    public static void deleteDownload(String packageName) {
        try {
            ContentResolver cr = PluginApplication.mApplication.getContentResolver();
            Uri uri = TigerDownloadColumns.uri;
            String where = "package_name = ? ";
            String[] selectionArgs = {packageName};
            cr.delete(uri, where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void queryVSDownloadFileBean(Cursor c, TigerDownloadFileBean bean) {
        bean.url = BaseProvider.getColumnStr(c, TigerDownloadColumns.URL);
        bean.total = BaseProvider.getColumnLong(c, TigerDownloadColumns.TOTAL_BYTES);
        bean.versionCode = BaseProvider.getColumnInt(c, TigerDownloadColumns.VERSION_CODE);
        bean.versionName = BaseProvider.getColumnStr(c, TigerDownloadColumns.VERSION_NAME);
        bean.appName = BaseProvider.getColumnStr(c, TigerDownloadColumns.APP_NAME);
        bean.icon = BaseProvider.getColumnStr(c, TigerDownloadColumns.ICON);
        bean.md5 = BaseProvider.getColumnStr(c, TigerDownloadColumns.MD5);
        bean.pkgName = BaseProvider.getColumnStr(c, TigerDownloadColumns.PACKAGE_NAME);
        bean.ext = BaseProvider.getColumnStr(c, TigerDownloadColumns.EXT);
        // apkFile is not read from a column but derived from package and version, so it follows
        // whatever those two fields hold.
        bean.apkFile = CacheUtils.getDownloadApkPath(bean.pkgName, String.valueOf(bean.versionCode));
    }
}
