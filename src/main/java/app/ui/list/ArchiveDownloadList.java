/*
 * A vertical list of archive download file beans that pages through a ToolDownloadPage presenter
 * and shows a footer while the presenter reports another page. Each row's holder is an
 * ArchiveItemViewHolder in archive mode that reports user actions back to this list. Most of those
 * action callbacks are empty, while open and launchGame pass the item to the presenter.
 * refreshItem and onItemPreview post their work to the view's message queue, so cache, holders and
 * beans are touched on the UI thread. refreshItem only rebinds rows whose id is in cache, and
 * onItemPreview drops the item from both cache and the visible list.
 */
package app.ui.list;

import app.archive.listener.DownloadManager;
import app.clean.rules.ModuleInfo;
import app.common.Logger;
import app.download.DownloadTask;
import app.gallery.adapter.BeanViewHolder;
import app.page.ApiResult;
import app.page.PageResult;
import app.recycler.divider.decoration.DefaultDividerProvider;
import app.tool.list.ToolDownloadPage;
import app.ui.archive.download.ArchiveDownloadView;
import app.ui.holder.ArchiveItemViewHolder;
import app.ui.holder.ItemViewHolder;
import app.ui.listener.ItemActionCallback;
import app.ui.mvp.base.LoadableView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;

import java.util.HashMap;

public class ArchiveDownloadList extends LinearItemList<ToolDownloadPage, ArchiveDownloadFileBean> implements LoadableView<ArchiveDownloadFileBean>, ArchiveDownloadView, ItemActionCallback, DownloadManager {
    private static final String TAG5 = ArchiveDownloadList.class.getSimpleName();
    public boolean selectable;
    /**
     * Beans keyed by id. refreshItem and onItemPreview do nothing for an id missing from this map,
     * so a bean must be put here before those calls can affect its row.
     */
    public HashMap<String, ArchiveDownloadFileBean> cache = new HashMap<>();

    public ArchiveDownloadList(Context context) {
        super(context);
        setItemSpacing(4.0F);
    }


    @Override
    public void onLoadSuccess(ApiResult<PageResult<ArchiveDownloadFileBean>> apiResult, boolean refresh) {
        super.onLoadSuccess(apiResult, refresh);
        // hasMore is read after super has handled the result, so the footer reflects the
        // presenter's page state after this load. LinearItemList.onListScrolled only asks for more
        // pages while hasMore is true.
        hasMore = presenter.hasNextPage();
        if (hasMore) {
            showFooterView();
        } else {
            hideFooterLoading();
        }
    }

    @Override
    public void onItemDownload(ModuleInfo itemBean) {

    }

    @Override
    public void onItemDelete(ModuleInfo itemBean) {

    }

    @Override
    public void onItemShare(ModuleInfo itemBean) {

    }

    @Override
    public void onItemRename(ModuleInfo itemBean) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Context context, ModuleInfo bean) {
        // The list keeps no download state itself; starting the download is left entirely to the
        // presenter.
        presenter.startDownload(bean);

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onItemMove(ModuleInfo itemBean) {

    }

    @Override
    public void start(ModuleInfo bean, ItemViewHolder controller) {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onItemPlay(ModuleInfo itemBean) {

    }

    @Override
    public void onItemPause(ModuleInfo itemBean) {

    }

    @Override
    public boolean shouldInterceptItem(int position, RecyclerView recyclerView) {
        return false;
    }

    @Override
    public void onItemSelect(ModuleInfo itemBean) {

    }

    @Override
    public void onItemDeselect(ModuleInfo itemBean) {

    }

    @Override
    public void check(Context context, ModuleInfo bean) {

    }

    @Override
    public void onItemStar(ModuleInfo itemBean) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onItemCollect(ModuleInfo itemBean) {

    }

    @Override
    public void onItemTop(ModuleInfo itemBean) {

    }

    @Override
    public void onItemOpen(ModuleInfo itemBean) {
        // Opening only rebinds the row through refreshItem, which does nothing unless the bean's
        // id is in cache.
        refreshItem(itemBean);
    }

    @Override
    public void onItemHide(ModuleInfo itemBean) {

    }

    @Override
    public void onItemExport(ModuleInfo itemBean) {

    }

    /**
     * Posts a rebind of the row for task.id: it looks up both the cached bean and the holder under
     * that id. onBindComplete is called only when both exist, so unknown or off-screen ids are
     * ignored. Nothing from task is written into the cached bean; the holder is only told to
     * finish binding.
     */
    public void refreshItem(final DownloadTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.e(getLogTag(), "refreshHolder", task);
                ArchiveDownloadFileBean cacheBean = cache.get(task.id);
                Logger.e(getLogTag(), "refreshHolder", "cacheBean", cacheBean);
                if (cacheBean == null) return;
                BeanViewHolder holder = holders.get(task.id);
                Logger.e(getLogTag(), "refreshHolder", "holder", holder);
                if (holder != null)
                    holder.onBindComplete();
            }
        });
    }

    @Override
    public ToolDownloadPage createPresenter() {
        return new ToolDownloadPage();
    }

    @Override
    public BeanViewHolder createViewHolder(View v, int viewType) {

        // Each holder runs in archive mode and sends its item actions to this list, which is why
        // the list implements ItemActionCallback.
        return new ArchiveItemViewHolder(v)
                .setArchiveMode(true)
                .setCallback(this);
    }

    @Override
    public DefaultDividerProvider createLayoutHelper() {
        return new FullSpanDecoration();
    }

    @Override
    public void onItemPreview(final ModuleInfo itemBean) {
        post(new Runnable() {
            @Override
            public void run() {
                // The cache entry is removed first; if there was none, the row stays in place and
                // checkEmpty is not reached.
                ArchiveDownloadFileBean bean = cache.remove(itemBean.id);
                if (bean == null) return;
                int index = -1;
                // Rows are matched by urlMd5 rather than id, null beans are skipped, and only the
                // first match is removed.
                for (int i = 0; i < beans.size(); i++) {
                    ArchiveDownloadFileBean existBean = beans.get(i);
                    if (existBean == null) continue;
                    if (!TextUtils.equals(existBean.urlMd5, itemBean.getUrlMd5()))
                        continue;
                    index = i;
                    break;
                }
                if (index >= 0) {
                    beans.remove(index);
                    // Notifying with the same index that was removed from beans keeps the adapter
                    // positions in step with the backing list.
                    adapter.notifyItemRemoved(index);
                }
                // This runs whenever a cache entry was removed, even if no row matched the urlMd5.
                checkEmpty();

            }
        });
    }


    @Override
    public View createItemView(Context context, int viewType) {
        return new app.ui.archive.item.ArchiveItemView(context);
    }


    @Override
    public void launchGame(Context context, ModuleInfo bean) {
        // Launching is left to the presenter and receives the same bean.
        presenter.openGame(bean);
    }

    public static String getLogTag() {
        return TAG5;

    }
}
