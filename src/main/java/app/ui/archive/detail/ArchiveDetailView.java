/*
 * Shows the full detail of one archive inside a BaseToolPanel. The panel holds a scrolling column
 * with an optional rejection or removal notice, a bold centred title, the description and a photo
 * grid, followed by a divider and, when the config is copyable, a copy button fixed below the
 * scroll area. initContent builds the views, and bindDetail fills them from a ModuleInfo and keeps
 * it as currentBean. The DownloadListener callbacks are registered with ArchiveDownListenerManager
 * only while the view is attached, and each passes currentBean to updateCopyState. newInstance
 * makes an anonymous subclass whose getConfig returns the given config.
 */
package app.ui.archive.detail;

import app.archive.config.ContentConfig;
import app.archive.listener.DownloadListener;
import app.channel.page.BaseToolPanel;
import app.channel.page.TagTextView;
import app.clean.rules.ModuleInfo;
import app.gallery.view.PhotoGridView;
import app.listener.archive.ArchiveDownListenerManager;
import app.plugin.config.ConfigManager;
import app.ui.download.DownloadPresenter;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ArchiveDetailView
        extends BaseToolPanel<DownloadPresenter>
        implements DownloadListener {

    private ShapedTextView rejectReasonView;
    /**
     * Stays null when the config is not copyable; bindDetail and updateCopyState both check for
     * that.
     */
    private TagTextView copyView;
    private DirectionTextView titleView2;
    private PhotoGridView picListView;
    /**
     * Holds the last item passed to bindDetail and is null before that; download callbacks read
     * it, and updateCopyState returns early on null.
     */
    private ModuleInfo currentBean;
    private DirectionTextView descriptionView;

    public ArchiveDetailView(Context context) {
        super(context);
        hasLoaded = false;
        // Registered in onAttachedToWindow and removed in onDetachedFromWindow.
    }

    /**
     * The copy button is added to contentLayout after the weighted scroll view and the divider, so
     * it stays fixed under the content instead of scrolling with it. Returning early leaves
     * copyView null.
     */
    private void initCopySection(Context context) {
        if (!contentConfig.isCopyable()) {
            return;
        }
        copyView = new TagTextView(context);
        copyView.setText(LanguageManager.getInstance().getStrings().mTextCopy);
        copyView.setGravity(17);
        copyView.setTextSize(13);
        int padding = Dimens.DP_9;
        copyView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The chained assignment gives both side margins 20dp.
        params.leftMargin = params.rightMargin = Dimens.DP_20;
        params.bottomMargin = Dimens.DP_10;
        params.topMargin = Dimens.DP_6;
        contentLayout.addView(copyView, params);
    }

    private void initDescription(Context context, ViewGroup root) {
        descriptionView = new DirectionTextView(context);
        descriptionView.setTextSize(14);
        descriptionView.setTextColor(0xFF525252);
        int padding = Dimens.DP_14;
        descriptionView.setPadding(padding, 0, padding, 0);
        root.addView(descriptionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * The notice is built visible, and bindDetail then decides whether it shows. Long reasons are
     * cut at two lines with an ellipsis at the end, and the warning icon sits at the start.
     */
    private void initRejectReason(Context context, ViewGroup root) {
        rejectReasonView = new ShapedTextView(context);
        RoundRectDrawable drawable = new RoundRectDrawable(0x14FF4763);
        rejectReasonView.setBackground(drawable);
        rejectReasonView.setTextSize(11);
        rejectReasonView.setTextColor(0xFFFF4763);
        rejectReasonView.setCompoundDrawablesWithIntrinsicBounds(
                IconCache.getInstance().warmIcon(),
                null,
                null,
                null
        );
        rejectReasonView.setCompoundDrawablePadding(Dimens.DP_3);
        rejectReasonView.setMaxLines(2);
        rejectReasonView.setEllipsize(TextUtils.TruncateAt.END);
        int px = Dimens.DP_8;
        int py = Dimens.DP_4;
        rejectReasonView.setPadding(px, py, px, py);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        root.addView(rejectReasonView, params);
    }

    /**
     * The anonymous subclass captures configBean and returns it from getConfig; this class keeps
     * no field of its own for it.
     */
    public static ArchiveDetailView newInstance(final Context context, final ContentConfig configBean) {
        return new ArchiveDetailView(context) {
            @Override
            public ContentConfig getConfig() {
                return configBean;
            }
        };
    }

    /**
     * The ScrollView takes weight 1, so it fills the height left in contentLayout, while the
     * divider and copy button added after it keep only their wrapped height at the bottom. A
     * ScrollView takes one direct child, so every section goes into innerLayout, and the order of
     * calls below sets the order on screen.
     */
    private void initContentLayout(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
        ));
        LinearLayout innerLayout = new StatusOverlayView(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        int bottomPadding = Dimens.DP_13;
        // The 13dp bottom padding keeps the last grid row off the bottom edge of the scroll area.
        innerLayout.setPadding(0, 0, 0, bottomPadding);
        scrollView.addView(innerLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        initRejectReason(context, innerLayout);
        initTitle(context, innerLayout);
        addSpacer(context, innerLayout);
        initDescription(context, innerLayout);
        addSpacer(context, innerLayout);
        initPicList(context, innerLayout);
    }

    private void initTitle(Context context, ViewGroup root) {
        titleView2 = new DirectionTextView(context);
        titleView2.setTextSize(15);
        titleView2.setTextColor(0xFF333333);
        titleView2.setMaxLines(2);
        titleView2.setEllipsize(TextUtils.TruncateAt.END);
        titleView2.setTypeface(null, Typeface.BOLD);
        titleView2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleView2.setGravity(17);
        int padding = Dimens.DP_14;
        titleView2.setPadding(padding, Dimens.DP_12, padding, 0);
        root.addView(titleView2, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    private void initPicList(Context context, ViewGroup root) {
        picListView = new PhotoGridView(context);
        root.addView(picListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Uses the panel's context and contentConfig together with the item captured when bindDetail
     * ran.
     */
    private void onCopyClick(ModuleInfo bean, View view) {
        ConfigManager.getInstance().copyContent(context, bean.id, bean.code, contentConfig.toolId);
    }

    /**
     * The sections must exist before bindDetail runs, because it uses rejectReasonView,
     * titleView2, descriptionView and picListView without null checks.
     */
    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        super.initContent(context, contentLayout);
        initContentLayout(context);
        addDividerLine(contentLayout);
        initCopySection(context);
    }

    /**
     * Each download event (start, progress, complete or error) refreshes the copy state for the
     * item on screen; primaryKey is ignored.
     */
    @Override
    public void onProgress(String primaryKey, long currentBytes, long contentLength) {
        updateCopyState(currentBean);
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextArchiveDetails;
    }

    @Override
    public DownloadPresenter createModel() {
        return new DownloadPresenter();
    }

    public void updateCopyState(ModuleInfo itemBean) {
        if (itemBean == null) {
            return;
        }
        if (copyView == null) {
            return;
        }
    }

    /**
     * Stores the item for later download callbacks, then fills the views. The notice shows only
     * when rejectReason is non-empty and isUnpublished is true. Status "rejected" picks the
     * rejection prefix and any other status the removal prefix; for example, "rejected" with
     * reason R shows the rejection prefix followed by R. detailBean must be non-null, and when a
     * notice is due its status must be non-null, because equals is called on it.
     */
    public void bindDetail(final ModuleInfo detailBean) {
        currentBean = detailBean;
        if (!TextUtils.isEmpty(detailBean.rejectReason) && detailBean.isUnpublished()) {
            String text;
            if (detailBean.status.equals("rejected")) {
                text = String.format("不通过原因：%s", detailBean.rejectReason);
            } else {
                text = String.format("下架原因：%s", detailBean.rejectReason);
            }
            rejectReasonView.setText(text);
            rejectReasonView.setVisibility(View.VISIBLE);
        } else {
            rejectReasonView.setVisibility(View.GONE);
        }
        titleView2.setText(detailBean.title);
        descriptionView.setText(detailBean.moduleDescription);
        picListView.setPhotos(detailBean.archivePicList);
        if (copyView != null) {
            // Replaces any earlier listener, so the copy action targets this item.
            copyView.setOnClickListener(view -> onCopyClick(detailBean, view));
        }
        updateCopyState(detailBean);
    }

    @Override
    public void onError(String primaryKey) {
        updateCopyState(currentBean);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removal in onDetachedFromWindow, so callbacks arrive only while the view
        // is attached.
        ArchiveDownListenerManager.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart2(String primaryKey) {
        updateCopyState(currentBean);
    }

    @Override
    public void onComplete(String primaryKey) {
        updateCopyState(currentBean);
    }
}
