/*
 * An abstract base for dialog pages that adds a title bar and a divider. When addContentItem is
 * called, it caches the configuration and then builds a title row, with a back icon and a centred
 * title, inside mDlgMaxContentLayout. It then adds a divider to the content layout it was given.
 * Subclasses can override getTitle and use the addMarginView helpers to insert vertical spacers.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.listener.OnDestroyListener;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.icon.BackIconView;
import com.norvarix.plugin.core.widget.icon.RatioColorFilterImageView;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public abstract class DlgBaseLayout<Presenter extends IPresenterImp> extends DlgLinearLayout<Presenter> implements OnDestroyListener {

    public RatioColorFilterImageView mBackIcon;
    protected View mMarginView;
    protected FrameLayout mTitleLayout;
    protected TextView mTitleView;
    protected ConfigBean mConfigBean;

    public DlgBaseLayout(Context context) {
        super(context);
        mShow = false;
    }

    @Override
    protected void addContentItem(Context context, LinearLayout dlgContentLayout) {
        // This is cached before the title is built, so subclasses that call super first can read
        // mConfigBean.
        mConfigBean = ConfigHelper.getIns().getConfigBean();
        addTitleLayout(context);
        addLineView(dlgContentLayout);
    }

    protected void addTitleLayout(Context context) {
        mTitleLayout = new CustomFrameLayout(context);
        mTitleLayout.setPadding(PaddingUtils.PADDING_12, PaddingUtils.PADDING_15, PaddingUtils.PADDING_12, PaddingUtils.PADDING_12);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The title row goes into mDlgMaxContentLayout, not the dlgContentLayout that was passed
        // in, which receives only the divider.
        mDlgMaxContentLayout.addView(mTitleLayout, layoutParams);
        // The back icon is added before the title. In a FrameLayout later children draw on top, so
        // the title sits above the icon wherever they overlap.
        mBackIcon = BackIconView.addBackIconView(context, mTitleLayout);
        mTitleView = new TitleView(context);
        mTitleView.setText(getTitle());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setTypeface(null, Typeface.BOLD);
        // A wrap-content width with CENTER gravity keeps the title centred in the row whatever the
        // back icon's size.
        mTitleLayout.addView(mTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * By default this reads toolName from the configuration on each call, independently of
     * mConfigBean.
     */
    protected String getTitle() {
        return ConfigHelper.getIns().getConfigBean().toolName;
    }

    /**
     * The height is given in dp and converted here, and the zero width makes the spacer add only
     * vertical space. For example, height 10 matches the overload below. Each call replaces
     * mMarginView, so the field holds only the last spacer added.
     */
    protected void addMarginView(Context context, ViewGroup parentLayout, int height) {
        mMarginView = new View(context);
        int h = DisplayUtils.getIns().dip2px(height);
        parentLayout.addView(mMarginView, new LinearLayout.LayoutParams(0, h));
    }

    protected void addMarginView(Context context, ViewGroup parentLayout) {
        mMarginView = new View(context);
        int h = DisplayUtils.getIns().dip2px(10);
        parentLayout.addView(mMarginView, new LinearLayout.LayoutParams(0, h));
    }
}
