/*
 * Serves paged tool lists. Its public filter fields are set through the setters or
 * onCategoryChanged, and each loadPage turns them into an ArchiveShareSelectQuery. Download events
 * from ArchiveDownListenerManager are forwarded to the view by primary key; the page registers in
 * onActivityReady and unregisters in onDestroy. startDownload fetches an archive and, on success,
 * passes it to startGame2, which makes a TYPE_USE request.
 */
package app.tool.list;

import app.clean.rules.ModuleCategory;
import app.clean.rules.ModuleInfo;
import app.ui.archive.download.ItemDownloadView;
import app.tool.request.ArchiveShareSelectQuery;
import app.listener.archive.ArchiveDownListenerManager;
import app.ui.base.PagedPresenter;
import app.archive.ArchiveType;
import app.archive.ArchiveUtils;
import app.archive.download2.LowVersionArchiveDownloader;
import archive.extract.ArchiveLowVersionHandler;
import a.a.a.j.account.UserSession;
import app.archive.listener.ArchiveListenerAdapter;
import app.archive.listener.DownloadListener;
import app.common.PluginPaths;

import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;

/**
 * 列表P层基类
 */
public class ToolListBase extends PagedPresenter<ItemDownloadView, ModuleInfo> implements DownloadListener {
    private static final String TAG6 = "d";

    public ModuleCategory category;
    public String order = "";
    public String keyword;
    /**
     * -1 means no specific category; onCategoryChanged maps the -1 and -2 values to it.
     */
    public int categoryId = -1;
    public String status = "";
    public boolean mineOnly = false;
    /**
     * Set only when the category id is -1, and sent as topFlag 1.
     */
    public boolean fromCategory = false;

    @Override
    public void onProgress(String primaryKey, long currentBytes, long contentLength) {
        model.onProgress(primaryKey, currentBytes, contentLength);
    }

    @Override
    public void onError(String primaryKey) {
        model.onError(primaryKey);
    }

    /**
     * Builds a fresh query from the current fields on every page. The user id is added only when
     * mineOnly is set and someone is logged in, and the ordering only when order is non-empty.
     * Results go to listCallback.
     */
    @Override
    public void loadPage(int page) {
        ArchiveShareSelectQuery request = new ArchiveShareSelectQuery();
        request.setStatus(status);
        request.setCategoryId(categoryId);
        request.setKeyword(keyword);
        if (mineOnly && UserSession.getInstance().isLoggedIn()) {// 我发布过的
            request.setUserId(UserSession.getInstance().getUserId());
        }
        if (!TextUtils.isEmpty(order)) {// 排序
            request.setOrdering(order);
        }
        request.setTopFlag(fromCategory ? 1 : 0);

        request.setPage(page);
        sendRequest(request, listCallback);
    }

    public void openGame(final ModuleInfo bean) {
        ArchiveUtils.deleteArchive(activity, bean.getUrlMd5(),
                PluginPaths.getArchiveFile(bean.getUrlMd5()).getAbsolutePath(),
                bean.packageName, PluginApplication.getIns().getPackageName(), null);
    }

    /**
     * Two steps: download the archive with TYPE_DOWN through LowVersionArchiveDownloader, then on
     * onDownloadSuc request the same bean with TYPE_USE in startGame2.
     */
    public void startDownload(final ModuleInfo bean) {
        ArchiveListenerAdapter callback = new ArchiveListenerAdapter() {
            @Override
            public void onDownloadSuc() {
                startGame2(bean);
            }
        };
        LowVersionArchiveDownloader.getInstance()
                .requestDownload(activity, PluginApplication.getIns().getPackageName(), bean, ArchiveType.TYPE_DOWN, callback);

    }

    public void startGame2(final ModuleInfo bean) {
        ArchiveListenerAdapter callback = new ArchiveListenerAdapter() {
            @Override
            public void startGame() {

            }
        };
        ArchiveLowVersionHandler.getInstance()
                .requestDownload(activity, PluginApplication.getIns().getPackageName(), bean, ArchiveType.TYPE_USE, callback);

    }

    /**
     * 目录变化时设置参数值
     *
     * @param category 参数
     */
    public void onCategoryChanged(ModuleCategory category) {
        // Stores the category even when it is null, then returns with the other filters unchanged.
        // A positive commonCategoryId becomes categoryId. For -1, an order of "new" becomes "top",
        // fromCategory is set and categoryId becomes -1. For -2, only categoryId becomes -1. For 0
        // or values below -2, the previous categoryId stays.
        this.category = category;
        if (category == null) {
            return;
        }
        fromCategory = false;
        if (category.commonCategoryId > 0) {
            categoryId = category.commonCategoryId;
        } else if (category.commonCategoryId == -1) {
            if (order != null && order.equals("new")) {
                order = "top";
            }
            fromCategory = true;
            categoryId = -1;
        } else if (category.commonCategoryId == -2) {
            categoryId = -1;
        }
    }

    public void setMineOnly(boolean mineOnly) {
        this.mineOnly = mineOnly;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public void onStart2(String primaryKey) {
        model.onStart2(primaryKey);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Starts receiving download progress, start, completion and error events for forwarding to the
     * view.
     */
    @Override
    public void onActivityReady() {
        super.onActivityReady();
        ArchiveDownListenerManager.getInstance().register(this);
    }

    @Override
    public void onComplete(String primaryKey) {
        model.onComplete(primaryKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDownListenerManager.getInstance().removeListener(this);
    }
}
