/*
 * Builds a 65dp square frame holding a square image that fills it and a delete badge at the top
 * end corner. The badge starts GONE; callers reach both children through the public fields to load
 * the image and show the badge.
 */
package app.ui.detail;

import app.common.ScreenMetrics;
import app.ui.image.RatioImageView;
import app.ui.style.IconCache;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ProgressThumbnail extends FrameLayout {
    public RatioImageView progressView;
    public ImageView badge;

    public ProgressThumbnail(@NonNull Context context) {
        super(context);
        initViews(context);
        int size = ScreenMetrics.getInstance().dpToPx(65.0F);
        // Fixes its own size here through FrameLayout params rather than leaving it to the parent.
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    private void initViews(Context context) {
        progressView = new RatioImageView(context);
        // Equal ratio values keep the image square.
        progressView.setRatioX(65);
        progressView.setRatioY(65);
        addView(progressView, new FrameLayout.LayoutParams(-1, -1));
        badge = new ImageView(context);
        badge.setBackground(IconCache.getInstance().circleDelIcon());
        badge.setVisibility(GONE);
        LayoutParams params = new LayoutParams(-2, -2, Gravity.END);
        addView(badge, params);
    }

    public static ProgressThumbnail create(Context context) {
        return new ProgressThumbnail(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
