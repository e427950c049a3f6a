/*
 * Reads and writes archive download records through the content resolver at
 * ArchiveDownContract.CONTENT_URI, turning rows into ArchiveDownloadFileBean objects and back.
 * Inserts and updates write columns from a bean or a result code, and every read goes through
 * readBean, which also rebuilds the archive file path and the parsed module info. Reads cover
 * either the package of the running application or all rows, newest start time first. Every method
 * catches and prints exceptions instead of throwing, so a failure shows up only as an empty list,
 * a null bean or an unchanged table.
 */
package app.archive.cache;

import app.clean.rules.ModuleInfo;
import app.common.JsonParser;
import app.common.PluginPaths;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.p.BaseProvider;

import java.util.ArrayList;

public class ArchiveDownDao {


    /**
     * Stamps start and update time with the same current time and stores the bean's ext JSON,
     * which readBean later parses back into ModuleInfo.
     */
    public static void insert(ArchiveDownloadFileBean fileBean) {
        try {

            ContentResolver contentResolver = PluginApplication.mApplication.getContentResolver();
            Uri uri = ArchiveDownContract.CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put(ArchiveDownContract.COLUMN_RESULT, fileBean.result);
            contentValues.put(ArchiveDownContract.COLUMN_PRIMARY_KEY, fileBean.primaryKey);
            contentValues.put(ArchiveDownContract.COLUMN_PACKAGE_NAME, fileBean.packageName);
            contentValues.put(ArchiveDownContract.COLUMN_START_TIME, System.currentTimeMillis());
            contentValues.put(ArchiveDownContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
            contentValues.put(ArchiveDownContract.COLUMN_EXT, fileBean.toExtJson());
            // The single row is sent through bulkInsert as a one-element array; what happens when
            // a row with the same package name and primary key already exists is decided by the
            // provider.
            contentResolver.bulkInsert(uri, new ContentValues[]{contentValues});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询当前包名下的所有记录，按开始时间倒序
     */
    public static ArrayList<ArchiveDownloadFileBean> listCurrentPackage() {
        ArrayList<ArchiveDownloadFileBean> arrayList = new ArrayList<>();
        String currentPackage = PluginApplication.getIns().getPackageName();
        if (TextUtils.isEmpty(currentPackage)) {
            return arrayList;
        }
        Cursor cursor = null;

        try {

            Uri uri = ArchiveDownContract.CONTENT_URI;
            String where = String.format(" %s = ? ", ArchiveDownContract.COLUMN_PACKAGE_NAME);
            String[] arg = new String[]{currentPackage};
            cursor = PluginApplication.mApplication.getContentResolver().query(uri, null, where, arg, ArchiveDownContract.COLUMN_START_TIME + " DESC");
            if (cursor != null) {
                // On an empty cursor moveToFirst fails but isAfterLast is already true, so the
                // loop body never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveDownloadFileBean fileBean = new ArchiveDownloadFileBean();
                    readBean(cursor, fileBean);
                    arrayList.add(fileBean);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 获取当前包名下指定主键的记录
     *
     * @param userPK 主键
     * @return 找不到时返回 null
     */
    public static ArchiveDownloadFileBean queryByKey(String userPK) {
        String currentPackage = PluginApplication.getIns().getPackageName();
        if (TextUtils.isEmpty(currentPackage)) {
            return null;
        }
        Cursor cursor = null;
        ArchiveDownloadFileBean fileBean = null;
        try {
            Uri uri = ArchiveDownContract.CONTENT_URI;
            String where = String.format(" %s = ? and %s = ?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY);
            String[] arg = new String[]{currentPackage, userPK};
            cursor = PluginApplication.mApplication.getContentResolver().query(uri, null, where, arg, ArchiveDownContract.COLUMN_START_TIME + " DESC");
            if (cursor != null) {
                // Only the first row is read; under the table definition in ArchiveDownContract
                // the key is package name plus primary key, so this where clause can match at most
                // one row.
                if (cursor.moveToFirst()) {
                    fileBean = new ArchiveDownloadFileBean();
                    readBean(cursor, fileBean);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileBean;
    }

    /**
     * Unlike listCurrentPackage, applies no where clause, so rows of every package are returned,
     * newest start time first.
     */
    public static ArrayList<ArchiveDownloadFileBean> listAll() {
        ArrayList<ArchiveDownloadFileBean> arrayList = new ArrayList<>();

        Cursor cursor = null;
        try {
            Uri uri = ArchiveDownContract.CONTENT_URI;
            cursor = PluginApplication.mApplication.getContentResolver().query(uri, null, null, null, ArchiveDownContract.COLUMN_START_TIME + " DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveDownloadFileBean fileBean = new ArchiveDownloadFileBean();
                    readBean(cursor, fileBean);
                    arrayList.add(fileBean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Copies the four stored columns into the bean and derives two more: archiveFile is computed
     * from the primary key rather than read from the table, and moduleInfo is parsed from the ext
     * text that insert wrote.
     */
    private static void readBean(Cursor cursor, ArchiveDownloadFileBean fileBean) {
        fileBean.result = BaseProvider.getInt(cursor, ArchiveDownContract.COLUMN_RESULT);
        fileBean.primaryKey = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_PRIMARY_KEY);
        fileBean.packageName = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_PACKAGE_NAME);
        fileBean.ext = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_EXT);
        fileBean.archiveFile = PluginPaths.getArchiveFile(fileBean.primaryKey);
        fileBean.moduleInfo = (ModuleInfo) JsonParser.getInstance().fromJson(fileBean.ext, ModuleInfo.class);

    }

    /**
     * Rewrites only the result column of the row matching the given package and key; start and
     * update times stay as they were, and when no row matches nothing changes.
     */
    public static void updateResult(String currentPackage, String key, int result) {
        try {
            ContentResolver contentResolver = PluginApplication.mApplication.getContentResolver();
            Uri uri = ArchiveDownContract.CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put(ArchiveDownContract.COLUMN_RESULT, result);
            contentResolver.update(uri, contentValues, String.format("%s= ? and %s =?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY), new String[]{currentPackage, key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The package is passed in rather than taken from the running application, so records of any
     * package can be removed, and an empty package or key returns without touching the table.
     */
    public static void deleteByKey(String currentPackage, String userPK) {
        if (TextUtils.isEmpty(userPK) || TextUtils.isEmpty(currentPackage)) {
            return;
        }
        try {
            PluginApplication.mApplication.getContentResolver().delete(ArchiveDownContract.CONTENT_URI, String.format(" %s = ? and %s = ?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY), new String[]{currentPackage, userPK});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes every record of the given package; the empty check keeps a blank name from reaching
     * the provider and matching nothing.
     */
    public static void deleteByPackage(String currentPackage) {
        if (TextUtils.isEmpty(currentPackage)) {
            return;
        }
        try {
            PluginApplication.mApplication.getContentResolver().delete(ArchiveDownContract.CONTENT_URI, ArchiveDownContract.COLUMN_PACKAGE_NAME + " = ? ", new String[]{currentPackage});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
