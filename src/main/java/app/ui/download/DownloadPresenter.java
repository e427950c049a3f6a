/*
 * Adds to the paged photo presenter a two-step archive flow for a module. downloadThenStart asks
 * LowVersionArchiveDownloader for a TYPE_DOWN request for the host package name. When that request
 * reports onDownloadSuc, startGameFor issues a TYPE_USE request through ArchiveLowVersionHandler.
 * Its listener gives startGame an empty body.
 */
package app.ui.download;

import app.archive.ArchiveType;
import app.archive.download2.LowVersionArchiveDownloader;
import app.archive.listener.ArchiveListenerAdapter;
import app.clean.rules.ModuleInfo;
import app.ui.base.PagedPresenter;
import app.ui.photo.page.PhotoPageView;
import archive.extract.ArchiveLowVersionHandler;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.community.PhotoBean;

public class DownloadPresenter extends PagedPresenter<PhotoPageView, PhotoBean> {


    /**
     * info is final so the anonymous listener can capture it; the second step starts only from the
     * downloader's onDownloadSuc callback.
     */
    public void downloadThenStart(final ModuleInfo info) {
        ArchiveListenerAdapter listener = new ArchiveListenerAdapter() {
            @Override
            public void onDownloadSuc() {
                startGameFor(info);
            }
        };

        LowVersionArchiveDownloader.getInstance().requestDownload(activity, PluginApplication.getIns().getPackageName(),
                info, ArchiveType.TYPE_DOWN,
                listener);
    }

    public void startGameFor(final ModuleInfo bean) {
        ArchiveListenerAdapter listener = new ArchiveListenerAdapter() {
            @Override
            public void startGame() {
            }
        };

        ArchiveLowVersionHandler.getInstance().requestDownload(activity, PluginApplication.getIns().getPackageName(),
                bean, ArchiveType.TYPE_USE,
                listener);
    }

}
