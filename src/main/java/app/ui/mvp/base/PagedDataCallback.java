/*
 * Generic paged-request callbacks: a start signal plus refresh success, load success and load
 * failure, each receiving an ApiResult wrapping a PageResult of T.
 */
package app.ui.mvp.base;

import app.page.ApiResult;
import app.page.PageResult;

public interface PagedDataCallback<T> {
    /**
     * 刷新成功
     */
    void onRefreshSuccess(ApiResult<PageResult<T>> bean);

    /**
     * 加载成功
     */
    void onLoadSuccess(ApiResult<PageResult<T>> bean, boolean isFirst);

    /**
     * 加载失败
     */
    void onLoadFailure(ApiResult<PageResult<T>> bean);

    /**
     * 请求开始
     */
    void onRequestStart();
}
