/*
 * Builds a white card with 8dp rounded corners that stacks three views vertically: a centered
 * title, a notice text and a DownloadProcess bar. The constructor must set padding before calling
 * addTitleView, because the title's top margin reads getPaddingBottom(). This gives the title 22dp
 * of space above it, while the card itself has no top padding. Callers update the card with
 * setNotice, which returns this, and with setProgress, which forwards both values to the bar.
 */
package com.norvarix.plugin.core.widget.dlg.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

/**
 * Android插件化注入下载文件进度条View框架
 */
public class DlgProgressLayout extends CustomLinearLayout {

    /**
     * 下载提示信息
     */
    private TextView info;

    /**
     * 抽屉进度条区域标题
     */
    public TextView mTitleView;

    /**
     * 下载进度
     */
    public DownloadProcess process;

    /**
     * 构造函数
     */
    public DlgProgressLayout(Context context) {
        super(context);
        // 布局属性初始化
        setOrientation(VERTICAL);
        setBackground(new BackgroundDrawable(Color.WHITE).setRadius(DisplayUtils.getIns().dip2px(8)));
        // 左右padding
        final int paddingHor = DisplayUtils.getIns().dip2px(18);
        // 底部padding
        final int paddingBottom = DisplayUtils.getIns().dip2px(22);
        // Top padding is zero on purpose; the space above the title comes from its top margin
        // instead.
        setPaddingRelative(paddingHor, 0, paddingHor, paddingBottom);
        addTitleView(context);
        addContentView(context);
    }

    /**
     * 添加抽屉标题view
     */
    private void addTitleView(Context context) {
        mTitleView = new RLTTextView(context);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setTextSize(18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the card width and wraps
        // its text height.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        // Reads the 22dp bottom padding set in the constructor. If this ran before
        // setPaddingRelative, the margin would be 0.
        layoutParams.topMargin = getPaddingBottom();
        addView(mTitleView, layoutParams);
    }

    /**
     * 添加下载提示及进度条视图
     */
    private void addContentView(Context context) {
        info = new RLTTextView(context);
        info.setTextSize(14);
        info.setTextColor(0xFF333333);
        final int paddingVer = PaddingUtils.PADDING_20;
        info.setPadding(0, paddingVer, 0, paddingVer);
        addView(info, new LayoutParams(-1, -2));
        process = new DownloadProcess(context);
        // setNormal gives a red fill, white label text and a white rounded background. The bar is
        // given a fixed height of PaddingUtils.PADDING_16.
        process.setNormal();
        addView(process, new LayoutParams(-1, PaddingUtils.PADDING_16));
    }

    /**
     * 设置下载信息提示
     */
    public DlgProgressLayout setNotice(String notice) {
        if (info != null) {
            info.setText(notice);
        }
        // Returning this allows chaining, for example layout.setNotice(text).setProgress(5, 10).
        return this;
    }

    /**
     * 更新下载进度
     */
    public void setProgress(long process, long max) {
        if (this.process != null) {
            // Values pass through unchanged; DownloadProcess computes the percentage and treats a
            // max of 0 as 100.
            this.process.setInfo(process, max);
        }
    }

}
