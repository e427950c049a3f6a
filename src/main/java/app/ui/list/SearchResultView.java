/*
 * Search list over ModuleInfo items that passes keyword, category, order, status and owner filters
 * to a ToolListBase presenter, and forwards open, check and handle actions to it. Download
 * progress, completion and error events for an id all go through onStart2, which posts a refresh
 * of the holder stored under that id. start stores holders under each item's getUrlMd5 value. In
 * search mode with no keyword, the view shows a search hint instead of loading.
 */
package app.ui.list;

import app.clean.rules.ModuleCategory;
import app.clean.rules.ModuleInfo;
import app.content.archive.ArchiveItemHolder;
import app.recycler.divider.decoration.DefaultDividerProvider;
import app.tool.list.ToolListBase;
import app.ui.archive.download.ItemDownloadView;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

public class SearchResultView extends BeanListView<ToolListBase> implements ItemDownloadView {
    private boolean searchMode;
    private String keyword;

    public SearchResultView(Context context) {
        super(context);
        setItemSpacing(4F);
    }

    @Override
    public ToolListBase createPresenter() {
        return new ToolListBase();
    }

    // Rebinds the cached holder for the given key if it still shows that item
    private void refreshHolderByKey(String id) {
        ArchiveItemHolder holder = (ArchiveItemHolder) holders.get(id);
        if (holder == null) {
            return;
        }
        if (!holder.matchesKey(id)) {
            return;
        }
        holder.onBindComplete();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onProgress(String id, long current, long total) {
        onStart2(id);
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onComplete(String id) {
        onStart2(id);
    }

    @Override
    public CharSequence getEmptyText() {
        if (searchMode) {
            if (TextUtils.isEmpty(keyword)) {
                return LanguageManager.getInstance().getStrings().searchHint;
            } else {
                return LanguageManager.getInstance().getStrings().searchResultNone;
            }
        }
        return super.getEmptyText();
    }

    @Override
    public void start(ModuleInfo bean, ArchiveItemHolder holder) {
        holders.put(bean.getUrlMd5(), holder);
    }

    @Override
    public boolean isRunning() {
        return beanCache.isEmpty();
    }

    @Override
    public void onError(String id) {
        onStart2(id);
    }

    @Override
    public void open(Context context, ModuleInfo bean) {
        presenter.startGame2(bean);
    }

    @Override
    public void loadCategory(ModuleCategory category) {
        presenter.onCategoryChanged(category);
        if (searchMode && TextUtils.isEmpty(keyword)) {
            showErrorView();
            return;
        }
        super.loadCategory(category);
    }

    @Override
    public DefaultDividerProvider createLayoutHelper() {
        return new FullSpanDecoration();
    }

    @Override
    public boolean shouldInterceptItem(int position, RecyclerView recyclerView) {
        return false;
    }


    @Override
    public void check(Context context, ModuleInfo bean) {
        presenter.startDownload(bean);
    }

    @Override
    public void handle(Context context, ModuleInfo bean) {
        presenter.handleItem(bean);
    }

    public void setUserFilter(boolean mineOnly) {
        presenter.setMineOnly(mineOnly);
    }

    public void setKeyword(String keyword) {
        // Also kept locally, because getEmptyText and loadCategory read it.
        this.keyword = keyword;
        presenter.setKeyword(keyword);
    }

    public void setOrder(String order) {
        presenter.setOrder(order);
    }

    @Override
    public void onStart2(String id) {
        post(() -> refreshHolderByKey(id));
    }

    public void setSearchMode(boolean hasQuery) {
        searchMode = hasQuery;
    }

    public void setStatus(String status) {
        presenter.setStatus(status);
    }

}
