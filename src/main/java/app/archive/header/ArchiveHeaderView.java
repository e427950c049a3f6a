/*
 * Builds the archive section's header bar: an optional tutorial link at the start, the configured
 * tool name in the centre, and an optional upload link at the end. The base category layout drives
 * construction through its callbacks. onCreateContent puts the bar into headerContainer, adds a
 * divider to the content list, and then runs the inherited title-bar setup. Both optional links
 * read their enable flags from ConfigManager each time the bar is built. Category clicks keep the
 * base behaviour and also log an analytics event that carries the category name.
 */
package app.archive.header;

import app.sdk.core.feature.share.archive.ArchiveUploadPage;
import app.sdk.core.feature.share.dialog.TutorialDialog;
import app.sdk.core.feature.share.entry.EntryLocation;
import app.plugin.config.ConfigManager;
import app.sdk.core.model.category.CategoryItemBean;
import app.ui.style.Dimens;
import app.sdk.core.res.IconProvider;
import app.sdk.core.ui.view.layout.BaseFrameLayout;
import app.sdk.core.ui.view.page.base.BaseCategoryLayout;
import app.sdk.core.ui.view.widget.AppTextView;
import app.sdk.core.ui.view.widget.TopBarView;
import app.sdk.core.util.Analytics;
import app.sdk.core.util.DisplayUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArchiveHeaderView extends BaseCategoryLayout {
    private static final String TAG = ArchiveHeaderView.class.getSimpleName();
    public TextView toolNameView;

    public ArchiveHeaderView(Context context) {
        super(context);
        // Clears the inherited showTopBar flag after the base constructor has run; onAddTopBar
        // still provides a top bar whenever the base class calls it.
        showTopBar = false;
        // A ViewGroup skips its own drawing by default, so clearing this flag lets this layout's
        // onDraw run.
        setWillNotDraw(false);
    }

    private void addHeaderBar(Context context) {
        FrameLayout layout = new BaseFrameLayout(context);
        // The tutorial link is added only when the config enables it. Its gravity sets only the
        // vertical axis, so FrameLayout places it at the start edge.
        if (ConfigManager.getInstance().getConfig().isTutorialEnabled()) {
            TextView textView = new TextView(context);
            textView.setText("教程");
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(IconProvider.getInstance().getTutorialIcon(), null, null, null);
            textView.setCompoundDrawablePadding(DisplayUtils.getInstance().dp2px(4.0f));
            textView.setTextColor(0xff999999);
            textView.setTextSize(12.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this::onTutorialClick);
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the link is as tall as the bar and
            // the whole height is clickable.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER_VERTICAL);
            layout.addView(textView, lp);
        }
        // toolNameView is public and is created again on every call, so outside code holds
        // whichever instance was built last.
        toolNameView = new AppTextView(context);
        toolNameView.setText(ConfigManager.getInstance().getConfig().toolName);
        toolNameView.setTextSize(16);
        // The name is capped at 8 ems on one line and truncated with an end ellipsis, so a long
        // name is shortened instead of wrapping.
        toolNameView.setMaxEms(8);
        toolNameView.setGravity(Gravity.CENTER);
        toolNameView.setTextColor(0xff333333);
        toolNameView.setPadding(10, 0, 10, 0);
        toolNameView.setTypeface(null, Typeface.BOLD);
        toolNameView.setMaxLines(1);
        toolNameView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER);
        // Equal 50dp margins on both sides keep the name centred and leave room for the side
        // links, even when only one of them is shown.
        lp.leftMargin = lp.rightMargin = DisplayUtils.getInstance().dp2px(50);
        layout.addView(toolNameView, lp);
        // The upload link is placed at the end edge, opposite the tutorial link.
        if (ConfigManager.getInstance().getConfig().isUploadEnabled()) {
            TextView textView = new AppTextView(context);
            textView.setText("上传");
            textView.setTextSize(13);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(IconProvider.getInstance().getUploadIcon(), null, null, null);
            textView.setCompoundDrawablePadding(DisplayUtils.getInstance().dp2px(2.0f));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xffff4763);
            textView.setPadding(24, 0, 0, 0);
            textView.setOnClickListener(this::onUploadClick);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER_VERTICAL | Gravity.END);
            layout.addView(textView, lp2);
        }
        int p = Dimens.SPACE_HORIZONTAL, g1 = Dimens.SPACE_SMALL;
        layout.setPadding(p, g1, p, g1);
        // The bar fills the width at a fixed 50dp height; the padding above sits inside that
        // height.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, DisplayUtils.getInstance().dp2px(50));
        lp1.gravity = Gravity.CENTER_VERTICAL;
        this.headerContainer.addView(layout, lp1);
    }

    private void onTutorialClick(View v) {
        // Opens the tutorial dialog on the configured help-centre URL and tags the entry as the
        // archive location.
        new TutorialDialog(this.mContext).setTitle("使用教程").setUrl(ConfigManager.getInstance().getConfig().helpCenterUrl).setLocation(EntryLocation.LOCATION_ARCHIVE).show();
    }

    private void onUploadClick(View v) {
        // The archive upload page is tagged with the archive location, the same tag the tutorial
        // dialog uses.
        ArchiveUploadPage.open(this.mContext, EntryLocation.LOCATION_ARCHIVE);
    }

    public static ArchiveHeaderView create(Context context) {
        return new ArchiveHeaderView(context);
    }

    @Override
    public void onAddContentList(Context context, LinearLayout tabsLayout) {
        this.addContentList(context, tabsLayout, 0);
    }

    @Override
    public void onAddTopBar(Context context, LinearLayout topLayout) {
        TopBarView topBarView = createTopBarView(context);
        // A width of 0 with weight 1 makes the top bar take whatever width of topLayout its
        // siblings leave, inset 8dp from the left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1);
        lp.leftMargin = DisplayUtils.getInstance().dp2px(8.0f);
        topLayout.addView(topBarView, lp);
    }

    @Override
    public void onCategoryClick(View view, int pos, CategoryItemBean itemData) {
        // The base click handling runs first, and the event is logged after it. Its name is a
        // fixed prefix joined to the category name by an underscore.
        super.onCategoryClick(view, pos, itemData);
        Analytics.onEvent(String.format("分类_%s", itemData.categoryName));
    }

    @Override
    public void onCreateContent(Context context, LinearLayout contentListLayout) {
        // The header bar goes into headerContainer, and the divider goes into contentListLayout,
        // the list passed in by the base class.
        addHeaderBar(context);
        addDivider(contentListLayout);
        initTitleBar(context);
    }
}
