/*
 * Loads named image resources as drawables through a lazily created singleton and caches each one
 * by its name. getDrawable(res) derives a target density from the screen density and delegates to
 * the protected overload, which on a cache miss fetches raw bytes from ResourceHelper, decodes
 * them with BitmapFactory, wraps them in a BitmapDrawable and stores it. The many icon getters
 * only choose a resource name, while getIconWaterMark1 and getIconDelete repeat the density step
 * and cast the result.
 */
package com.norvarix.plugin.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.helper.ResourceHelper;

import java.util.HashMap;

public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    private volatile static BitmapUtils mIns = null;

    /**
     * Protected, so subclasses can be built besides the instance getIns returns.
     */
    protected BitmapUtils() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance even if first
     * calls race.
     */
    public static BitmapUtils getIns() {
        if (mIns == null) {

            synchronized (BitmapUtils.class) {
                if (mIns == null) {
                    mIns = new BitmapUtils();
                }
            }
        }

        return mIns;
    }

    /**
     * Keyed by the exact string passed in, so a name with and without .png makes two entries; each
     * key maps to one Drawable shared by every caller, so changing its bounds or alpha affects all
     * of them.
     */
    private final HashMap<String, Drawable> mDrawableCache = new HashMap<>();

    public final Drawable getDrawable(String res) {
        float density = PluginApplication.mApplication.getResources()
                .getDisplayMetrics().density;
        // The cast binds before the division: density 3.0 gives 1080 / 3 = 360 and 2.75 gives 990
        // / 3 = 330, about 120 per unit of density.
        return getDrawable(res, (int) (density * 360) / 3);
    }

    /**
     * On a cache hit the density argument is ignored, so a drawable keeps the target density it
     * was first built with.
     */
    protected final Drawable getDrawable(String res, int density) {
        Drawable drawable = mDrawableCache.get(res);
        if (drawable != null) {
            return drawable;
        }
        // Only reached on a miss; the decode, wrap and density setting happen once per name.
        byte[] b = ResourceHelper.getIns().getBitmapData(res);
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        drawable = new BitmapDrawable(PluginApplication.mApplication.getResources(), bitmap);
        ((BitmapDrawable) drawable).setTargetDensity(density);
        mDrawableCache.put(res, drawable);
        return drawable;
    }

    public final Drawable getBox() {
        return getDrawable("ic_box");
    }

    public Drawable getIconDlgBack() {
        return getDrawable("ic_dlg_back");
    }

    public Drawable getIconBackWhite() {
        return getDrawable("back_icon");
    }

    public Drawable getIconDel() {
        return getDrawable("ic_circle_del");
    }

    public Drawable getIconDelGray() {
        return getDrawable("ic_circle_del_gray");
    }

    public Drawable getIconDataFail() {
        return getDrawable("icon_load_fail");
    }

    public Drawable getIconDataNone() {
        return getDrawable("ic_data_none");
    }

    public Drawable getIconClose() {
        return getDrawable("ic_dlg_close");
    }

    public final Drawable getDataFail() {
        return getDrawable("ic_data_fail.png");
    }

    public Drawable getClearIcon() {
        return getDrawable("icon_clear.png");
    }

    public Drawable getSearchIcon() {
        return getDrawable("ic_search.png");
    }

    public Drawable getIconWarm() {
        return getDrawable("ic_warm");
    }

    /**
     * Uses the same name as getIconPhotoSelect, so both return the one cached object; the unselect
     * pair below shares an object the same way.
     */
    public Drawable getIconTagSelect() {
        return getDrawable("ic_select_normal.png");
    }

    public Drawable getIconTagUnselect() {
        return getDrawable("ic_select_un.png");
    }

    public Drawable getIconPhotoSelect() {
        return getDrawable("ic_select_normal.png");
    }

    public Drawable getIconPhotoUnselect() {
        return getDrawable("ic_select_un.png");
    }

    public Drawable getIconCamera() {
        return getDrawable("ic_camera.png");
    }

    public Drawable getIconPlaceHolder() {
        return getDrawable("ic_placeholder.png");
    }

    public Drawable getIconArrowUp() {
        return getDrawable("ic_arrow_up.png");
    }

    public Drawable getIconArrowDown() {
        return getDrawable("ic_arrow_down.png");
    }

    /**
     * Repeats the density formula of getDrawable(String); the cast holds because every cached
     * entry is created as a BitmapDrawable.
     */
    public BitmapDrawable getIconWaterMark1() {
        float density = PluginApplication.mApplication.getResources()
                .getDisplayMetrics().density;
        int targetDensity = (int) (density * 360) / 3;
        Drawable drawable = getDrawable("ic_water_mark_1.png", targetDensity);
        return (BitmapDrawable) drawable;
    }

    public BitmapDrawable getIconDelete() {
        float density = PluginApplication.mApplication.getResources()
                .getDisplayMetrics().density;
        int targetDensity = (int) (density * 360) / 3;
        Drawable drawable = getDrawable("ic_del.png", targetDensity);
        return (BitmapDrawable) drawable;
    }

    public Drawable getIconTabArchiveSelect() {
        return getDrawable("ic_tab_archive_select");
    }

    public Drawable getIconTabArchiveUnselect() {
        return getDrawable("ic_tab_archive_unselect");
    }

    public Drawable getIconTabContentSelect() {
        return getDrawable("ic_tab_content_select");
    }

    public Drawable getIconTabContentUnselect() {
        return getDrawable("ic_tab_content_unselect");
    }

    public Drawable getIconTabMySelect() {
        return getDrawable("ic_tab_my_select");
    }

    public Drawable getIconTabMyUnselect() {
        return getDrawable("ic_tab_my_unselect");
    }

    public Drawable getIconQuestion() {
        return getDrawable("ic_question");
    }

    public Drawable getIconTabFeedBackSelect() {
        return getDrawable("ic_tab_feed_back_select");
    }

    public Drawable getIconTabFeedBackUnselect() {
        return getDrawable("ic_tab_feed_back_unselect");
    }

    public Drawable getIconAdd() {
        return getDrawable("ic_add");
    }

    public Drawable getIconArrowLeft() {
        return getDrawable("ic_arrow_left");
    }

    public Drawable getIconArrowDownDouble() {
        return getDrawable("ic_arrow_down_double");
    }

    public Drawable getIconSelect() {
        return getDrawable("ic_select");
    }

    public Drawable getIconAddBig() {
        return getDrawable("ic_add_big");
    }

    public Drawable getIconNoPicture() {
        return getDrawable("ic_no_picture");
    }

    public Drawable getIconFilePath() {
        return getDrawable("ic_filepath");
    }
}
