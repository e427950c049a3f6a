/*
 * Builds the "mine" page: a title bar with a context action, a scrollable row of tabs, a divider,
 * and a content area that shows one page at a time. Tabs come from the app config: downloaded
 * archives, uploaded archives (only when downloads are also enabled), and one tab for each enabled
 * content config. onCreateContent fixes the order: title bar first, because tab clicks rewrite
 * actionView, then addTabs, which fills tabs, then the content container, which reads tabs to show
 * the first page. Selecting a tab updates the action label and handler and replaces the visible
 * page. Delete-all takes a snapshot of the download records, asks for confirmation, deletes the
 * files and refreshes the downloaded list.
 */
package app.archive.tabs;

import app.sdk.core.data.record.DownloadRecords;
import app.sdk.core.feature.list.bean.ListItemBean;
import app.sdk.core.feature.share.archive.ArchiveUploadPage;
import app.sdk.core.feature.share.content.ContentUploadPage;
import app.sdk.core.feature.share.dialog.ConfirmDialog;
import app.sdk.core.feature.share.entry.EntryLocation;
import app.plugin.config.ConfigManager;
import app.sdk.core.manager.file.ArchiveFiles;
import app.sdk.core.model.config.AppConfigBean;
import app.sdk.core.model.config.ContentConfigBean;
import app.sdk.core.model.tab.TabInfoBean;
import app.ui.style.Dimens;
import app.sdk.core.res.IconProvider;
import app.sdk.core.res.TextProvider;
import app.sdk.core.ui.view.layout.BaseFrameLayout;
import app.sdk.core.ui.view.layout.BaseHorizontalScrollView;
import app.sdk.core.ui.view.layout.TabContainerLayout;
import app.sdk.core.ui.view.page.base.BaseTabsLayout;
import app.sdk.core.ui.view.page.list.DownloadedArchiveListView;
import app.sdk.core.ui.view.page.mine.content.archive.UploadedArchiveView;
import app.sdk.core.ui.view.page.mine.content.upload.UploadedContentView;
import app.sdk.core.ui.view.widget.AppTextView;
import app.sdk.core.ui.view.widget.TabTextView;
import app.sdk.core.util.Analytics;
import app.sdk.core.util.DisplayUtils;
import app.sdk.core.util.ToastUtils;
import app.sdk.core.util.ViewStates;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.application.PluginApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的Tabs布局
 */
public class ArchiveTabsView extends BaseTabsLayout<ListItemBean> {
    /**
     * Created in initTitleBar; onTabSelected replaces its text, icon and click handler, so it must
     * exist before any tab can be clicked.
     */
    private TextView actionView;
    /**
     * Filled in addTabs in display order; an index into this list is the same index used by the
     * tab views.
     */
    private List<TabInfoBean> tabs;
    /**
     * Holds the page for the selected tab; showTab empties it before adding the next page.
     */
    private FrameLayout contentContainer;
    /**
     * 下载的存档列表
     */
    public DownloadedArchiveListView downloadedListView;
    //上传配置
    private ContentConfigBean uploadConfig;

    public ArchiveTabsView(Context context) {
        super(context);
        // Stacks the title bar, the tab row, the divider and the content area from top to bottom.
        setOrientation(VERTICAL);
    }


    /**
     * 上传内容布局
     */
    private void addUploadedContent(Context context, ViewGroup container, ContentConfigBean contentConfigBean) {
        // A null config leaves the container empty, because showTab has already removed the
        // previous page.
        if (contentConfigBean == null) {
            return;
        }
        UploadedContentView contentView = new UploadedContentView(context, contentConfigBean);
        container.addView(contentView, new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * 下载的存档
     */
    private void addDownloadedArchives(Context context, ViewGroup container) {
        // A new list is built each time the downloads tab is shown, replacing the field, so a
        // later refresh reaches the list currently on screen.
        downloadedListView = new DownloadedArchiveListView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.topMargin = Dimens.SPACE_TOP;
        container.addView(downloadedListView, lp);
        // Data is loaded only after the view has been attached to the container.
        downloadedListView.loadData();
    }

    /**
     * 上传的存档
     */
    private void addUploadedArchives(Context context, ViewGroup container) {
        UploadedArchiveView archiveView = new UploadedArchiveView(context);
        container.addView(archiveView, new LinearLayout.LayoutParams(-1, -1));
    }

    private void addContentContainer(ViewGroup rootLayout) {
        contentContainer = new BaseFrameLayout(this.mContext);
        // Height 0 with weight 1 makes the content area fill the space left below the tabs and the
        // divider.
        rootLayout.addView(contentContainer, new LinearLayout.LayoutParams(-1, 0, 1f));
        // Requires addTabs to have run. If no tab is enabled, the list is empty and nothing is shown.
        if (!tabs.isEmpty()) {
            showTab(tabs.get(0));
        }
    }

    private TextView createTabView(Context context, ColorStateList colorStateList) {
        TextView indicator = new TabTextView(context);
        indicator.setMinWidth(DisplayUtils.getInstance().dp2px(38f));
        indicator.setMinHeight(DisplayUtils.getInstance().dp2px(24f));
        indicator.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        indicator.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        indicator.setTextColor(colorStateList);
        indicator.setTextSize(14);

        GradientDrawable defaultGradientDrawable = new GradientDrawable();
        defaultGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Colour 0 is fully transparent, so an unselected tab draws no visible underline.
        defaultGradientDrawable.setColor(0);
        defaultGradientDrawable.setSize(DisplayUtils.getInstance().dp2px(20f), 2);

        GradientDrawable selectGradientDrawable = new GradientDrawable();
        selectGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        selectGradientDrawable.setColor(0xff333333);
        selectGradientDrawable.setSize(DisplayUtils.getInstance().dp2px(20f), DisplayUtils.getInstance().dp2px(2f));

        // A StateListDrawable uses the first state set that matches, and an empty set matches
        // every state, so the selected entry must be added before the default.
        StateListDrawable indicatorBackground = new StateListDrawable();
        indicatorBackground.addState(new int[]{android.R.attr.state_selected}, selectGradientDrawable);
        indicatorBackground.addState(new int[]{}, defaultGradientDrawable);

        // The underline sits below the text as a bottom compound drawable, 8dp under it.
        indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorBackground);
        indicator.setCompoundDrawablePadding(DisplayUtils.getInstance().dp2px(8f));
        return indicator;
    }

    private void addTabs(Context context, ViewGroup tabLayout) {
        HorizontalScrollView fragmentTabHost = new BaseHorizontalScrollView(context);
        fragmentTabHost.setHorizontalScrollBarEnabled(false);
        TabContainerLayout tabsContainer = new TabContainerLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);

        // The tab list is rebuilt from scratch each time this method runs.
        tabs = new ArrayList<>();

        AppConfigBean appConfig = ConfigManager.getInstance().getConfig();
        // The uploaded-archive tab is nested inside the download check, so it needs both flags.
        // For example, with downloads off and uploads on, no archive tab appears at all.
        if (appConfig.isDownloadEnabled()) {
            TabInfoBean item1 = new TabInfoBean();
            item1.title = String.format("下载的%s", appConfig.mArchiveModuleName);
            item1.type = 1;
            tabs.add(item1);

            if (appConfig.isUploadEnabled()) {
                TabInfoBean item2 = new TabInfoBean();
                item2.title = String.format("上传的%s", appConfig.mArchiveModuleName);
                item2.type = 2;
                tabs.add(item2);
            }
        }

        if (appConfig.isContentEnabled()) {
            for (ContentConfigBean con : appConfig.contentConfigBeans) {
                if (con.isEnabled()) {
                    if (uploadConfig == null) {
                        // Only the first enabled content config is kept; the title-bar upload
                        // action uses it.
                        uploadConfig = con;
                    }

                    TabInfoBean item3 = new TabInfoBean();
                    item3.title = String.format("上传的%s", con.contentModuleName);
                    item3.type = 3;
                    item3.contentConfig = con;
                    tabs.add(item3);
                }
            }
        }

        for (TabInfoBean tab : tabs) {
            // Each tab gets its own ColorStateList: dark text when selected, grey otherwise.
            TextView indicator = createTabView(context, new ColorStateList(new int[][]{ViewStates.SELECTED, ViewStates.NORMAL}, new int[]{0xff333333, 0xff999999}));
            indicator.setText(tab.title);
            indicator.setPadding(0, 0, Dimens.SPACE_TAB, 0);
            tabsContainer.addView(indicator);
        }

        // The views were added in list order, so tab i maps to tabs.get(i). Selecting index 0
        // matches the page that addContentContainer shows first.
        tabsContainer.setTabs(tabs);
        tabsContainer.selectTab(0);
        tabsContainer.setPadding(Dimens.SPACE_HORIZONTAL, 0, 0, 0);
        tabsContainer.setOnTabClickListener(this::onTabSelected);

        fragmentTabHost.addView(tabsContainer);
        tabLayout.addView(fragmentTabHost, new LinearLayout.LayoutParams(-1, -2));
    }

    private void showTab(TabInfoBean item) {
        if (item == null) {
            return;
        }
        contentContainer.removeAllViews();
        int type = item.type;
        // Type 1 is downloaded archives, 2 is uploaded archives and 3 is a content config; any
        // other type leaves the content area empty.
        if (1 == type) {
            addDownloadedArchives(this.mContext, contentContainer);
        } else if (2 == type) {
            addUploadedArchives(this.mContext, contentContainer);
        } else if (3 == type) {
            addUploadedContent(this.mContext, contentContainer, item.contentConfig);
        }
    }

    private void onDeleteAllClick(View view) {
        confirmDeleteAll();
    }

    private void onUploadArchiveClick(View view) {
        ArchiveUploadPage.open(mContext, EntryLocation.LOCATION_ARCHIVE);
    }

    private void onUploadContentClick(TabInfoBean item, View view) {
        ContentUploadPage.open(this.mContext, item.contentConfig, EntryLocation.LOCATION_MY);
    }

	private void onTabSelected(View view, int pos, TabInfoBean itemData) {
        // The action button is reconfigured for the selected tab's type before that tab's page is
        // swapped in.
        int type = itemData.type;
        if (type == 1) {
            actionView.setText("全部删除");
            actionView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            actionView.setOnClickListener(this::onDeleteAllClick);
        } else if (type == 2) {
            actionView.setText("上传");
            actionView.setCompoundDrawablesRelativeWithIntrinsicBounds(IconProvider.getInstance().getUploadIcon(), null, null, null);
            actionView.setOnClickListener(this::onUploadArchiveClick);
        } else if (type == 3) {
            actionView.setText("上传");
            actionView.setCompoundDrawablesRelativeWithIntrinsicBounds(IconProvider.getInstance().getUploadIcon(), null, null, null);
            // The lambda captures this tab's item, so each content tab uploads with its own config
            // rather than with uploadConfig.
            actionView.setOnClickListener(view1 -> onUploadContentClick(itemData, view1));
        }
        showTab(itemData);
    }

    private void onTitleDeleteAllClick(View view) {
        confirmDeleteAll();
    }

    private void onTitleUploadClick(View view) {
        // Uses the first enabled content config found in addTabs.
        ContentUploadPage.open(this.mContext, uploadConfig, EntryLocation.LOCATION_MY);
    }

    // 删除本地下载的存档后刷新下载列表
    private void onDeleteAllConfirmed(ArrayList localAddons, View view, ConfirmDialog dialog) {
        Analytics.onEvent("存档全部删除");
        // Deletes the records captured when the dialog was built, not a fresh read.
        ArchiveFiles.deleteAll(localAddons, PluginApplication.getIns().getPackageName(), null);
        // The downloaded list exists only after the downloads tab has been shown at least once.
        if (downloadedListView != null) {
            downloadedListView.refresh();
        }
    }

    public static ArchiveTabsView create(Context context) {
        return new ArchiveTabsView(context);
    }

    @Override
    public ListItemBean getDefaultItem() {
        return null;
    }

    @Override
    public void initTitleBar(Context context) {
        FrameLayout rootLayout = new BaseFrameLayout(context);
        int p = Dimens.SPACE_HORIZONTAL;
        rootLayout.setPadding(p, 0, p, 0);

        titleView = new AppTextView(context);
        titleView.setText("我的");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff333333);
        titleView.setPadding(10, 0, 10, 0);
        titleView.setTypeface(null, Typeface.BOLD);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER);
        rootLayout.addView(titleView, lp);

        actionView = new AppTextView(context);
        // The initial action matches the first tab. When downloads are enabled, the first tab is
        // type 1. Otherwise the first tab is the first enabled content config, the same one held
        // in uploadConfig. If neither flag is set, the action has no text and no click handler.
        if (ConfigManager.getInstance().getConfig().isDownloadEnabled()) {
            actionView.setText("全部删除");
            actionView.setOnClickListener(this::onTitleDeleteAllClick);
        } else if (ConfigManager.getInstance().getConfig().isContentEnabled()) {
            actionView.setText("上传");
            actionView.setCompoundDrawablesRelativeWithIntrinsicBounds(IconProvider.getInstance().getUploadIcon(), null, null, null);
            actionView.setOnClickListener(this::onTitleUploadClick);
        }
        actionView.setTextSize(13);
        actionView.setCompoundDrawablePadding(DisplayUtils.getInstance().dp2px(2f));
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextColor(0xffff4763);
        actionView.setPadding(24, 0, 24, 0);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER_VERTICAL | Gravity.END);
        rootLayout.addView(actionView, lp2);

        int s = Dimens.SPACE_VERTICAL;
        // This padding replaces the one set earlier, adding vertical spacing.
        rootLayout.setPadding(p, s, p, s);

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, -2);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        this.headerContainer.addView(rootLayout, lp1);
    }

    public void confirmDeleteAll() {
        // Takes a snapshot of the download records. When it is empty, the method shows a toast and
        // no dialog opens.
        ArrayList localAddons = DownloadRecords.getAll();
        if (localAddons.isEmpty()) {
            ToastUtils.getInstance().show("本地没有下载记录，快去下载体验吧~");
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this.mContext);
        dialog.setTitle(TextProvider.getInstance().getTexts().mTextDlgTitle)
                .setMessage(TextProvider.getInstance().getTexts().mTextNoticeArchiveFileAllDel)
                .setConfirmText(TextProvider.getInstance().getTexts().mTextConfirmAndRestart)
                .setCancelText(TextProvider.getInstance().getTexts().mTextCancel)
                .setOnConfirmListener((view, confirmDialog) -> onDeleteAllConfirmed(localAddons, view, confirmDialog))
                .show();
    }

    @Override
    public void onCreateContent(Context context, LinearLayout contentLayout) {
        // config is assigned before anything that might read it. The calls then run in the order
        // that actionView and tabs require.
        config = ConfigManager.getInstance().getConfig();
        initTitleBar(context);
        addTabs(context, contentLayout);
        addDivider(contentLayout);
        addContentContainer(contentLayout);
    }
}
