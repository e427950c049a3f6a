/*
 * Row with a hidden delete icon followed by a pill-shaped status label for one downloadable
 * module. updateStatus looks up the module's URL hash and picks the label by checking, in order,
 * an active download, a pending extraction task, then the stored download record. The first match
 * wins. Every state except the default marks the label selected, which TagTextView uses to choose
 * its background.
 */
package app.channel.page;

import app.archive.cache.ArchiveDownDao;
import app.archive.download2.LowVersionArchiveDownloader;
import archive.extract.ArchiveLowVersionHandler;
import app.clean.rules.ModuleInfo;
import app.common.ScreenMetrics;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;

/**
 * 下载状态View
 */
public class DownloadStatusView extends LinearLayout {
    private static final String TAG = DownloadStatusView.class.getSimpleName();

    // 删除图标
    public ImageView iconView;
    // 下载提示
    public TagTextView statusText;

    public DownloadStatusView(@NonNull Context context) {
        super(context);

        setGravity(Gravity.CENTER_VERTICAL);
        {// 添加图标布局,默认隐藏
            iconView = new ImageView(context);
            iconView.setBackground(IconCache.getInstance().delIcon());
            // Hidden until showIcon is called; while GONE it takes no space, including its 12dp
            // end margin.
            iconView.setVisibility(GONE);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-2, -2);
            clp.setMarginEnd(ScreenMetrics.getInstance().dpToPx(12));
            addView(iconView, clp);
        }
        {// 创建下载状态布局
            // The wrapper is added without params, so this horizontal layout gives it default
            // wrap_content width and height.
            FrameLayout fl = new FrameLayout(context);
            statusText = new TagTextView(context);
            fl.addView(statusText);
            addView(fl);
        }
    }

    public void updateStatus(ModuleInfo item) {
        // Only statusText is guarded; item itself is not checked and must be non-null.
        if (statusText == null) {
            return;
        }

        // Order matters: a module that is downloading is reported as such even if the DAO also
        // holds a complete record for it.
        if (LowVersionArchiveDownloader.getInstance().isDownloading(item.getUrlMd5())) {// 下载中
            statusText.setText(LanguageManager.getInstance().getStrings().mTextDownloading);
            statusText.setSelected(true);
        } else if (ArchiveLowVersionHandler.getInstance().hasTask(item.getUrlMd5())) {// Zip中
            statusText.setText(LanguageManager.getInstance().getStrings().mTextZipping);
            statusText.setSelected(true);
        } else {
            ArchiveDownloadFileBean downloadBean = ArchiveDownDao.queryByKey(item.getUrlMd5());
            // Complete when the downloaded count reaches the archive size: 5000 of 5000 shows the
            // use text, while 4999 falls through to the download text. A missing record also gives
            // the default.
            if (downloadBean != null && downloadBean.getDownloadedSize() >= downloadBean.archiveInfo.archiveSize) {// 下载完成
                statusText.setText(LanguageManager.getInstance().getStrings().mTextUse);
                statusText.setSelected(true);
            } else {// 默认状态
                statusText.setText(LanguageManager.getInstance().getStrings().mTextDownload);
                // Only the default state clears selection, giving TagTextView its unselected
                // background.
                statusText.setSelected(false);
            }
        }
    }

    public void showIcon() {
        // Nothing in this class hides the icon again once shown.
        iconView.setVisibility(VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
