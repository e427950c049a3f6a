/*
 * View contract for paging LocalFileItem entries, plus onArchiveInfo reporting an archive's size
 * and path.
 */
package app.ui.archive.list;

import app.clean.rules.LocalFileItem;
import app.page.ApiResult;
import app.page.PageResult;
import app.ui.mvp.base.LoadableView;

public interface ArchiveListView extends LoadableView<LocalFileItem> {
    /**
     * 压缩文件信息
     */
    void onArchiveInfo(int fileSize, String path);

    /**
     * The four overrides restate inherited PagedDataCallback methods with the item type fixed to
     * LocalFileItem.
     */
    @Override
    void onRefreshSuccess(ApiResult<PageResult<LocalFileItem>> bean);

    @Override
    void onLoadSuccess(ApiResult<PageResult<LocalFileItem>> bean, boolean isFirst);

    @Override
    void onLoadFailure(ApiResult<PageResult<LocalFileItem>> bean);

    @Override
    void onRequestStart();
}
