/*
 * Pages a list of PhotoBean through a ViewPager using a fixed pool of four zoomable PhotoViews
 * with a minimum scale of 0.5, loading each bean's URI string. Long presses are consumed and view
 * taps do nothing. Data changes rebuild the pool and recreate every page, and releaseRes empties
 * the caller's list and drops all references.
 */
package com.norvarix.plugin.feature.adapter.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class LargeImageAdapter extends PagerAdapter {
    private List<PhotoBean> mBeans;

    private ArrayList<ImageView> mViews;
    private Context mContext;

    /**
     * @param beans 数据源
     */
    public LargeImageAdapter(Context ctx, List<PhotoBean> beans) {
        mBeans = beans;
        mContext = ctx;
        mViews = new ArrayList<>();
        createImageView();
    }

    @Override
    public int getCount() {

        // A null list and an empty list both count as zero pages.
        if (mBeans == null || mBeans.isEmpty()) {
            return 0;
        }

        return mBeans.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // This condition is never false for a list size, so every page is recreated on
        // notifyDataSetChanged.
        if (mViews.size() >= 0) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are shared by position modulo 4; for example, positions 1 and 5 both use
        // mViews.get(1).
        int index = position % 4;
        ImageView imageView = mViews.get(index);
        container.addView(imageView);
        PhotoBean bean = mBeans.get(position);
        new GlideUtils.Builder().setObject(mContext).
                setModel(bean.uriStr).
                setImageView(imageView).build();
        imageView.setOnLongClickListener(view -> {
            return true;
        });
        ((PhotoView) imageView).setOnViewTapListener((view, v, v1) -> {

        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the pool for the next position with the same
        // remainder.
        container.removeView((View) object);

    }

    @Override
    public void notifyDataSetChanged() {
        createImageView();
        super.notifyDataSetChanged();
    }

    public void createImageView() {
        mViews.clear();
        // The pool size stays at 4 whatever the list length, matching the modulo in
        // instantiateItem.
        for (int i = 0; i < 4; i++) {
            PhotoView pic_img = new PhotoView(mContext);
            pic_img.setMinimumScale(0.5f);
            mViews.add(pic_img);
        }


    }

    public void releaseRes() {

        if (mBeans != null) {
            mBeans.clear();
            mBeans = null;
        }
        if (mViews != null) {
            mViews.clear();
            mViews = null;
        }
        mContext = null;
    }

}
