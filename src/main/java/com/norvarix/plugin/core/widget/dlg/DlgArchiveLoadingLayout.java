/*
 * Builds a white rounded card that stacks a square spinner above a centred notice text, with the
 * whole column centred. The notice view is public, so callers set the message after construction.
 */
package com.norvarix.plugin.core.widget.dlg;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

/**
 * Loading 状态
 */
public class DlgArchiveLoadingLayout extends LinearLayout {

    /**
     * Public so callers can set the message text. It is assigned in addNoticeLayout during
     * construction, so it is non-null once the constructor returns.
     */
    public TextView notice;

    public DlgArchiveLoadingLayout(Context context) {
        super(context);
        setBackground(new BackgroundDrawable(0xFFFFFFFF).setRadius(13));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(PaddingUtils.PADDING_20, PaddingUtils.PADDING_20, PaddingUtils.PADDING_20, PaddingUtils.PADDING_20);

        // The spinner is added before the notice, so in this vertical layout it sits above the
        // text.
        addProgressBarLayout(context);
        addNoticeLayout(context);
    }

    private void addProgressBarLayout(Context context) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        // The 82dp value is converted to pixels once and used for both sides, which keeps the
        // spinner square.
        int width = DisplayUtils.getIns().dip2px(82);
        addView(progressBar, new LinearLayout.LayoutParams(width, width));
    }

    private void addNoticeLayout(Context context) {
        notice = new RLTTextView(context);
        notice.setTextSize(14);
        notice.setTextColor(0xff333333);
        notice.setGravity(Gravity.CENTER);
        // The top padding is the only gap between the spinner and the text, because neither view
        // sets a margin.
        notice.setPadding(0, PaddingUtils.PADDING_13, 0, 0);
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
