/*
 * Builds the home dialog page. A fixed-height title row goes into mDlgMaxContentLayout, then a
 * divider line and the main content go into the root layout passed by the base class. The title
 * row holds an optional tutorial button at the start edge, the tool name from config in the
 * center, and an optional upload button at the end edge; each side button appears only when its
 * config flag is on. The search field is stretched across the free width of its row, and each
 * category click is also reported as an analytics event.
 */
package com.norvarix.plugin.core.widget.dlg.layout.main;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgGameModuleHasSortTypeLayout;
import com.norvarix.plugin.core.widget.text.SearchInputView;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.dlg.archive.DlgUpload;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.common.DlgWebView;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

/**
 * @fileName DlgMainLayout
 * @desc 首页
 */

public class DlgMainLayout extends DlgGameModuleHasSortTypeLayout {

    public TextView mTitleView;

    private static final String TAG = DlgMainLayout.class.getSimpleName();

    public DlgMainLayout(Context context) {
        super(context);
        // setWillNotDraw(false) makes Android call onDraw for this layout, which it otherwise
        // skips for a ViewGroup.
        mShow = false;
        setWillNotDraw(false);
    }

    @Override
    protected void addContentItem(Context context, LinearLayout rootLayout) {
        // The title row is not added to rootLayout but to mDlgMaxContentLayout, while the divider
        // and main content go into rootLayout in that order.
        addTitleLayout(context);

        addLineView(rootLayout);

        addMainContent(context);
    }

    private void addTitleLayout(Context context) {
        FrameLayout rootLayout = new CustomFrameLayout(context);

        // The tutorial button exists only when the help center flag is on; a click opens
        // helpCenterUrl from config in a web dialog at the archive location.
        if (ConfigHelper.getIns().getConfigBean().isHelperCenterOpen()) {
            TextView how2Use = new TextView(context);
            how2Use.setText("教程");
            how2Use.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconQuestion(), null, null, null);
            how2Use.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(4));
            how2Use.setTextColor(0xff999999);
            how2Use.setTextSize(12);
            how2Use.setGravity(Gravity.CENTER);
            how2Use.setOnClickListener(v -> new DlgWebView(mContext).setTitle("使用教程").setUrl(ConfigHelper.getIns().getConfigBean().helpCenterUrl).setLocation(DlgLocation.LOCATION_ARCHIVE).show());
            // The gravity has no horizontal part, so the button sits at the start edge, vertically
            // centered and as tall as the row.
            FrameLayout.LayoutParams helpLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
            rootLayout.addView(how2Use, helpLayoutParams);
        }

        mTitleView = new TitleView(context);
        mTitleView.setText(ConfigHelper.getIns().getConfigBean().toolName);
        mTitleView.setTextSize(16);
        mTitleView.setMaxEms(8);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xff333333);
        mTitleView.setPadding(10, 0, 10, 0);
        mTitleView.setTypeface(null, Typeface.BOLD);
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // A 50dp margin on both sides, together with the 8-ems limit, one line and end ellipsis,
        // keeps a long tool name from running under the side buttons.
        titleLayoutParams.leftMargin = titleLayoutParams.rightMargin = DisplayUtils.getIns().dip2px(50);
        rootLayout.addView(mTitleView, titleLayoutParams);

        if (ConfigHelper.getIns().getConfigBean().isUploadOpen()) {
            TextView upload = new TitleView(context);
            upload.setText("上传");
            upload.setTextSize(13);
            upload.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconAdd(), null, null, null);
            upload.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(2));
            upload.setGravity(Gravity.CENTER);
            upload.setTextColor(0xffff4763);
            upload.setPadding(24, 0, 0, 0);
            upload.setOnClickListener(v -> DlgUpload.checkAndShow(mContext, DlgLocation.LOCATION_ARCHIVE));
            // END with CENTER_VERTICAL puts the upload button at the end edge, opposite the
            // tutorial button; a click hands checking and showing the upload dialog to DlgUpload
            // with the archive location.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
            rootLayout.addView(upload, layoutParams);
        }

        rootLayout.setPadding(PaddingUtils.PADDING_12, PaddingUtils.PADDING_5, PaddingUtils.PADDING_12, PaddingUtils.PADDING_5);

        // The row has a fixed 50dp height; its children use MATCH_PARENT height, so they fill it
        // minus the vertical padding set above.
        FrameLayout.LayoutParams dlgContentLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getIns().dip2px(50));
        dlgContentLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mDlgMaxContentLayout.addView(rootLayout, dlgContentLayoutLayoutParams);
    }

    @Override
    protected void addContentListLayout(Context context, LinearLayout dlgColumnLayout) {
        addContentFrameLayout(context, dlgColumnLayout, 0);
    }

    @Override
    protected void addSearchLayout(Context context, LinearLayout rootLayout) {
        SearchInputView searchInputView = buildSearchInputView(context);
        // Zero width with weight 1 gives the search field all width left in the row after its
        // fixed-size siblings, with an 8dp gap on its left.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = DisplayUtils.getIns().dip2px(8);
        rootLayout.addView(searchInputView, layoutParams);
    }

    @Override
    public void onItemClick(View view, int position, EntityCategoryBean categoryItemBean) {
        super.onItemClick(view, position, categoryItemBean);
        // The event is logged after the base handling and is named from the category: a category
        // named Maps gives the event 分类_Maps.
        UMConfigureHelper.onEvent(String.format("分类_%s", categoryItemBean.categoryName));
    }

    /**
     * Factory returning a new instance, the same as calling the constructor directly.
     */
    public static DlgMainLayout newInstance(Context context) {
        return new DlgMainLayout(context);
    }

}
