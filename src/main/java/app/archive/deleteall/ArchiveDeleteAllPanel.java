/*
 * Shows the downloaded archives of the current package in a list, with a delete-all action in the
 * title bar. Tapping that action reads the download records from ArchiveDownDao. With no records,
 * a toast says nothing has been downloaded; otherwise a confirm dialog opens. Confirming logs an
 * analytics event, deletes the recorded archive files for this package and empties the on-screen
 * list. The panel builds no presenter and releases the list in onDestroy.
 */
package app.archive.deleteall;

import app.archive.ArchiveUtils;
import app.archive.cache.ArchiveDownDao;
import app.channel.page.BaseToolPanel;
import app.common.AnalyticsHelper;
import app.common.ScreenMetrics;
import app.common.ToastUtil;
import app.dialog.basic.MessageDialog;
import app.ui.download.DownloadPresenter;
import app.ui.list.ArchiveDownloadList;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.PaddedTextView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.application.PluginApplication;

import java.util.ArrayList;

public class ArchiveDeleteAllPanel extends BaseToolPanel<DownloadPresenter> {
    /**
     * Public and null until initContent builds it; deleteAllArchives and onDestroy both check for
     * null before using it.
     */
    public ArchiveDownloadList archiveView;

    private ArchiveDeleteAllPanel(Context context) {
        super(context);
    }

    private void onDeleteAllClick(View v) {
        confirmDeleteAll();
    }

    /**
     * The records used here are the ones read when the dialog opened and are not read again at
     * confirm time; the list view is cleared directly rather than reloaded.
     */
    private void deleteAllArchives(ArrayList downBeanItems, View v, MessageDialog dialog) {
        AnalyticsHelper.trackEvent("存档全部删除");
        ArchiveUtils.deleteArchiveFiles(downBeanItems, PluginApplication.getIns().getPackageName(), null);
        if (archiveView != null) {
            archiveView.clearBeans();
        }
    }

    public static ArchiveDeleteAllPanel create(Context context) {
        return new ArchiveDeleteAllPanel(context);
    }

    @Override
    public DownloadPresenter createPresenter() {
        return null;
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        super.initContent(context, contentLayout);
        initContentLayout(context);
    }

    private void initContentLayout(Context context) {
        RtlFrameLayout layout = new RtlFrameLayout(context);
        // Width MATCH_PARENT and height 0 with weight 1 make the frame fill what the title leaves,
        // 11dp below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        layoutParams.topMargin = ScreenMetrics.getInstance().dpToPx(11);
        // A blank view sits under the list inside the same frame.
        layout.addView(new View(context));
        archiveView = new ArchiveDownloadList(context);
        layout.addView(archiveView);
        contentLayout.addView(layout, layoutParams);

        // Loading starts only after the list is attached to the layout.
        archiveView.lazyLoad();
    }

    @Override
    public void initTitleLayout(Context context) {
        super.initTitleLayout(context);
        TextView tvDownAll = new PaddedTextView(context);
        tvDownAll.setText("全部删除");
        tvDownAll.setTextSize(11);
        tvDownAll.setGravity(Gravity.CENTER);
        tvDownAll.setTextColor(Color.WHITE);
        tvDownAll.setPadding(0, 0, 0, Dimens.DP_13);
        // -2 by -1 with END gravity: the action wraps its text, spans the title height and sits at
        // the end edge, and the 13dp bottom padding lifts the text.
        titleLayout.addView(tvDownAll, new FrameLayout.LayoutParams(-2, -1, Gravity.END));
        tvDownAll.setOnClickListener(v -> onDeleteAllClick(v));
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextDownloaded;
    }

    public void confirmDeleteAll() {
        ArrayList downBeanItems = ArchiveDownDao.listCurrentPackage();
        // An empty record list stops here with a toast and never opens the dialog.
        if (downBeanItems.isEmpty()) {
            ToastUtil.getInstance().showToast("本地没有下载记录，快去下载体验吧~");
            return;
        }
        MessageDialog msgDialog = (new MessageDialog(context))
                .setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle)
                .setContent(LanguageManager.getInstance().getStrings().mTextNoticeArchiveFileAllDel)
                .setSureText(LanguageManager.getInstance().getStrings().mTextConfirmAndRestart)
                .setCancelText(LanguageManager.getInstance().getStrings().mTextCancel)
                .setSureListener2((v, d) -> deleteAllArchives(downBeanItems, v, d));
        msgDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (archiveView != null) {
            archiveView.onDestroy();
        }
    }
}
