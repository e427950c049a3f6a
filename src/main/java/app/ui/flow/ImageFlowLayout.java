/*
 * Fills a flow layout with image items, either as selectable tiles built from a holder or as plain
 * images from a URL list. populate wraps each item in a frame that stacks the image with a
 * selection marker at its end edge. Tapping the frame flips the marker, tells the holder and swaps
 * the marker icon. Both calls remove the existing children first, so each call replaces the whole
 * contents.
 */
package app.ui.flow;

import app.common.ScreenMetrics;
import app.image.ImageLoader;
import app.ui.style.IconCache;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class ImageFlowLayout extends FlowLayout {

    /**
     * Supplies an item's image URL, receives selection changes, and gives a preferred item size in
     * which only a positive value counts.
     */
    public interface Holder<T> {
        String getImageUrl(T data);
        void onItemSelected(T item, boolean selected);
        int getWidth();
        int getHeight();
    }

    /**
     * A zero size makes populate fall back to wrap content for that dimension.
     */
    public abstract static class BaseHolder<T> implements Holder<T> {
        @Override
        public int getWidth() {
            return 0;
        }
        @Override
        public int getHeight() {
            return 0;
        }
    }

    public ImageFlowLayout(Context context) {
        super(context);
    }

    @Override
    public int getFlowMode() {
        return 0;
    }

    public <T> void populate(Context context, List<T> list, final Holder<T> holder) {
        removeAllViews();
        for (int pos = 0, size = list.size(); pos < size; pos++) {
            final T item = list.get(pos);
            final FrameLayout layout = new FrameLayout(context);
            final ImageView imageView = new ImageView(context);
            imageView.setPadding(3, 3, 3, 3);
            final ImageView selectDrawable = new ImageView(context);
            selectDrawable.setBackground(selectDrawable.isSelected() ?
                    IconCache.getInstance().selectNormalPngIcon() : IconCache.getInstance().selectUnPngIcon());
            // Side length in pixels, converted from 37 dp, used for both the image's width and its
            // height.
            int wh = ScreenMetrics.getInstance().dpToPx(37f);
            final LayoutParams imageViewParams = new LayoutParams(wh, wh);
            layout.addView(imageView, imageViewParams);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END);
            layout.addView(selectDrawable, params);
            // With a null holder no image is loaded and the frame gets no click listener, so the
            // marker cannot be toggled.
            if (holder != null) {
                ImageLoader.display(holder.getImageUrl(item), imageView);
                layout.setOnClickListener(view -> {
                    // The state is flipped before the holder is told, so onItemSelected receives
                    // the new state.
                    selectDrawable.setSelected(!selectDrawable.isSelected());
                    holder.onItemSelected(item, selectDrawable.isSelected());
                    selectDrawable.setBackground(selectDrawable.isSelected() ?
                            IconCache.getInstance().selectNormalPngIcon() : IconCache.getInstance().selectUnPngIcon());
                });
            }
            // The image view already holds the parameters it was added to the frame with, and the
            // frame is added to this layout with them, so each tile takes the image's square size.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                int w = holder.getWidth() > 0 ? holder.getWidth() : LayoutParams.WRAP_CONTENT;
                int h = holder.getHeight() > 0 ? holder.getHeight() : LayoutParams.WRAP_CONTENT;
                layoutParams = new LayoutParams(w, h);
            }
            addView(layout, layoutParams);
        }
    }

    public void populateUrls(Context context, List<String> urls, int width, int height) {
        removeAllViews();
        for (int pos = 0, size = urls.size(); pos < size; pos++) {
            final String item = urls.get(pos);
            final ImageView imageView = new ImageView(context);
            ImageLoader.display(item, imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A newly created view has no layout parameters yet, so each image is sized to the
            // given width and height.
            if (layoutParams == null) {
                layoutParams = new LayoutParams(width, height);
            }
            addView(imageView, layoutParams);
        }
    }

}
