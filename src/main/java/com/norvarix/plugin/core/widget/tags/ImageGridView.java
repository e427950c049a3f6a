/*
 * Fills the wrapping grid with images loaded through GlideDisplayImageOptionsUtils, either plain
 * images from URLs or checkable image tiles built from arbitrary entities. Both setters clear all
 * children first and add one view per list item in order. For tiles, the Holder supplies the image
 * URL and an optional size and is told of each selection change. Selection lives only in the check
 * views, so a new setImageDatas call resets it.
 */
package com.norvarix.plugin.core.widget.tags;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarix.plugin.core.glide.GlideDisplayImageOptionsUtils;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.List;

public class ImageGridView extends CustomTagsGridView {

    public ImageGridView(Context context) {
        super(context);
    }

    public void setImageUrls(Context context, List<String> beans, int defaultWidth, int defaultHeight) {
        removeAllViews();
        final int count = beans.size();
        for (int i = 0; i < count; i++) {
            String s = beans.get(i);
            ImageView iv = new ImageView(context);
            GlideDisplayImageOptionsUtils.displayImage(s, iv);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // A freshly created ImageView has no layout params, so the given default size is used.
            if (params == null) {
                params = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
            }
            addView(iv, params);
        }
    }

    /**
     * Adapter for setImageDatas: getWidth and getHeight give a size in pixels, and a value of 0 or
     * less means wrap content.
     */
    public interface Holder<T> {

        String getImageUrl(T entity);

        void selected(T entity, boolean isSelected);

        int getWidth();

        int getHeight();

    }

    /**
     * Holder base that leaves both sizes at 0, so tiles wrap their content.
     */
    public static abstract class SimpleHolder<T> implements Holder<T> {

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

    }

    public <T> void setImageDatas(Context context, List<T> beans, Holder<T> holder) {
        removeAllViews();
        final int count = beans.size();
        for (int i = 0; i < count; i++) {
            T t = beans.get(i);
            FrameLayout layout = new FrameLayout(context);
            ImageView iv = new ImageView(context);
            iv.setPadding(3, 3, 3, 3);
            View checkView = new ImageView(context);
            // A new view is not selected, so every tile starts with the unselected icon.
            checkView.setBackground(checkView.isSelected() ? BitmapUtils.getIns().getIconTagSelect() : BitmapUtils.getIns().getIconTagUnselect());
            int with = DisplayUtils.getIns().dip2px(37);
            layout.addView(iv, new LinearLayout.LayoutParams(with, with));
            layout.addView(checkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            // Without a holder the tile gets no image and no click handling.
            if (holder != null) {
                GlideDisplayImageOptionsUtils.displayImage(holder.getImageUrl(t), iv);
                layout.setOnClickListener(v -> {
                    // Toggles first, then reports and redraws from the new state, so
                    // holder.selected receives the value now shown.
                    checkView.setSelected(!checkView.isSelected());
                    holder.selected(t, checkView.isSelected());
                    checkView.setBackground(checkView.isSelected() ? BitmapUtils.getIns().getIconTagSelect() : BitmapUtils.getIns().getIconTagUnselect());
                });
            }
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params == null) {
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; a positive holder size replaces it on
                // that axis.
                int defaultWidth = -2;
                int defaultHeight = -2;
                if (holder != null && holder.getWidth() > 0) {
                    defaultWidth = holder.getWidth();
                }
                if (holder != null && holder.getHeight() > 0) {
                    defaultHeight = holder.getHeight();
                }
                params = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
            }
            addView(layout, params);
        }
    }

    @Override
    protected int getChildId() {
        return 0;
    }

}
