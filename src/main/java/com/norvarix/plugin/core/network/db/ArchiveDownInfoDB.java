/*
 * Reads and writes archive download records in the archive_down_cache table through the app's
 * ContentResolver at ArchiveDownInfoColumn.uri. The query methods sort by start_time descending
 * and turn each row into an ArchiveDownloadFileBean through queryDownloadFileBean. Most methods
 * select rows by package name plus primary key, and the current-package methods take the package
 * name from PluginApplication.getIns(). Every public method catches and prints exceptions, so on
 * failure a caller gets an empty list, null or an unchanged table instead of an error.
 */
package com.norvarix.plugin.core.network.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.utils.CacheUtils;
import com.norvarix.plugin.utils.JSONUtils;

import java.util.ArrayList;

public class ArchiveDownInfoDB {

    /**
     * Returns rows of every package, newest start first. The list is empty when the resolver
     * returns no cursor or the query throws.
     */
    public static ArrayList<ArchiveDownloadFileBean> queryDownBeanList() {
        ArrayList<ArchiveDownloadFileBean> retVal = new ArrayList<>();
        try {
            Uri uri = ArchiveDownInfoColumn.uri;
            String[] projection = null;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = ArchiveDownInfoColumn.START_TIME + " DESC";
            Cursor cursor = PluginApplication.mApplication
                    .getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                // Starting with moveToFirst and stopping at isAfterLast also covers an empty
                // cursor, because moveToFirst then leaves it after the last row and the body never
                // runs.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ArchiveDownloadFileBean bean = new ArchiveDownloadFileBean();
                    queryDownloadFileBean(cursor, bean);
                    retVal.add(bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Same as queryDownBeanList but limited to rows whose package_name is this app's package name.
     * An empty package name returns an empty list without querying.
     */
    public static ArrayList<ArchiveDownloadFileBean> queryCurrentGameDownArchiveList() {
        ArrayList<ArchiveDownloadFileBean> retVal = new ArrayList<>();
        String packageName = PluginApplication.getIns().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return retVal;
        }
        try {
            Uri uri = ArchiveDownInfoColumn.uri;
            String[] projection = null;
            String selection = String.format(" %s = ? ", ArchiveDownInfoColumn.PACKAGE_NAME);
            String[] selectionArgs = {packageName};
            String sortOrder = ArchiveDownInfoColumn.START_TIME + " DESC";
            Cursor cursor = PluginApplication.mApplication
                    .getContentResolver()
                    .query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ArchiveDownloadFileBean bean = new ArchiveDownloadFileBean();
                    queryDownloadFileBean(cursor, bean);
                    retVal.add(bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Returns the row for this app's package and primaryKey, or null when the package name is
     * empty, nothing matches or the query fails. If several rows matched, the one with the latest
     * start_time would be taken.
     */
    public static ArchiveDownloadFileBean queryDownBean(String primaryKey) {
        String packageName = PluginApplication.getIns().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ArchiveDownloadFileBean bean = null;
        try {
            Uri uri = ArchiveDownInfoColumn.uri;
            String[] projection = null;
            String selection = String.format(" %s = ? and %s = ?", ArchiveDownInfoColumn.PACKAGE_NAME, ArchiveDownInfoColumn.PRIMARY_KEY);
            String[] selectionArgs = {packageName, primaryKey};
            String sortOrder = ArchiveDownInfoColumn.START_TIME + " DESC";
            Cursor cursor = PluginApplication.mApplication
                    .getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bean = new ArchiveDownloadFileBean();
                    queryDownloadFileBean(cursor, bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Sends one row through bulkInsert. Whether an existing (package_name, primary_key) row is
     * replaced is decided by the provider. start_time and update_time are always set to now.
     */
    public static void insertOrUpdate(ArchiveDownloadFileBean bean) {
        try {
            Uri uri = ArchiveDownInfoColumn.uri;

            ContentValues cv = new ContentValues();
            // useResult is stored in the result column and read back into the same field by
            // queryDownloadFileBean.
            cv.put(ArchiveDownInfoColumn.RESULT, bean.useResult);
            cv.put(ArchiveDownInfoColumn.PRIMARY_KEY, bean.primaryKey);
            cv.put(ArchiveDownInfoColumn.PACKAGE_NAME, bean.pkgName);
            cv.put(ArchiveDownInfoColumn.START_TIME, System.currentTimeMillis());
            cv.put(ArchiveDownInfoColumn.UPDATE_TIME, System.currentTimeMillis());
            cv.put(ArchiveDownInfoColumn.EXT, bean.getExt());
            PluginApplication.mApplication.getContentResolver().bulkInsert(uri, new ContentValues[]{cv});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the result column of rows matching both keys; start_time, update_time and ext are
     * not part of the values sent.
     */
    public static void updateResult(String packageName, String primaryKey, int result) {

        try {
            ContentResolver cr = PluginApplication.mApplication
                    .getContentResolver();
            Uri uri = ArchiveDownInfoColumn.uri;

            ContentValues cv = new ContentValues();
            cv.put(ArchiveDownInfoColumn.RESULT, result);

            String selection = String.format("%s= ? and %s =?", ArchiveDownInfoColumn.PACKAGE_NAME, ArchiveDownInfoColumn.PRIMARY_KEY);
            String[] selectionArgs = new String[]{packageName, primaryKey};
            cr.update(uri, cv, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Deletes the record keyed by packageName and primaryKey. If either key is empty, nothing is
     * sent to the resolver.
     */
    public static void deleteDownload(String packageName, String primaryKey) {

        if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            ContentResolver cr = PluginApplication.mApplication
                    .getContentResolver();
            Uri uri = ArchiveDownInfoColumn.uri;
            String where = String.format(" %s = ? and %s = ?", ArchiveDownInfoColumn.PACKAGE_NAME, ArchiveDownInfoColumn.PRIMARY_KEY);
            String[] selectionArgs = {packageName, primaryKey};
            cr.delete(uri, where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every record of packageName whatever its primary_key. An empty name returns early
     * without touching the table.
     */
    public static void deleteDownloadWithGamePackage(String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            ContentResolver cr = PluginApplication.mApplication
                    .getContentResolver();
            Uri uri = ArchiveDownInfoColumn.uri;
            String where = ArchiveDownInfoColumn.PACKAGE_NAME + " = ? ";
            String[] selectionArgs = {packageName};
            cr.delete(uri, where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills bean from the cursor's current row by column name. ext is kept raw and also parsed as
     * JSON into archiveBean, as the counterpart of bean.getExt() written by insertOrUpdate.
     * archiveFile is derived from primaryKey rather than stored.
     */
    static private void queryDownloadFileBean(Cursor cursor, ArchiveDownloadFileBean bean) {

        bean.useResult = ArchiveDownProvider.getColumnInt(cursor, ArchiveDownInfoColumn.RESULT);
        bean.primaryKey = ArchiveDownProvider.getColumnStr(cursor, ArchiveDownInfoColumn.PRIMARY_KEY);
        bean.pkgName = ArchiveDownProvider.getColumnStr(cursor, ArchiveDownInfoColumn.PACKAGE_NAME);
        bean.ext = ArchiveDownProvider.getColumnStr(cursor, ArchiveDownInfoColumn.EXT);
        bean.archiveFile = CacheUtils.getDownloadArchivePath(bean.primaryKey);
        bean.archiveBean = JSONUtils.getIns().parseObject(bean.ext, EntityArchiveBean.class);
    }

}
