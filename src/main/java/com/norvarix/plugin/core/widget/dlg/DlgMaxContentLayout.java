package com.norvarix.plugin.core.widget.dlg;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Content column of a dialog layout. When its height is not fixed by its parent, it grows with
 * its content up to the shorter side of the screen, the same height cap the dialogs use.
 */
public class DlgMaxContentLayout extends LinearLayout {

    public DlgMaxContentLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int maxHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // UNSPECIFIED has no size of its own, so the cap alone applies.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
