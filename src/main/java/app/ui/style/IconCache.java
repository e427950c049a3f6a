/*
 * Loads image bytes by name from ZipResources, decodes them into BitmapDrawables and keeps each
 * one in a map held by a lazily built singleton. Each named accessor passes a fixed file name to
 * getDrawable, which works out a target density from the display and hands off to loadDrawable.
 * loadDrawable returns the cached object when one exists; otherwise it decodes the bytes, sets the
 * density and stores the result.
 */
package app.ui.style;

import app.helper.ZipResources;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvarix.plugin.application.PluginApplication;

import java.util.HashMap;

public class IconCache {
    private static final String TAG = "c";
    /**
     * volatile plus the second null check inside the lock stop two threads from each building an
     * instance and let readers see a fully built one.
     */
    private static volatile IconCache instance;
    /**
     * Keyed by the exact name string passed in, so a name with and without ".png" would be two
     * entries; every decoded icon stays here for the life of the singleton.
     */
    private final HashMap<String, Drawable> drawableCache = new HashMap<>();

    public static IconCache getInstance() {
        if (instance == null) {
            synchronized (IconCache.class) {
                if (instance == null) {
                    instance = new IconCache();
                }
            }
        }
        return instance;
    }

    public Drawable selectIcon() { return getDrawable("ic_select"); }
    public Drawable tabArchiveSelectedIcon() { return getDrawable("ic_tab_archive_select"); }
    public Drawable tabArchiveUnselectedIcon() { return getDrawable("ic_tab_archive_unselect"); }
    public Drawable tabContentSelectedIcon() { return getDrawable("ic_tab_content_select"); }
    public Drawable tabContentUnselectedIcon() { return getDrawable("ic_tab_content_unselect"); }
    public Drawable tabFeedBackSelectedIcon() { return getDrawable("ic_tab_feed_back_select"); }
    public Drawable tabFeedBackUnselectedIcon() { return getDrawable("ic_tab_feed_back_unselect"); }
    public Drawable tabMySelectedIcon() { return getDrawable("ic_tab_my_select"); }
    public Drawable tabMyUnselectedIcon() { return getDrawable("ic_tab_my_unselect"); }

    /**
     * This method and selectNormalIcon pass the same name, so they return the same cached object;
     * selectUnPngIcon and selectUnIcon do the same.
     */
    public Drawable selectNormalPngIcon() { return getDrawable("ic_select_normal.png"); }
    public Drawable selectUnPngIcon() { return getDrawable("ic_select_un.png"); }
    public Drawable warmIcon() { return getDrawable("ic_warm"); }
    public BitmapDrawable waterMarkIcon() {
        // The cast holds because loadDrawable only creates and caches BitmapDrawable objects.
        return (BitmapDrawable) loadDrawable("ic_water_mark_1.png", (int) (360.0f * PluginApplication.mApplication.getResources().getDisplayMetrics().density) / 3);
    }

    public Drawable searchIcon() { return getDrawable("ic_search.png"); }
    public final Drawable boxIcon() { return getDrawable("ic_box"); }
    public Drawable clearIcon() { return getDrawable("icon_clear.png"); }
    public final Drawable dataFailIcon() { return getDrawable("ic_data_fail.png"); }

    public final Drawable getDrawable(String str) {
        // The target density is 360 × density cast to int, then integer-divided by 3: density 2.0
        // gives 720 / 3 = 240, while 1.33125 gives 479.25, cut to 479, then 159.
        return loadDrawable(str, (int) (360.0f * PluginApplication.mApplication.getResources().getDisplayMetrics().density) / 3);
    }

    // Decodes an image from the resource bundle once and caches it by name
    public final Drawable loadDrawable(String fileName, int density) {
        // On a hit the density argument is ignored, so the density of the first load for a name
        // stays. Every caller shares that one object, so changing its bounds or alpha affects
        // every view that uses it.
        Drawable cachedDrawable = drawableCache.get(fileName);
        if (cachedDrawable != null) {
            return cachedDrawable;
        }
        // Nothing is stored until decoding finishes, so a load that throws here leaves no entry
        // and is retried on the next call.
        byte[] drawableData = ZipResources.getInstance().getDrawableBytes(fileName);
        Resources resources = PluginApplication.mApplication.getResources();
        BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeByteArray(drawableData, 0, drawableData.length));
        // Sizes the drawable from this density rather than the device's own, which fixes its
        // intrinsic width and height.
        drawable.setTargetDensity(density);
        drawableCache.put(fileName, drawable);
        return drawable;
    }

    public Drawable addIcon() { return getDrawable("ic_add"); }
    public Drawable addBigIcon() { return getDrawable("ic_add_big"); }
    public Drawable arrowDownIcon() { return getDrawable("ic_arrow_down.png"); }
    public Drawable arrowDownDoubleIcon() { return getDrawable("ic_arrow_down_double"); }
    public Drawable arrowLeftIcon() { return getDrawable("ic_arrow_left"); }
    public Drawable arrowUpIcon() { return getDrawable("ic_arrow_up.png"); }
    public Drawable backIcon() { return getDrawable("back_icon"); }
    public Drawable cameraIcon() { return getDrawable("ic_camera.png"); }
    public Drawable dlgCloseIcon() { return getDrawable("ic_dlg_close"); }
    public Drawable loadFailIcon() { return getDrawable("icon_load_fail"); }
    public Drawable dataNoneIcon() { return getDrawable("ic_data_none"); }
    public Drawable circleDelIcon() { return getDrawable("ic_circle_del"); }
    public Drawable circleDelGrayIcon() { return getDrawable("ic_circle_del_gray"); }
    public BitmapDrawable delIcon() {
        return (BitmapDrawable) loadDrawable("ic_del.png", (int) (360.0f * PluginApplication.mApplication.getResources().getDisplayMetrics().density) / 3);
    }
    public Drawable dlgBackIcon() { return getDrawable("ic_dlg_back"); }
    public Drawable filepathIcon() { return getDrawable("ic_filepath"); }
    public Drawable noPictureIcon() { return getDrawable("ic_no_picture"); }
    public Drawable selectNormalIcon() { return getDrawable("ic_select_normal.png"); }
    public Drawable selectUnIcon() { return getDrawable("ic_select_un.png"); }
    public Drawable placeholderIcon() { return getDrawable("ic_placeholder.png"); }
    public Drawable questionIcon() { return getDrawable("ic_question"); }
}
