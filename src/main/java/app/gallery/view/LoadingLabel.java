/*
 * Builds a centred vertical tile with a stroked background, a 16 dp icon and a small grey title
 * beneath it, at a 65 dp minimum size. About 100 ms after construction, applySize rewrites the
 * layout params to exactly 65 dp square.
 */
package app.gallery.view;

import app.common.ScreenMetrics;
import app.ui.style.BackgroundDrawable;
import app.ui.style.Dimens;
import app.ui.style.IconCache;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLabel extends LinearLayout {

    public LoadingLabel(Context context, String title) {
        super(context);
        initViews(title);
        // applySize reads getLayoutParams, which only carries the parent's params once the label
        // has been added to a parent. The delay lets the caller add it first.
        postDelayed(() -> {
            applySize();
        }, 100);
    }

    private void initViews(String title) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(ScreenMetrics.getInstance().dpToPx(65));
        setMinimumWidth(ScreenMetrics.getInstance().dpToPx(65));
        setPadding(Dimens.DP_10, Dimens.DP_14, Dimens.DP_10, Dimens.DP_14);
        setBackground(BackgroundDrawable.createStrokeBackground(8, 0xffeeeeee));
        ImageView imageView = new ImageView(getContext());
        imageView.setBackground(IconCache.getInstance().addBigIcon());
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenMetrics.getInstance().dpToPx(16), ScreenMetrics.getInstance().dpToPx(16));
        imgParams.bottomMargin = Dimens.DP_5;
        addView(imageView, imgParams);
        TextView tv = new TextView(getContext());
        tv.setTextSize(11);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xffc6c6c6);
        addView(tv);
    }

    private void applySize() {
        try {
            // The cast assumes AbsListView params. Inside a LinearLayout parent it throws
            // ClassCastException, and the catch retries with LinearLayout params.
            AbsListView.LayoutParams labelParams = (AbsListView.LayoutParams) getLayoutParams();
            labelParams.width = labelParams.height = ScreenMetrics.getInstance().dpToPx(65);
            setLayoutParams(labelParams);
        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) getLayoutParams();
            labelParams.width = labelParams.height = ScreenMetrics.getInstance().dpToPx(65);
            setLayoutParams(labelParams);
        }
    }
}
