/*
 * Builds the My dialog page: a title row with one action button, a horizontally scrolling tab
 * strip, a divider, and a frame that shows the page for the selected tab. Tabs are derived from
 * config into the tab list, each tagged with a type: 1 downloaded archives, 2 uploaded archives, 3
 * uploaded content for one module. Selecting a tab rewires the shared title button and rebuilds
 * the frame through checkPage, so the button and the visible page follow the same tab.
 * addTabLayout must run before addContentLayout, since the latter reads tab and shows its first
 * entry.
 */
package com.norvarix.plugin.core.widget.dlg.layout.my;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.bean.menu.MyTabInfoBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.custom.BasicHorizontalScrollView;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.TabLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.dlg.layout.upload.archive.ArchiveUploadedLayout;
import com.norvarix.plugin.core.widget.dlg.layout.upload.content.ContentUploadedLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgDownloadedContentLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.dlg.archive.DlgUpload;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.dlg.content.DlgContentUpload;
import com.norvarix.plugin.feature.presenter.up.UploadedPresenter;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;
import com.norvarix.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @fileName DlgMyLayout
 * @desc 我的
 */

public class DlgMyLayout extends DlgBaseLayout<UploadedPresenter> {

    /**
     * Replaced by a new instance each time the downloads page is built, and null until that
     * happens; clearAllData uses it to empty the list after deleting.
     */
    public DlgDownloadedContentLayout mDlgDownloadedContentLayout;
    /**
     * The single title action button shared by all tabs; its text, icon and listener are swapped
     * in the tab click listener.
     */
    private TextView upload;
    /**
     * Holds one tab page at a time; checkPage empties it before adding the next page.
     */
    private FrameLayout frameLayout;
    /**
     * Tab descriptors in display order, filled once by addTabLayout; the index of each entry
     * matches the order its label was added to the tab strip.
     */
    private List<MyTabInfoBean> tab;
    /**
     * First content module that allows upload, in config order; stays null if no module does.
     */
    private ContentConfigBean firstContentConfig;

    public DlgMyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    protected UploadedPresenter buildIPresenter() {
        return null;
    }

    @Override
    protected void addContentItem(Context context, LinearLayout rootLayout) {
        // Order matters: the title button must exist before addTabLayout installs a listener that
        // rewires it, and tab must be filled before addContentLayout reads it.
        mConfigBean = ConfigHelper.getIns().getConfigBean();
        addTitleLayout(context);
        addTabLayout(context, rootLayout);
        addLineView(rootLayout);
        addContentLayout(rootLayout);
    }

    @Override
    protected void addTitleLayout(Context context) {
        FrameLayout rootLayout = new CustomFrameLayout(context);
        rootLayout.setPadding(PaddingUtils.PADDING_12, 0, PaddingUtils.PADDING_12, 0);
        mTitleView = new TitleView(context);
        mTitleView.setText("我的");
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xff333333);
        mTitleView.setPadding(10, 0, 10, 0);
        mTitleView.setTypeface(null, Typeface.BOLD);
        rootLayout.addView(mTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The initial button state mirrors the first tab. With archives shown, the first tab is
        // downloads (type 1) and the button is delete-all. Otherwise, if content is shown, it
        // targets the first uploadable content module. With neither flag the button stays blank
        // and has no listener.
        upload = new TitleView(context);
        if (ConfigHelper.getIns().getConfigBean().showArchive()) {
            upload.setText("全部删除");
            upload.setOnClickListener(v -> clearAllData());
        } else if (ConfigHelper.getIns().getConfigBean().showContent()) {
            upload.setText("上传");
            upload.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconAdd(), null, null, null);
            // firstContentConfig is still null at this point because addTabLayout assigns it
            // later; the lambda reads the field only when clicked, so it sees the value set by
            // then.
            upload.setOnClickListener(v -> DlgContentUpload.checkAndShow(mContext, firstContentConfig, DlgLocation.LOCATION_MY));
        }
        upload.setTextSize(13);
        upload.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(2));
        upload.setGravity(Gravity.CENTER);
        upload.setTextColor(0xffff4763);
        upload.setPadding(24, 0, 24, 0);
        rootLayout.addView(upload, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Replaces the padding set when the frame was created, leaving only
        // PaddingUtils.PADDING_15 at top and bottom and no horizontal padding.
        rootLayout.setPadding(0, PaddingUtils.PADDING_15, 0, PaddingUtils.PADDING_15);

        FrameLayout.LayoutParams dlgContentLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgContentLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mDlgMaxContentLayout.addView(rootLayout, dlgContentLayoutLayoutParams);
    }

    private void addTabLayout(Context context, ViewGroup rootLayout) {
        BasicHorizontalScrollView scroll_tab = new BasicHorizontalScrollView(context);
        scroll_tab.setHorizontalScrollBarEnabled(false);
        TabLayout tabLayout = new TabLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Tab order is the downloads tab, then the uploaded-archives tab only when upload is open,
        // then one type 3 tab per uploadable content module in config order. Example: archives
        // shown, upload off, and two uploadable modules A and B give types 1, 3, 3.
        tab = new ArrayList<>();
        ConfigBean configBean = ConfigHelper.getIns().getConfigBean();
        if (configBean.showArchive()) {
            MyTabInfoBean downInfo = new MyTabInfoBean();
            downInfo.tabName = String.format("下载的%s", configBean.mArchiveModuleName);
            downInfo.type = 1;
            tab.add(downInfo);
            if (configBean.isUploadOpen()) {
                MyTabInfoBean upInfo = new MyTabInfoBean();
                upInfo.tabName = String.format("上传的%s", configBean.mArchiveModuleName);
                upInfo.type = 2;
                tab.add(upInfo);
            }
        }

        if (configBean.showContent()) {
            for (ContentConfigBean contentConfigBean : configBean.contentConfigBeans) {
                if (!contentConfigBean.canContentUpload()) {
                    continue;
                }
                // Only the first uploadable module is kept, so when archives are hidden the title
                // button's initial upload targets the same module as the first tab.
                if (firstContentConfig == null) {
                    firstContentConfig = contentConfigBean;
                }
                MyTabInfoBean myTabInfoBean = new MyTabInfoBean();
                myTabInfoBean.tabName = String.format("上传的%s", contentConfigBean.contentModuleName);
                myTabInfoBean.type = 3;
                myTabInfoBean.mContentConfig = contentConfigBean;
                tab.add(myTabInfoBean);
            }
        }

        for (MyTabInfoBean info : tab) {
            // Selected labels get text color 0xFF333333 and the rest 0xff999999; ColorStateList
            // uses the first matching state set, so the selected entry must come first.
            TextView tv = addItemView(context, new ColorStateList(new int[][]{ViewUtils.STATE_SELECTED, ViewUtils.STATE_NORMAL},
                    new int[]{0xFF333333, 0xff999999}));
            tv.setText(info.tabName);
            tv.setPadding(0, 0, PaddingUtils.PADDING_20, 0);
            tabLayout.addView(tv);
        }
        tabLayout.addTabInfo(tab);
        // Selects index 0, matching the first page addContentLayout shows.
        tabLayout.setSelectView(0);
        tabLayout.setPadding(PaddingUtils.PADDING_12, 0, 0, 0);
        tabLayout.setOnItemClickListener((view, position, type) -> {
            // Type 1 also clears the compound drawable because types 2 and 3 put the add icon on
            // the shared button. Type 2 opens the archive upload check; type 3 passes the tapped
            // tab's own module config, not firstContentConfig.
            if (type.type == 1) {
                upload.setText("全部删除");
                upload.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                upload.setOnClickListener(v -> clearAllData());
            } else if (type.type == 2) {
                upload.setText("上传");
                upload.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconAdd(), null, null, null);
                upload.setOnClickListener(v -> DlgUpload.checkAndShow(mContext, DlgLocation.LOCATION_ARCHIVE));
            } else if (type.type == 3) {
                upload.setText("上传");
                upload.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconAdd(), null, null, null);
                upload.setOnClickListener(v -> DlgContentUpload.checkAndShow(mContext, type.mContentConfig, DlgLocation.LOCATION_MY));
            }
            // checkPage replaces the frame's page on each call, so switching tabs builds a new
            // page view instead of reusing an earlier one.
            checkPage(type);
        });
        scroll_tab.addView(tabLayout);
        rootLayout.addView(scroll_tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addContentLayout(ViewGroup rootLayout) {
        frameLayout = new CustomFrameLayout(mContext);
        // Height 0 with weight 1 lets the page frame take all vertical space left below the title,
        // tabs and divider.
        rootLayout.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // If config enables neither archives nor any uploadable content module, tab is empty and
        // the frame is left without a page.
        checkPage(tab.isEmpty() ? null : tab.get(0));
    }

    /**
     * Builds one tab label: start-aligned, vertically centered text at least 38dp wide and 24dp
     * high, with an underline drawn as a bottom compound drawable whose look follows the selected
     * state.
     */
    private TextView addItemView(Context context, ColorStateList colorStateList) {
        TextView textView = new RLTTextView(context);
        textView.setMinWidth(DisplayUtils.getIns().dip2px(38));
        textView.setMinHeight(DisplayUtils.getIns().dip2px(24));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        textView.setTextColor(colorStateList);
        textView.setTextSize(14);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setSize(DisplayUtils.getIns().dip2px(20), 2);

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setColor(0xFF333333);
        gradientDrawable1.setSize(DisplayUtils.getIns().dip2px(20), DisplayUtils.getIns().dip2px(2));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches every
        // state, so the 20dp by 2dp dark bar for the selected state must be added before the
        // transparent fallback that keeps an underline slot under unselected labels.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawable1);
        stateListDrawable.addState(new int[]{}, gradientDrawable);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, stateListDrawable);
        // Leaves an 8dp gap between the label text and its underline.
        textView.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(8));
        return textView;
    }

    private void checkPage(MyTabInfoBean myTabInfoBean) {
        // A null descriptor, which happens when tab is empty, leaves the frame untouched; a type
        // other than 1, 2 or 3 leaves it empty after the removal.
        if (myTabInfoBean == null) return;
        frameLayout.removeAllViews();
        if (1 == myTabInfoBean.type) {
            addAndShowDownloadLayout(mContext, frameLayout);
        } else if (2 == myTabInfoBean.type) {
            addAndShowUploadArchiveLayout(mContext, frameLayout);
        } else if (3 == myTabInfoBean.type) {
            addAndShowContentLayout(mContext, frameLayout, myTabInfoBean.mContentConfig);
        }
    }

    private void addAndShowDownloadLayout(Context context, ViewGroup rootLayout) {
        mDlgDownloadedContentLayout = new DlgDownloadedContentLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = PaddingUtils.PADDING_10;
        rootLayout.addView(mDlgDownloadedContentLayout, layoutParams);
        // lazyLoad is called right after the new downloads page is attached, each time that page
        // is rebuilt.
        mDlgDownloadedContentLayout.lazyLoad();
    }

    private void addAndShowUploadArchiveLayout(Context context, ViewGroup rootLayout) {
        ArchiveUploadedLayout archiveUploadedLayout = new ArchiveUploadedLayout(context);
        rootLayout.addView(archiveUploadedLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addAndShowContentLayout(Context context, ViewGroup rootLayout, ContentConfigBean contentConfigBean) {
        // A type 3 descriptor without a module config leaves the page frame empty.
        if (contentConfigBean == null) {
            return;
        }
        ContentUploadedLayout contentUploadedLayout = new ContentUploadedLayout(context, contentConfigBean);
        rootLayout.addView(contentUploadedLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 全部删除
     */
    public void clearAllData() {
        // Only download records for the current game are loaded; if there are none, a toast is
        // shown and no dialog opens.
        ArrayList<ArchiveDownloadFileBean> delList = ArchiveDownInfoDB.queryCurrentGameDownArchiveList();
        if (delList.isEmpty()) {
            ToastUtils.getIns().showShortToast("本地没有下载记录，快去下载体验吧~");
            return;
        }

        new DlgNotice(mContext)
                .setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle)
                .setContentSequence(StringUtils.getIns().getLanguageBean().mTextNoticeArchiveFileAllDel)
                .setSureSequence(StringUtils.getIns().getLanguageBean().mTextConfirmAndRestart)
                .setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel)
                .setSureClickListener((v, dialog) -> {
                    // On confirm the event is logged, each file in the list captured before the
                    // dialog opened is deleted for this plugin's package, and the downloads page,
                    // if it was ever built, is emptied to match.
                    UMConfigureHelper.onEvent("存档全部删除");
                    ArchiveHelper.clearAndDeleteAllFile(delList, PluginApplication.getIns().getPackageName(), null);
                    if (null != mDlgDownloadedContentLayout) {
                        mDlgDownloadedContentLayout.clearAll();
                    }
                })
                .show();
    }

    /**
     * Factory returning a new instance, the same as calling the constructor directly.
     */
    public static DlgMyLayout newInstance(Context context) {
        return new DlgMyLayout(context);
    }

}
