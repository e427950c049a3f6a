/*
 * Binds a PhotoBean thumbnail into a LinearLayout item in two steps. A first load reports the
 * resource, and its size sets the ratio of the child image view tagged "RecyclerImageView". The
 * thumbnail is then displayed into that view with rounded corners. The bound entity is kept so
 * that late results for a recycled holder are dropped.
 */
package com.norvarix.plugin.feature.adapter.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.glide.GlideDisplayImageOptionsUtils;
import com.norvarix.plugin.core.widget.icon.RecyclerImageView;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;

public class ImageHolder extends BaseNewHolder<PhotoBean, LinearLayout> {

    /**
     * The entity most recently bound here; the posted task compares against it by identity.
     */
    private PhotoBean mBoundEntity;


    public ImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setEntityData(PhotoBean entity, int index) {
        super.setEntityData(entity, index);
        mBoundEntity = entity;

        GlideDisplayImageOptionsUtils.loadImage(entity.thumbnail, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide, and the image view's ratio and
                // visibility stay unchanged.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                LinearLayout linearLayout = mViewBinding;
                // The layout must contain a RecyclerImageView tagged with this string; otherwise
                // the cast or the post call fails.
                RecyclerImageView imageView = (RecyclerImageView) linearLayout.findViewWithTag("RecyclerImageView");
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops when the holder was rebound to another entity after this load
                        // started, so an old thumbnail never replaces the new one.
                        if (mBoundEntity != entity) {
                            return;
                        }
                        // A resource that is neither a Drawable nor a Bitmap leaves both sizes at
                        // 0; an 800 by 600 bitmap gives setRatio(800, 600).
                        int width = 0, height = 0;
                        if (resource instanceof Drawable) {
                            Drawable drawable = (Drawable) resource;
                            width = drawable.getIntrinsicWidth();
                            height = drawable.getIntrinsicHeight();
                        } else if (resource instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) resource;
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        }
                        imageView.setRatio(width, height);
                        imageView.setVisibility(View.VISIBLE);
                        GlideDisplayImageOptionsUtils.displayImage(entity.thumbnail, imageView, GlideDisplayImageOptionsUtils._getRoundCorners());
                    }
                });
                return false;
            }
        });


    }


}
