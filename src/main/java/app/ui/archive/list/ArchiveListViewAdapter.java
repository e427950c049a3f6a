/*
 * Does nothing on every ArchiveListView callback, so a caller can subclass it and override only
 * the callbacks it cares about.
 */
package app.ui.archive.list;

import app.clean.rules.LocalFileItem;
import app.page.ApiResult;
import app.page.PageResult;

public class ArchiveListViewAdapter implements ArchiveListView {

    /**
     * Size and path are dropped here, so a subclass must override this to receive them.
     */
    @Override
    public void onArchiveInfo(int fileSize, String path) {

    }

    @Override
    public void onRefreshSuccess(ApiResult<PageResult<LocalFileItem>> bean) {

    }

    @Override
    public void onLoadSuccess(ApiResult<PageResult<LocalFileItem>> bean, boolean isFirst) {

    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<LocalFileItem>> bean) {

    }

    @Override
    public void onRequestStart() {

    }
}
