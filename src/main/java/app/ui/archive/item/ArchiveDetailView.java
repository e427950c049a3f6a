/*
 * Builds a scrollable detail panel for one archive item and keeps a download button below it in
 * step with the item's download and unpack state. initContent builds every view once, then
 * bindDetail fills them from a ModuleInfo and stores it in itemBean, so bindDetail must run after
 * initContent. Each DownloadListener callback re-runs refreshButton on the stored item, whatever
 * key it reports. A click goes through onDownloadClicked and startDownload to the
 * DownloadPresenter, which either starts the game from a finished archive or downloads first. The
 * panel registers as a download listener when constructed and unregisters when detached from the
 * window.
 */
package app.ui.archive.item;

import a.a.a.j.account.UserSession;
import app.channel.page.BaseToolPanel;
import app.channel.page.TagTextView;
import app.clean.rules.ModuleInfo;
import app.common.ScreenMetrics;
import app.common.ToastUtil;
import app.gallery.view.PhotoGridView;
import app.helper.TimeUtils;
import app.listener.archive.ArchiveDownListenerManager;
import app.ui.download.DownloadPresenter;
import app.ui.flow.ImageFlowLayout;
import app.ui.flow.SelectableFlowLayout;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.ShapedTextView;
import app.archive.cache.ArchiveDownDao;
import app.archive.download2.LowVersionArchiveDownloader;
import app.archive.listener.DownloadListener;
import app.plugin.config.ConfigManager;
import archive.extract.ArchiveLowVersionHandler;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDetailView extends BaseToolPanel<DownloadPresenter> implements DownloadListener {
    /**
     * Created together with standbyLabel and standbyDivider only when the config's standbySwitch
     * is on; otherwise all three stay null and bindDetail skips the standby section by checking
     * standbyLabel.
     */
    private ImageFlowLayout standbyPhotos;
    private ShapedTextView rejectView;
    private DirectionTextView nameView;
    private DirectionTextView authorView;
    private DirectionTextView publishInfoView;
    private TagTextView downloadButton;
    private SelectableFlowLayout categoryView;
    private DirectionTextView moduleDescView;
    private PhotoGridView picturesView;
    private DirectionTextView standbyLabel;
    private View standbyDivider;
    /**
     * Last item given to bindDetail; null before that, which turns the listener callbacks into
     * no-ops through refreshButton's null check.
     */
    private ModuleInfo itemBean;

    public ArchiveDetailView(Context context) {
        super(context);
        drawBackground = false;
        // Paired with removeListener in onDetachedFromWindow; between the two, download events for
        // any archive reach this panel.
        ArchiveDownListenerManager.getInstance().register(this);
    }

    private void buildCategories(Context context, ViewGroup root) {
        // The flow layout wraps categories with 8dp gaps in both directions; bindDetail hides it
        // when the item has no categories.
        categoryView = new SelectableFlowLayout(context);
        categoryView.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(8.0F));
        categoryView.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(8.0F));
        categoryView.setPadding(Dimens.DP_14, Dimens.DP_8, Dimens.DP_14, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(categoryView, params);
    }

    private void buildModuleDescription(Context context, ViewGroup root) {
        moduleDescView = new DirectionTextView(context);
        moduleDescView.setTextSize(14);
        moduleDescView.setTextColor(0xFF525252);
        moduleDescView.setPadding(Dimens.DP_14, 0, Dimens.DP_14, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(moduleDescView, params);
    }

    private void buildDownloadButton(Context context) {
        // Added straight to contentLayout rather than to the scrolling layout, so it stays under
        // the scroll area; it shows the download label until refreshButton sets the real state.
        downloadButton = new TagTextView(context);
        downloadButton.setText(LanguageManager.getInstance().getStrings().mTextDownload);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setTextSize(13);
        downloadButton.setPadding(Dimens.DP_9, Dimens.DP_9, Dimens.DP_9, Dimens.DP_9);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = Dimens.DP_20;
        params.rightMargin = Dimens.DP_20;
        params.bottomMargin = Dimens.DP_10;
        params.topMargin = Dimens.DP_6;
        contentLayout.addView(downloadButton, params);
    }

    private void buildStandby(Context context, ViewGroup root) {
        // With the switch off nothing is created, and the standby fields stay null for the panel's
        // lifetime.
        if (!ConfigManager.getInstance().getConfig().standbySwitch) {
            return;
        }
        // A zero-width view whose only job is a 10dp vertical gap above the standby row;
        // bindDetail hides it when there is no standby data.
        standbyDivider = new View(context);
        int h = ScreenMetrics.getInstance().dpToPx(10.0F);
        root.addView(standbyDivider, new LinearLayout.LayoutParams(0, h));
        // Label first, then the photo flow takes the rest of the row's width.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        standbyLabel = new DirectionTextView(context);
        standbyLabel.setTextSize(12);
        standbyLabel.setTextColor(0xFF333333);
        row.addView(standbyLabel, new LinearLayout.LayoutParams(-2, -2));
        standbyPhotos = new ImageFlowLayout(context);
        standbyPhotos.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(10.0F));
        standbyPhotos.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(13.0F));
        row.addView(standbyPhotos, new LinearLayout.LayoutParams(-1, -2));
        root.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    private void buildRejectView(Context context, ViewGroup root) {
        // Warning banner with a tinted rounded background and a leading icon, cut to two lines;
        // bindDetail decides whether it shows.
        rejectView = new ShapedTextView(context);
        rejectView.setBackground(new RoundRectDrawable(0x14FF4763));
        rejectView.setTextSize(11);
        rejectView.setTextColor(0xFFFF4763);

        Drawable drawable = IconCache.getInstance().warmIcon();
        rejectView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rejectView.setCompoundDrawablePadding(Dimens.DP_3);
        rejectView.setMaxLines(2);
        rejectView.setEllipsize(TextUtils.TruncateAt.END);
        rejectView.setPadding(Dimens.DP_8, Dimens.DP_4, Dimens.DP_8, Dimens.DP_4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(rejectView, params);
    }

    private void buildNameView(Context context, ViewGroup root) {
        nameView = new DirectionTextView(context);
        nameView.setTextSize(15);
        nameView.setTextColor(0xFF333333);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTypeface(null, Typeface.BOLD);
        nameView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        nameView.setGravity(Gravity.CENTER);
        nameView.setPadding(Dimens.DP_14, Dimens.DP_12, Dimens.DP_14, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(nameView, params);
    }

    private void buildPublishInfo(Context context, ViewGroup root) {
        // The publish line and the author line share this one LayoutParams object, with a spacer
        // of 4 between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER;
        publishInfoView = new DirectionTextView(context);
        publishInfoView.setTextSize(11);
        publishInfoView.setGravity(Gravity.CENTER);
        publishInfoView.setTextColor(0xFF999999);
        root.addView(publishInfoView, params);
        addSpacerWithMargin(context, root, 4);
        authorView = new DirectionTextView(context);
        authorView.setTextSize(11);
        authorView.setTextColor(0xFF999999);
        authorView.setGravity(Gravity.CENTER);
        root.addView(authorView, params);
    }

    private void buildPictures(Context context, ViewGroup root) {
        picturesView = new PhotoGridView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(picturesView, params);
    }

    private void buildTips(Context context, ViewGroup root) {
        // The tips text must be non-null. &nbsp; is stripped only to test for emptiness; the
        // unmodified HTML is what gets displayed.
        String tips = toolInfo.mArchiveDetailTips;
        String t = tips.replace("&nbsp;", "");
        // Example: tips of "&nbsp;&nbsp;" reduce to an empty string, so neither the spacer nor the
        // label is added; "<b>Note</b>" passes and is shown as styled HTML.
        if (!TextUtils.isEmpty(t)) {
            addSpacerWithMargin(context, root, 6);
            DirectionTextView label = new DirectionTextView(context);
            label.setTextSize(11);
            label.setGravity(Gravity.START);
            label.setTextColor(0xFFF87216);
            label.setText(Html.fromHtml(tips));
            label.setBackground(new RoundRectDrawable(0x14F87216).setRadius(6));
            label.setPadding(Dimens.DP_8, Dimens.DP_5, Dimens.DP_8, Dimens.DP_5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.gravity = Gravity.CENTER;
            params.leftMargin = Dimens.DP_14;
            params.rightMargin = Dimens.DP_14;
            root.addView(label, params);
        }
    }

    private void startDownload(final ModuleInfo itemBean) {
        // Nothing to do while the archive is still downloading or being unpacked
        if (LowVersionArchiveDownloader.getInstance().isDownloading(itemBean.getUrlMd5())
                || ArchiveLowVersionHandler.getInstance().hasTask(itemBean.getUrlMd5())) {
            return;
        }

        // A record counts as finished once its downloaded size reaches archiveSize: 5000 of 5000
        // bytes starts the game, 4999 goes through downloadThenStart. refreshButton uses the same
        // test, so the "use" label matches what a click does.
        ArchiveDownloadFileBean downloadFileBean = ArchiveDownDao.queryByKey(itemBean.getUrlMd5());
        if (downloadFileBean != null && downloadFileBean.getDownloadedSize() >= downloadFileBean.archive.archiveSize) {
            presenter.startGameFor(itemBean);
        } else {
            presenter.downloadThenStart(itemBean);
        }
    }

    private void onDownloadClicked(ModuleInfo itemBean, View view) {
        if (itemBean == null) {
            return;
        }
        // Unpublished items belonging to another user are refused with a toast; TextUtils.equals
        // treats two nulls as equal, so a null userId with no session user id passes.
        // refreshButton hides the button under the same condition.
        if (itemBean.isUnpublished() && !TextUtils.equals(itemBean.userId, UserSession.getInstance().getUserId())) {
            ToastUtil.getInstance().show("该存档不存在或已删除");
            return;
        }
        Runnable r = () -> startDownload(itemBean);
        r.run();
    }

    public static ArchiveDetailView create(Context context) {
        return new ArchiveDetailView(context);
    }

    private void initContentLayout(Context context) {
        // The build calls below add views top to bottom in this order. The scroll view has weight
        // 1, so it takes the height left above the divider and button that initContent adds
        // afterwards.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -1, 1));
        LinearLayout layout = new StatusOverlayView(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, Dimens.DP_13);
        scrollView.addView(layout, new LinearLayout.LayoutParams(-1, -1));
        buildRejectView(context, layout);
        buildNameView(context, layout);
        addSpacer(context, layout);
        buildPublishInfo(context, layout);
        buildTips(context, layout);
        addSpacer(context, layout);
        buildCategories(context, layout);
        buildStandby(context, layout);
        addSpacer(context, layout);
        buildModuleDescription(context, layout);
        addSpacer(context, layout);
        buildPictures(context, layout);
    }

    @Override
    public void onProgress(String primaryKey, long currentBytes, long contentLength) {
        // Ignores primaryKey, so progress on any archive re-evaluates this panel's item.
        refreshButton(itemBean);
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextArchiveDetails;
    }

    @Override
    public DownloadPresenter createPresenter() {
        return new DownloadPresenter();
    }

    /**
     * Picks one state in priority order: hidden for another user's unpublished item, then
     * downloading, then unpacking, then ready to use when the stored record is complete, else
     * plain download. Returns early before bindDetail or before the button exists.
     */
    public void refreshButton(ModuleInfo itemBean) {
        if (itemBean == null) {
            return;
        }

        if (downloadButton == null) {
            return;
        }

        // Reset first so an item allowed after a hidden one shows the button again.
        downloadButton.setVisibility(View.VISIBLE);
        if (itemBean.isUnpublished() && !TextUtils.equals(itemBean.userId, UserSession.getInstance().getUserId())) {
            downloadButton.setVisibility(View.GONE);
        } else if (LowVersionArchiveDownloader.getInstance().isDownloading(itemBean.getUrlMd5())) {
            downloadButton.setText(LanguageManager.getInstance().getStrings().mTextDownloading);
            // Selected is true for downloading, unpacking and ready, and false only in the plain
            // download state.
            downloadButton.setSelected(true);
        } else if (ArchiveLowVersionHandler.getInstance().hasTask(itemBean.getUrlMd5())) {
            downloadButton.setText(LanguageManager.getInstance().getStrings().mTextZipping);
            downloadButton.setSelected(true);
        } else {
            ArchiveDownloadFileBean downloadFileBean = ArchiveDownDao.queryByKey(itemBean.getUrlMd5());
            if (downloadFileBean != null && downloadFileBean.getDownloadedSize() >= downloadFileBean.archive.archiveSize) {
                downloadButton.setText(LanguageManager.getInstance().getStrings().mTextUse);
                downloadButton.setSelected(true);
            } else {
                downloadButton.setText(LanguageManager.getInstance().getStrings().mTextDownload);
                downloadButton.setSelected(false);
            }
        }
    }

    /**
     * Requires initContent to have built the views, and categoryList and positions to be non-null;
     * status must be non-null when an unpublished item has a reject reason.
     */
    public void bindDetail(ModuleInfo detailBean) {
        this.itemBean = detailBean;
        // The banner shows only for an unpublished item with a non-empty reason; status "rejected"
        // picks one prefix, any other status the other.
        if (!TextUtils.isEmpty(detailBean.rejectReason) && detailBean.isUnpublished()) {
            if (detailBean.status.equals("rejected")) {
                rejectView.setText(String.format("不通过原因：%s", detailBean.rejectReason));
            } else {
                rejectView.setText(String.format("下架原因：%s", detailBean.rejectReason));
            }
            rejectView.setVisibility(View.VISIBLE);
        } else {
            rejectView.setVisibility(View.GONE);
        }

        nameView.setText(detailBean.archiveName);
        authorView.setText(String.format("作者：%s", detailBean.getDisplayUserName()));
        // Combines the formatted updateDateTime with versionName in one line.
        publishInfoView.setText(String.format("%s发布    游戏版本：%s", TimeUtils.formatFullDate(detailBean.updateDateTime), detailBean.versionName));
        if (detailBean.categoryList.isEmpty()) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setItems(detailBean.categoryList);
            categoryView.setVisibility(View.VISIBLE);
        }
        moduleDescView.setText(detailBean.moduleDescription);
        picturesView.setPhotos(detailBean.archivePicList);
        // Replaced on every bind and captures this detailBean, so a click always acts on the
        // latest item.
        downloadButton.setOnClickListener(view -> {
            onDownloadClicked(detailBean, view);
        });
        refreshButton(detailBean);
        // The standby row only exists when the config enables it
        if (standbyLabel == null) {
            return;
        }
        // Each position adds its filePath, so a non-empty positions list shows 25dp square
        // thumbnails after the standby name.
        if (!detailBean.positions.isEmpty()) {
            List<String> progressBeans = new ArrayList<>();
            for (PhotoBean photoInfo : detailBean.positions) {
                progressBeans.add(photoInfo.filePath);
            }
            if (progressBeans.isEmpty()) {
                standbyPhotos.setVisibility(View.GONE);
                standbyLabel.setText(String.format("%s：%s", ConfigManager.getInstance().getConfig().standbyName, "未知"));
            } else {
                standbyLabel.setText(String.format("%s：", ConfigManager.getInstance().getConfig().standbyName));
                standbyPhotos.populateUrls(context, progressBeans, ScreenMetrics.getInstance().dpToPx(25.0F), ScreenMetrics.getInstance().dpToPx(25.0F));
                standbyPhotos.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(detailBean.standbyVals)) {
            standbyLabel.setText(String.format("%s：%s", ConfigManager.getInstance().getConfig().standbyName, detailBean.standbyVals));
            standbyLabel.setVisibility(View.VISIBLE);
        } else {
            // No standby data at all, so the gap, label and photos are all hidden.
            standbyDivider.setVisibility(View.GONE);
            standbyLabel.setVisibility(View.GONE);
            standbyPhotos.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String primaryKey) {
        refreshButton(itemBean);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in the constructor so the listener manager stops calling
        // this panel.
        ArchiveDownListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart2(String primaryKey) {
        refreshButton(itemBean);
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        // Order fixes the layout: base content first, then the scroll area, a divider line, and
        // the download button last at the bottom.
        super.initContent(context, contentLayout);
        initContentLayout(context);
        addDividerLine(contentLayout);
        buildDownloadButton(context);
    }

    @Override
    public void onComplete(String primaryKey) {
        // refreshButton re-reads the stored download record, so a record that now reaches
        // archiveSize switches the label to "use".
        refreshButton(itemBean);
    }
}
