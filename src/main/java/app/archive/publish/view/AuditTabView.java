/*
 * Builds an upload-management panel: a title bar with an upload button, a row of three selectable
 * tabs with a small badge over the last one, and two full-size lists stacked in one frame below.
 * Tapping a tab goes through selectTab, which marks only that tab selected and shows one list with
 * the matching status while hiding the other. The panel registers itself with
 * ArchiveDataListenerManager on construction and unregisters in onDestroy; between those,
 * onRefresh shows the badge and onStop hides it. The tab, badge and list fields stay null until
 * initContent has built them.
 */
package app.archive.publish.view;

import app.archive.listener.StopListener;
import app.channel.page.BaseToolPanel;
import app.clean.rules.ModuleInfo;
import app.common.ScreenMetrics;
import app.community.photo.PhotoRefreshView;
import app.dialog.base.LocationType;
import app.dialog.page.LocationDialog;
import app.listener.archive.ArchiveDataListenerManager;
import app.module.upload.ModuleUploadFragment;
import app.page.ApiResult;
import app.page.PageResult;
import app.plugin.config.ConfigManager;
import app.ui.list.SearchResultView;
import app.ui.list.UserItemList;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.ColorStateTextView;
import app.ui.widget2.PaddedTextView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

public class AuditTabView extends BaseToolPanel<ModuleUploadFragment> implements PhotoRefreshView, StopListener {
    public ColorStateTextView publishedTab;
    public ColorStateTextView draftTab;
    public ColorStateTextView failTab;
    /**
     * Serves every status except "fail"; failListView sits in the same frame and selectTab swaps
     * the two.
     */
    private SearchResultView listView;
    public UserItemList failListView;
    public TextView uploadButton;
    /**
     * Small dot over the fail tab; its first visibility comes from ConfigManager's
     * isUnPassArchive, after which only onRefresh and onStop change it.
     */
    public ImageView badgeView;

    public AuditTabView(Context context) {
        super(context);
        // Registration lasts from construction until onDestroy removes it.
        ArchiveDataListenerManager.getInstance().register(this);
    }

    /**
     * Adds a horizontal strip holding the draft and published tabs directly, then a weighted frame
     * holding the fail tab and its badge.
     */
    private void addTabs(Context context, ViewGroup contentLayout) {
        StatusOverlayView statusLayout = new StatusOverlayView(context);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
        statusParams.topMargin = Dimens.DP_12;
        contentLayout.addView(statusLayout, statusParams);
        // One params object, wrap-content width and match-parent height, is shared by all three
        // tabs, so a margin change here moves every tab.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                -2, -1);
        tabParams.rightMargin = Dimens.DP_10;

        draftTab = new ColorStateTextView(context);
        draftTab.setNormalBgColor(0xFFF2F2F2);
        draftTab.setSelectedBgColor(0xFFFF4763);
        draftTab.setTextColor(ColorStateLists.TEXT_LIST);
        draftTab.setText("待审核");
        draftTab.setTextSize(13);
        draftTab.setGravity(Gravity.CENTER);
        draftTab.setPadding(Dimens.DP_12, Dimens.DP_4, Dimens.DP_12, Dimens.DP_4);
        draftTab.setOnClickListener(v -> selectDraft(v));
        statusLayout.addView(draftTab, tabParams);

        publishedTab = new ColorStateTextView(context);
        publishedTab.setNormalBgColor(0xFFF2F2F2);
        publishedTab.setSelectedBgColor(0xFFFF4763);
        publishedTab.setTextColor(ColorStateLists.TEXT_LIST);
        publishedTab.setText("通过");
        publishedTab.setTextSize(13);
        publishedTab.setGravity(Gravity.CENTER);
        publishedTab.setPadding(Dimens.DP_12, Dimens.DP_4, Dimens.DP_12, Dimens.DP_4);
        publishedTab.setOnClickListener(v -> selectPublished(v));
        statusLayout.addView(publishedTab, tabParams);

        FrameLayout failLayout = new RtlFrameLayout(context);
        LinearLayout.LayoutParams failLayoutParams = new LinearLayout.LayoutParams(
                0, -1, 1);
        statusLayout.addView(failLayout, failLayoutParams);

        failTab = new ColorStateTextView(context);
        failTab.setNormalBgColor(0xFFF2F2F2);
        failTab.setSelectedBgColor(0xFFFF4763);
        failTab.setTextColor(ColorStateLists.TEXT_LIST);
        failTab.setText("不通过/下架");
        failTab.setTextSize(13);
        failTab.setGravity(Gravity.CENTER);
        failTab.setPadding(Dimens.DP_12, Dimens.DP_4, Dimens.DP_12, Dimens.DP_4);
        failTab.setOnClickListener(v -> selectFail(v));

        failLayout.addView(failTab, tabParams);

        // 添加小圆点
        badgeView = new ImageView(context);
        badgeView.setVisibility(ConfigManager.getInstance().isUnPassArchive() ? View.VISIBLE : View.GONE);

        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(0xFFDC5342); // 需要显示的颜色
        badgeBg.setCornerRadius(100);     // 设置圆角大小，这里是100像素的圆角
        badgeBg.setStroke(3, 0xFFFFFFFF); // 设置白色边框
        badgeView.setBackground(badgeBg);

        ScreenMetrics screenMetrics = ScreenMetrics.getInstance();
        // The badge is a 5 dp square, also pushed down 5 dp from the frame's top.
        int px5 = screenMetrics.dpToPx(5);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                px5, px5, Gravity.END);
        params.topMargin = px5;
        failLayout.addView(badgeView, params);
        // Deferred with post because failTab has no measured width while the views are still being
        // built; run directly, getWidth would return 0 and the margin would stay 0.
        post(() -> updateBadgeMargin(params));
    }

    /**
     * Sets the badge's right margin to a fifth of the fail tab's width, e.g. a 150 px tab gives 30
     * px, and reapplies the params so the change is laid out.
     */
    private void updateBadgeMargin(FrameLayout.LayoutParams params) {
        params.rightMargin = failTab.getWidth() / 5;
        badgeView.setLayoutParams(params);
    }

    private void onUploadClick(View view) {
        // context here is the inherited field, not a parameter.
        LocationDialog.show4(context, LocationType.LOCATION_MY);
    }

    /**
     * The three select handlers differ only in the status string passed to selectTab.
     */
    private void selectDraft(View view) {
        selectTab(view, "draft");
    }

    private void selectPublished(View view) {
        selectTab(view, "published");
    }

    private void selectFail(View view) {
        selectTab(view, "fail");
    }

    public static AuditTabView newInstance(Context context) {
        return new AuditTabView(context);
    }

    private void initContentLayout(Context context) {
        StatusOverlayView contentLayout = new StatusOverlayView(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -1);
        // this.contentLayout is the inherited container; the local column of the same name is
        // added to it and filled by the next two calls.
        this.contentLayout.addView(contentLayout, contentParams);
        // addTabs must run first: addStatusLists calls setSelected on draftTab, which is null
        // until then.
        addTabs(context, contentLayout);
        addStatusLists(context, contentLayout, "draft", draftTab);
    }

    @Override
    public void initTitleLayout(Context context) {
        super.initTitleLayout(context);
        uploadButton = new PaddedTextView(context);
        uploadButton.setText("上传");
        uploadButton.setTextSize(12);
        uploadButton.setGravity(Gravity.CENTER);
        uploadButton.setTextColor(0xFFFFFFFF);
        titleLayout.addView(uploadButton, new FrameLayout.LayoutParams(
                -2, -2, Gravity.TOP | Gravity.END));
        uploadButton.setOnClickListener(v -> onUploadClick(v));
        // Shown only when the config reports uploads enabled.
        uploadButton.setVisibility(ConfigManager.getInstance().getConfig().isUploadEnabled() ? VISIBLE : GONE);
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextUploaded;
    }

    /**
     * Puts both lists full-size into one frame that takes the column's leftover height through
     * weight 1. Each call replaces the listView and failListView fields.
     */
    public void addStatusLists(Context context, ViewGroup viewGroup, String status, View defaultTab) {
        FrameLayout frameLayout = new RtlFrameLayout(context);
        viewGroup.addView(frameLayout, new LinearLayout.LayoutParams(
                -1, 0, 1));

        listView = new SearchResultView(context);
        listView.setSearchMode(false);
        listView.setUserFilter(true);
        listView.setStatus(status);
        // Marks the default tab selected directly instead of through selectTab, so no extra reload
        // happens.
        defaultTab.setSelected(true);
        listView.lazyLoad();
        frameLayout.addView(listView, new LinearLayout.LayoutParams(
                -1, -1));

        failListView = new UserItemList(context);
        failListView.setSearchMode(false);
        failListView.setUserFilter(true);
        failListView.setStatus(status);
        // Starts hidden and is not lazy-loaded; it loads only when selectTab picks "fail".
        failListView.setVisibility(GONE);
        frameLayout.addView(failListView, new LinearLayout.LayoutParams(
                -1, -1));
    }

    @Override
    public ModuleUploadFragment createPresenter() {
        return new ModuleUploadFragment();
    }

    /**
     * Selects whichever tab equals the view and clears the rest, then shows one list: "fail"
     * reloads failListView and hides listView, while any other status, e.g. "published", is set on
     * listView, which is reloaded and shown while failListView is hidden.
     */
    public void selectTab(View view, String status) {
        draftTab.setSelected(draftTab.equals(view));
        publishedTab.setSelected(publishedTab.equals(view));
        failTab.setSelected(failTab.equals(view));

        if (Objects.equals(status, "fail")) {
            if (null != failListView) {
                failListView.setStatus(status);
                failListView.loadCategory(null);
                failListView.setVisibility(VISIBLE);
                listView.setVisibility(INVISIBLE);
            }
            // Runs on every fail selection, even when failListView is null.
            ConfigManager.getInstance().syncAuthState();
        } else {
            if (null != listView) {
                listView.setStatus(status);
                listView.loadCategory(null);
                listView.setVisibility(VISIBLE);
                failListView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        super.initContent(context, contentLayout);
        // The tabs and lists are built only after the base content is set up.
        initContentLayout(context);
    }

    @Override
    public void onRefresh() {
        // A call that arrives before addTabs has run changes nothing.
        if (null != badgeView) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRefreshSuccess(ApiResult<PageResult<ModuleInfo>> data) {

    }

    @Override
    public void onLoadSuccess(ApiResult<PageResult<ModuleInfo>> data, boolean refresh) {

    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<ModuleInfo>> data) {

    }

    @Override
    public void onStop() {
        // Like onRefresh, does nothing before addTabs has created the badge.
        if (null != badgeView) {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in the constructor; each list is then destroyed if it was
        // built.
        ArchiveDataListenerManager.getInstance().removeListener(this);
        if (null != listView) {
            listView.onDestroy();
        }
        if (null != failListView) {
            failListView.onDestroy();
        }
    }
}
