/*
 * Frame layout holding one RecyclerImageView with a corner radius of 8. The image fills the width,
 * sizes its height to its content, sits centered and keeps a bottom margin; the view is public so
 * callers can load pictures into it.
 */
package com.norvarix.plugin.feature.adapter.photo;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norvarix.plugin.core.widget.icon.RecyclerImageView;
import com.norvarix.plugin.resource.PaddingUtils;

/**
 * 图片Item布局实现
 *
 */
public class DetailImageLayout extends FrameLayout {

    public RecyclerImageView imageView;

    public DetailImageLayout(Context context) {
        super(context);
        // Clears FrameLayout's skip-draw flag so that onDraw runs for this container.
        setWillNotDraw(false);
        addContentLayout(context);

    }

    private void addContentLayout(Context context) {

        imageView = new RecyclerImageView(context);
        imageView.setRadius(8);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.bottomMargin = PaddingUtils.PADDING_20;
        addView(imageView, layoutParams);
    }

}
