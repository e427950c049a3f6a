/*
 * Lists the archives recorded for the current package and reloads the list whenever the download
 * or delete managers report an event. The page registers with ArchiveDeleteListenerManager and
 * ArchiveDownListenerManager in onActivityReady and removes itself from both in onDestroy. Every
 * refresh goes through lazyLoad, which posts reloadPage, so each DAO read and page callback runs
 * as a posted task.
 */
package app.tool.list;

import app.clean.rules.ModuleInfo;
import app.page.ApiResult;
import app.ui.archive.download.ArchiveDownloadView;
import app.archive.cache.ArchiveDownDao;
import app.listener.archive.ArchiveDeleteListenerManager;
import app.listener.archive.ArchiveDownListenerManager;
import app.ui.base.PagedPresenter;
import app.archive.ArchiveType;
import app.archive.ArchiveUtils;
import archive.extract.ArchiveLowVersionHandler;
import app.plugin.config.ConfigManager;
import app.archive.listener.ArchiveListenerAdapter;
import app.archive.listener.DownloadListener;
import app.archive.listener.PathListener;
import app.common.PluginPaths;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;

import java.util.List;

/**
 * 已下载列表页面
 */
public class ToolDownloadPage extends PagedPresenter<ArchiveDownloadView, ArchiveDownloadFileBean> implements PathListener, DownloadListener {

    /**
     * Reads the full list from ArchiveDownDao and delivers it as a single refresh page.
     */
    private void reloadPage() {
        ApiResult.ApiPageBuilder<ArchiveDownloadFileBean> builder = new ApiResult.ApiPageBuilder<ArchiveDownloadFileBean>();
        List<ArchiveDownloadFileBean> list = ArchiveDownDao.listCurrentPackage();
        builder.setList(list);
        pageCallback.onRefreshSuccess(builder.build());
    }

    /**
     * Reloads the list first, then asks the application to check for a restart when the current
     * config requires one.
     */
    @Override
    public void setPath(String path) {
        lazyLoad();
        if (ConfigManager.getInstance().getConfig().isRestartRequired()) {
            PluginApplication.getIns().checkNeedRestart(true);
        }
    }

    /**
     * Passes the bean's URL MD5, the archive file built from it, the bean's package name and the
     * host package name to ArchiveUtils.deleteArchive, with no callback.
     */
    public void openGame(final ModuleInfo bean) {
        ArchiveUtils.deleteArchive(activity, bean.getUrlMd5(),
                PluginPaths.getArchiveFile(bean.getUrlMd5()).getAbsolutePath(),
                bean.packageName, PluginApplication.getIns().getPackageName(), null);
    }

    /**
     * Requests the archive with TYPE_USE through ArchiveLowVersionHandler, passing an adapter that
     * overrides only startGame.
     */
    public void startDownload(final ModuleInfo bean) {
        ArchiveListenerAdapter callback = new ArchiveListenerAdapter() {
            @Override
            public void startGame() {

            }
        };
        ArchiveLowVersionHandler.getInstance()
                .requestDownload(activity, PluginApplication.getIns().getPackageName(), bean, ArchiveType.TYPE_USE, callback);

    }

    /**
     * Cancel, start and completion events each reload the list.
     */
    @Override
    public void onCancel() {
        lazyLoad();
    }

    @Override
    public void onStart2(String primaryKey) {
        lazyLoad();
    }

    @Override
    public void onActivityReady() {
        super.onActivityReady();
        ArchiveDeleteListenerManager.getInstance().register(this);
        ArchiveDownListenerManager.getInstance().register(this);
    }

    @Override
    public void onComplete(String primaryKey) {
        lazyLoad();
    }

    /**
     * The reload is posted rather than run inline, so each listener callback only queues a
     * refresh.
     */
    @Override
    public void lazyLoad() {
        postTask(this::reloadPage);
    }

    @Override
    public void onProgress(String primaryKey, long currentBytes, long contentLength) {

    }

    @Override
    public void onError(String primaryKey) {
    }

    /**
     * Unregisters from both managers so that no further events reach this page after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDeleteListenerManager.getInstance().removeListener(this);
        ArchiveDownListenerManager.getInstance().removeListener(this);
    }

}
