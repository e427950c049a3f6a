/*
 * Pager adapter for a PhotoBean list owned by the caller. It keeps a pool of four d_2 views and
 * loads each photo's uriStr into one of them through ImageManager. Long presses are consumed, and
 * the listener passed to f does nothing. The pool is rebuilt in the constructor and on every
 * notifyDataSetChanged, and getItemPosition makes the pager recreate each page. release clears the
 * shared list and the pool and nulls the context, after which getCount reports 0.
 */
package app.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvarix.plugin.bean.community.PhotoBean;

import app.common.ImageManager;

import e.a.a.a.d_2;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailPagerAdapter extends PagerAdapter {

    private List<PhotoBean> photos;
    private Context context;
    private ArrayList<ImageView> pageViews;

    public ThumbnailPagerAdapter(Context context, List<PhotoBean> beans) {

        photos = beans;
        this.context = context;
        pageViews = new ArrayList<>();
        rebuildPages();
    }

    // four page views are reused for all positions
    public void rebuildPages() {
        pageViews.clear();

        for (int i = 0; i < 4; i++) {
            d_2 contentView = new d_2(context);
            contentView.C(0.5f);
            pageViews.add(contentView);
        }

    }

    public void release() {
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


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // photos is null after release, so the count falls to 0 here instead of failing.
        if (photos == null || photos.isEmpty()) {
            return 0;
        }
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A size is never negative, so every page is reported as POSITION_NONE and is instantiated
        // again after a data change.
        if (pageViews.size() >= 0) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages attached at the same time must fall on different remainders. Up to four
        // consecutive positions do, for example positions 3 to 6 use views 3, 0, 1 and 2.
        int index = position % 4;
        ImageView v = pageViews.get(index);
        container.addView(v);

        PhotoBean bean = photos.get(position);
        new ImageManager()
                .setContext(context)
                .setModel(bean.uriStr)
                .setImageView(v)
                .into2();
        // Returning true consumes the long press, so nothing else reacts to it.
        v.setOnLongClickListener(p -> true);
        ((d_2)v).f((view, x, y) -> {});
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // The pool is rebuilt before the base notification, so the pages recreated after it use
        // fresh views.
        rebuildPages();
        super.notifyDataSetChanged();
    }
}
