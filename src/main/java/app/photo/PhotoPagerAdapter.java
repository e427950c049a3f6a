/*
 * Supplies pager pages for a PhotoBean list owned by the caller, one prebuilt d_2 view per photo.
 * Each photo is loaded through ImageManager, and its file path is also used as the page's
 * transition name. rebuildPages recreates the views; it runs in the constructor and again on every
 * notifyDataSetChanged. Taps are reported through onPageTap, and long presses through
 * onPageSelected2 with the position. release drops the listener, clears the shared list and the
 * views, and nulls the context, so the adapter must not be used afterwards.
 */
package app.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.norvarix.plugin.bean.community.PhotoBean;

import app.common.ImageManager;

import e.a.a.a.d_2;
import e.a.a.a.e_2;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<PhotoBean> photos;
    private String title;
    private Context context;
    private PagerActionListener listener;
    private ArrayList<d_2> pageViews;

    public interface PagerActionListener {
        void onPageTap();

        void onPageLongPress();

        void onPageSelected2(int position);
    }

    public PhotoPagerAdapter(Context context, List<PhotoBean> beans, PagerActionListener action) {

        photos = beans;
        this.listener = action;
        this.context = context;
        pageViews = new ArrayList<>();
        rebuildPages();
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private boolean  onPhotoLongPress(int pos, View v) {
        if (listener != null) {
            listener.onPageSelected2(pos);
        }
        return true;
    }

    public void rebuildPages() {
        pageViews.clear();
        int count = photos.size();
        // one extra page view is created when there are exactly two photos
        if (count==2){
            count++;
        }
        for (int i = 0; i < count; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            d_2 contentView = new d_2(context);
            contentView.setLayoutParams(params);
            contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pageViews.add(contentView);
        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is the object that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A size is never negative, so this always returns POSITION_NONE. On each data change the
        // pager therefore discards every page and instantiates it again from the rebuilt views.
        if (photos.size() >= 0) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Views are indexed by page position. The view is attached here and detached in
        // destroyItem.
        d_2 v = pageViews.get(position);
        container.addView(v);

        PhotoBean bean = photos.get(position);
        // Naming the page by its file path lets a shared-element transition match it to another
        // view with the same name.
        ViewCompat.setTransitionName(v, bean.filePath);
        new ImageManager()
                .setContext(context)
                .setModel(bean.filePath)
                .setImageView(v)
                .into2();

        // Both callbacks of the listener passed to y report onPageTap, and the coordinates are
        // ignored.
        v.y(new e_2.e_3() {

            @Override
            public void a(View view, float x, float y) {
                if (listener != null) {
                    listener.onPageTap();
                }
            }

            @Override
            public void b() {
                if (listener != null) {
                    listener.onPageTap();
                }
            }
        });
        v.setOnLongClickListener(p -> onPhotoLongPress(position, p));
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // The views must be rebuilt before the base notification. Otherwise pages instantiated
        // after items were added would index past the end of pageViews.
        rebuildPages();
        super.notifyDataSetChanged();
    }


    public void release() {
        listener = null;
        // The null checks let release run a second time without failing.
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }

        context = null;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public static PagerActionListener getListener(PhotoPagerAdapter pagerAdapter) {
        return pagerAdapter.listener;
    }
}
