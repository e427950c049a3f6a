/*
 * Pages a list of PhotoBean through a ViewPager, with one PhotoView per position prebuilt in
 * mViews and filled from the bean's file path. Taps on or beside the photo, and long presses, go
 * to the ImagePagerAdapterAction. Every data change rebuilds the views and, because
 * getItemPosition returns POSITION_NONE, makes the pager recreate its pages. releaseRes drops the
 * list, views, context and action, so the adapter must not be used after it.
 */
package com.norvarix.plugin.feature.adapter.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Null-checked before each callback, so it may be absent or cleared by releaseRes.
     */
    private ImagePagerAdapterAction mAction;
    private String mTitle;
    private List<PhotoBean> mBeans;

    private ArrayList<PhotoView> mViews;
    private Context mContext;

    /**
     * @param beans 数据源
     */
    public ImagePagerAdapter(Context ctx, List<PhotoBean> beans, ImagePagerAdapterAction action) {
        mBeans = beans;
        mAction = action;
        mContext = ctx;
        mViews = new ArrayList<>();
        createImageView();
    }

    public void setTitle(String title) {
        mTitle = title;
    }


    @Override
    public int getCount() {

        return mBeans.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // A list size is never negative, so every page is reported as POSITION_NONE and is
        // recreated on notifyDataSetChanged.
        if (mBeans.size() >= 0) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each position owns the view at the same index, so mViews must hold at least getCount()
        // views; createImageView builds enough.
        PhotoView imageView = mViews.get(position);


        container.addView(imageView);

        PhotoBean bean = mBeans.get(position);
        ViewCompat.setTransitionName(imageView, bean.filePath);
        new GlideUtils.Builder().setObject(mContext).
                setModel(bean.filePath).
                setImageView(imageView).build();

        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                if (mAction != null) {
                    mAction.onPictureClick();
                }

            }
        });
        // PhotoView 1.2.4 has no onOutsidePhotoTap: a tap outside the photo goes to the view tap listener.
        imageView.setOnViewTapListener((view, x, y) -> {
            if (mAction != null) {
                mAction.onPictureClick();
            }
        });

        imageView.setOnLongClickListener(view -> {
            if (null != mAction) {
                mAction.onPictureLongClick(position);
            }
            // Returning true consumes the long press so that it does not also trigger a click.
            return true;
        });


        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        // Only detaches the view; it stays in mViews and is reused when that position is
        // instantiated again.
        container.removeView(imageView);
    }

    @Override
    public void notifyDataSetChanged() {
        // Views are rebuilt before the superclass notifies the pager, so recreated pages get fresh
        // views sized to the new list.
        createImageView();
        super.notifyDataSetChanged();
    }

    public void createImageView() {
        mViews.clear();

        // With two beans, three views are built (indices 0 to 2) while getCount stays 2; any other
        // count, including 0, builds exactly that many views.
        int count = mBeans.size();

        // 只有两张图时，多创建一个视图
        if (count == 2) {
            count = count + 1;
        }

        for (int i = 0; i < count; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            PhotoView mediaImageView = new PhotoView(mContext);
            mediaImageView.setLayoutParams(params);
            mediaImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mViews.add(mediaImageView);
        }
    }

    public void releaseRes() {
        mAction = null;
        if (mBeans != null) {
            // Clears the same list object that was passed to the constructor, so the caller's list
            // is emptied as well.
            mBeans.clear();
            mBeans = null;
        }
        if (mViews != null) {
            mViews.clear();
            mViews = null;
        }
        mContext = null;
    }

    public interface ImagePagerAdapterAction {
        void onPictureClick();

        void onPictureLongClick(int position);

        void onPictureReady();
    }

}
