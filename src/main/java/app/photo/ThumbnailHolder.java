/*
 * Binds a PhotoBean thumbnail into a LinearLayout row in two steps. A Glide preload first learns
 * the image's size. Then, on the view's message queue, the PaddedRatioImageView found by its tag
 * gets that width and height, is made visible, and is loaded for display. boundBean records the
 * bean of the latest bind, so a preload that finishes after the holder was rebound does nothing.
 */
package app.photo;

import app.main.core.ui.loader.ImageLoader;
import app.gallery.adapter.BeanViewHolder;
import app.ui.image.PaddedRatioImageView;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvarix.plugin.bean.community.PhotoBean;

public class ThumbnailHolder extends BeanViewHolder<PhotoBean, LinearLayout> {

    private PhotoBean boundBean;

    public ThumbnailHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PhotoBean bean, int position) {
        super.bind(bean, position);
        boundBean = bean;
        // resolve the image size first, then size the view and display the thumbnail
        ImageLoader.preload(bean.thumbnail, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling. The view keeps
                // its earlier size and visibility.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The row must contain a view tagged RecyclerImageView, or the lookup finds
                // nothing.
                final PaddedRatioImageView view = (PaddedRatioImageView) getItemView(ThumbnailHolder.this).findViewWithTag("RecyclerImageView");
                view.post(() -> {
                    // Identity check: if the holder was bound to another bean in the meantime,
                    // this late callback is dropped.
                    if (boundBean != bean) {
                        return;
                    }
                    // The sizes stay 0 for a resource that is neither a Drawable nor a Bitmap. For
                    // example, a 400x300 bitmap leads to setImageSize(400, 300).
                    int w = 0, h = 0;
                    if (resource instanceof Drawable) {
                        w = ((Drawable) resource).getIntrinsicWidth();
                        h = ((Drawable) resource).getIntrinsicHeight();
                    } else if (resource instanceof Bitmap) {
                        w = ((Bitmap) resource).getWidth();
                        h = ((Bitmap) resource).getHeight();
                    }
                    view.setImageSize(w, h);
                    view.setVisibility(View.VISIBLE);
                    // A second load of the same thumbnail, this time into the view that now has
                    // its size.
                    ImageLoader.display(bean.thumbnail, view, ImageLoader.defaultOptions());
                });
                // Returning false lets the preload's own target receive the resource as well.
                return false;
            }
        });
    }

    public static View getItemView(ThumbnailHolder holder) {
        return holder.rootView;
    }
}
