/*
 * Launches activities and passes results and binders between them through Intent extras under the
 * shared key names declared here. Every startActivity and startActivityForResult overload funnels
 * into checkIntent, which, when the intent has no component yet, points it at BNAcn and records
 * the requested class name and title as the F_CLASS and F_TITLE extras. A null Context passed to
 * startActivity falls back to the one held by SimpleActivityLifecycleCallbacks. putBinder and
 * getBinder store and read an IBinder in a Bundle under the BINDER key.
 */
package com.norvarix.plugin.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.core.app.BundleCompat;

import com.norvarix.plugin.bcm.BNAcn;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;

public class ModuleUtils {
    public static final String ACTION_NAME = "action_name";
    public static final String STATUS = "status";
    public static final String VERSION_CODE = "version_code";
    public static final String COVER_FILE_PATH = "cover_file_path";
    public static final String VIDEO_FILE_PATH = "video_file_path";
    public static final String KEY_FILE_EXIST = "file_exists";
    public static final String KEY_IS_ARCHIVE = "is_archive";
    public static final String KEY_IS_DATA = "is_data";
    public static final String TYPE = "type";
    public static final String DATA = "data";
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String ACCOUNT = "account";
    public static final String CATEGORY_ID = "category_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String F_CLASS = "f_class";
    public static final String F_TITLE = "f_title";
    public static final String F_TRANSLUCENT = "f_translucent";
    public static final String TITLE_LINEAR = "title_linear";
    public static final String TOAST = "toast";
    public static final String HAS_TITLE = "has_title";
    public static final String HAS_USER = "has_user";
    public static final String HAS_DETAIL = "has_detail";
    public static final String HAS_LOADING = "has_loading";
    public static final String INDEX_MAIN = "index_main";
    public static final String MAP_ID = "map_id";
    public static final String SUPPORT_CAMERA = "support_camera";
    public static final String HIDE_NAV = "hide_nav";
    public static final String BINDER = "binder";
    public static final String URL = "url";
    public static final String KEYWORD = "keyword";
    public static final String SEARCH_TYPE = "search_type";
    public static final String DATA_SELECTED = "data_selected";
    public static final String TYPE_NUM = "num";
    public static final String TYPE_MAX_NUM = "max_num";
    public static final String TYPE_MAX_SIZE = "max_size";
    public static final String SORT_BY = "sort_by";
    /**
     * The two orientation values to store under the ORIENTATION key: 2 for vertical, 1 for
     * landscape.
     */
    public static final int ORIENTATION_VERTICAL = 2;
    public static final int ORIENTATION_LANDSPACE = 1;
    public static final String ORIENTATION = "orientation";
    private static final String TAG = ModuleUtils.class.getSimpleName();
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes.
     */
    public static final long MAX_PIC_SIZE = 1024 * 1024 * 5;

    public static void startActivity(Context ac, Class<?> f) {
        startActivity(ac, f, "");
    }

    public static void startActivity(Context ac, Class<?> f, Intent intent) {
        startActivity(ac, f, "", intent);
    }

    /**
     * A single tag is used as both title and activity tag.
     */
    public static void startActivity(Context ac, Class<?> f, String tag) {
        startActivity(ac, f, tag, tag);
    }

    public static void startActivity(Context ac, Class<?> f, String tag, Intent intent) {
        startActivity(ac, f, tag, tag, intent);
    }


    protected static void startActivity(Context ac, Class<?> f, String titleTag, String activityTag) {
        Intent intent = new Intent();
        startActivity(ac, f, titleTag, activityTag, intent);
    }

    /**
     * checkIntent is handed the Context as resolved here, so a null caller still gets a valid
     * context for setClass.
     */
    protected static void startActivity(Context ac, Class<?> f, String titleTag, String activityTag, Intent mIntent) {
        if (ac == null) {
            ac = SimpleActivityLifecycleCallbacks.getIns().getContext();
        }
        checkIntent(ac, mIntent, f, titleTag);
        startActivity(ac, mIntent);
    }

    /**
     * Returns false instead of throwing when the launch fails, such as when the fallback context
     * is also null.
     */
    public static boolean startActivity(Context ac, Intent mIntent) {
        try {
            if (ac == null) {
                ac = SimpleActivityLifecycleCallbacks.getIns().getContext();
            }
            if (ac instanceof Activity) {
                ac.startActivity(mIntent);
            } else {
                // Starting from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
                // or Android throws; the flag is added to the caller's own Intent.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ac.startActivity(mIntent);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void startActivityForResult(Activity ac, Class<?> f, int requestCode) {
        Intent mIntent = new Intent();
        startActivityForResult(ac, f, "", mIntent, requestCode);
    }

    public static void startActivityForResult(Activity ac, Class<?> f, Intent mIntent, int requestCode) {
        startActivityForResult(ac, f, "", mIntent, requestCode);
    }

    public static void startActivityForResult(Activity ac, Class<?> f, String tag, int requestCode) {
        Intent mIntent = new Intent();
        startActivityForResult(ac, f, tag, mIntent, requestCode);
    }

    /**
     * Unlike startActivity, this path does no null fallback and catches nothing, so ac must be a
     * live Activity.
     */
    public static void startActivityForResult(Activity ac, Class<?> f, String tag, Intent mIntent, int requestCode) {
        checkIntent(ac, mIntent, f, tag);
        ac.startActivityForResult(mIntent, requestCode);
    }

    private static void checkIntent(Context ac, Intent mIntent, Class<?> f, String tag) {
        // An intent that already names a component keeps it; only the extras below are added.
        if (mIntent.getComponent() == null && mIntent.getComponent() == null) {
            mIntent.setClass(ac, BNAcn.class);
        }
        // f must not be null; its getName() result is the value the launched screen receives as
        // F_CLASS.
        mIntent.putExtra(F_CLASS, f.getName());
        mIntent.putExtra(F_TITLE, tag);
    }

    protected static String getString(Context ac, int resId) {
        return ac.getResources().getString(resId);
    }

    /**
     * Sets the result before finish(), since a result set after finishing does not reach the
     * caller.
     */
    public static void setResultOk(Activity ac) {
        ac.setResult(Activity.RESULT_OK);
        ac.finish();
    }

    public static void setResultOk(Activity ac, Intent intent) {
        ac.setResult(Activity.RESULT_OK, intent);
        ac.finish();
    }

    /**
     * A null interface adds nothing to the intent, so getBinder on the receiving side returns
     * null.
     */
    public static void putBinder(Intent intent, IInterface iIface) {
        if (iIface != null) {
            Bundle mBundle = new Bundle();
            BundleCompat.putBinder(mBundle, BINDER, iIface.asBinder());
            intent.putExtras(mBundle);
        }
    }

    /**
     * Reads the key written by putBinder; the Bundle is usually the receiving intent's extras.
     */
    public static IBinder getBinder(Bundle mBundle) {
        return BundleCompat.getBinder(mBundle, BINDER);
    }
}
