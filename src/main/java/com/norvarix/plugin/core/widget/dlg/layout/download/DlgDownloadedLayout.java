/*
 * Builds the "downloaded" dialog page. It has a title bar with a delete-all text button at its
 * right end, and a weighted content area holding a DlgDownloadedContentLayout that starts loading
 * as soon as it is added. Delete-all reads the current game's download records. If there are none
 * it shows a toast; otherwise it asks for confirmation through DlgNotice, and on confirm it logs
 * an event, deletes the files through ArchiveHelper and empties the list view. onDestroy is
 * forwarded to the content layout, and instances come only from newInstance because the
 * constructor is private.
 */
package com.norvarix.plugin.core.widget.dlg.layout.download;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgDownloadedContentLayout;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.presenter.archive.ArchiveDetailPresenter;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.ArrayList;

public class DlgDownloadedLayout extends DlgBaseLayout<ArchiveDetailPresenter> {
    private DlgDownloadedLayout(Context context) {
        super(context);
    }

    @Override
    protected void addTitleLayout(Context context) {
        // Must run before the button is added, since the button goes into mTitleLayout.
        super.addTitleLayout(context);

        TextView tvDelete = new TitleView(context);
        tvDelete.setText("全部删除");
        tvDelete.setTextSize(11);
        tvDelete.setGravity(Gravity.CENTER);
        tvDelete.setTextColor(Color.WHITE);
        tvDelete.setPadding(0, 0, 0, PaddingUtils.PADDING_13);
        // END gravity places the button at the right edge of the title frame, and MATCH_PARENT
        // height with the 13px bottom padding lifts its centred text slightly.
        mTitleLayout.addView(tvDelete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        // The button starts the whole check, confirm and delete sequence.
        tvDelete.setOnClickListener(view -> clearAllData());
    }

    @Override
    protected ArchiveDetailPresenter buildIPresenter() {
        // No presenter is built for this page.
        return null;
    }

    @Override
    protected void addContentItem(Context context, LinearLayout baseLayout) {
        super.addContentItem(context, baseLayout);

        addContentLayout(context);
    }

    private void addContentLayout(Context context) {
        FrameLayout contentLayout = new CustomFrameLayout(context);
        // Height 0 with weight 1 lets the content take the vertical space left after the title,
        // 11dp below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.topMargin = DisplayUtils.getIns().dip2px(11);

        // A blank View is added first, so it sits beneath the list in the frame's drawing order.
        contentLayout.addView(new View(context));

        mDlgDownloadedContentLayout = new DlgDownloadedContentLayout(context);
        contentLayout.addView(mDlgDownloadedContentLayout);
        mDlgMaxContentLayout.addView(contentLayout, layoutParams);

        // Loading begins right after the list is attached, not when the page is first shown.
        mDlgDownloadedContentLayout.lazyLoad();
    }

    /**
     * Stays null until addContentItem runs, which is why clearAllData and onDestroy check it.
     */
    public DlgDownloadedContentLayout mDlgDownloadedContentLayout;

    public void clearAllData() {
        // The record list is read before the dialog opens, and this same captured list is what the
        // confirm handler later deletes.
        ArrayList<ArchiveDownloadFileBean> dbDataList = ArchiveDownInfoDB.queryCurrentGameDownArchiveList();
        if (dbDataList.isEmpty()) {
            ToastUtils.getIns().showShortToast("本地没有下载记录，快去下载体验吧~");
            return;
        }

        new DlgNotice(mContext)
                .setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle)
                .setContentSequence(StringUtils.getIns().getLanguageBean().mTextNoticeArchiveFileAllDel)
                .setSureSequence(StringUtils.getIns().getLanguageBean().mTextConfirmAndRestart)
                .setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel)
                .setSureClickListener((view, dialog) -> {

                    UMConfigureHelper.onEvent("存档全部删除");

                    // Deletes the files and records for every captured entry, scoped to the
                    // plugin's own package name.
                    ArchiveHelper.clearAndDeleteAllFile(dbDataList, PluginApplication.getIns().getPackageName(), null);
                    if (mDlgDownloadedContentLayout != null) {
                        // Empties the on-screen list so it matches the deleted records without
                        // reloading.
                        mDlgDownloadedContentLayout.clearAll();
                    }
                })
                .show();
    }

    @Override
    protected String getTitle() {
        return StringUtils.getIns().getLanguageBean().mTextDownloaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The content layout is torn down after the base page.
        if (mDlgDownloadedContentLayout != null) {
            mDlgDownloadedContentLayout.onDestroy();
        }
    }

    public static DlgDownloadedLayout newInstance(Context context) {
        // The only way to create this page, since the constructor is private.
        return new DlgDownloadedLayout(context);
    }
}
