/*
 * Adds paging state to the list presenter and two callback dispatchers that turn page-shaped or
 * plain-list responses into page results for the view model. Cached results copy their page fields
 * into curPage, totalPages and total before calling onLoadSuccess. Success results go through
 * onRefreshSuccess, where the payload is replaced by a fresh PageResult. lazyLoad restarts from
 * page one after cancelling tracked requests. The loading flag set by startLoading is cleared in
 * the callbacks' onFinish and in onLoadFailure.
 */
package app.ui.base;

import app.common.Logger;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.page.PageResult;
import app.ui.mvp.base.LoadableView;

import java.util.ArrayList;
import java.util.List;

public class PagedPresenter<IModelImp extends LoadableView, T> extends BaseListPresenter<IModelImp> implements LoadableView<T> {
    private static final String TAG = "c";
    public int curPage = 1;
    public int totalPages = 1;
    public int total = 0;
    public boolean hasMore = true;

    public int getCurPage() {
        return curPage;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A zero page count is stored back as 1, for example a response with total_page 0 makes later
     * calls return 1.
     */
    public int getTotalPages() {
        if (totalPages == 0) {
            totalPages = 1;
        }
        return totalPages;
    }

    /**
     * Reads the field, not getTotalPages, so curPage 2 with totalPages 3 gives true, while
     * totalPages 0 gives false.
     */
    public boolean hasNextPage() {
        return curPage < totalPages;
    }

    public boolean hasMoreData() {
        return hasMore;
    }


    /**
     * Wraps the message in an empty result and sends it down the success path, where the data is
     * replaced by the current paging state.
     */
    public void onPageError(String msg) {
        ApiResult<PageResult<T>> apiResult = new ApiResult<>();
        apiResult.msg = msg;
        pageCallback.onSuccess(apiResult);
    }

    /**
     * Routes a local list through onCached, so the page fields are taken from the built result.
     */
    public void onListLoaded(List<T> results) {
         pageCallback.onCached(new ApiResult.ApiPageBuilder<T>().setList(results).build());

    }

    public void loadPage(int pageNumber) {
        if (isLazyLoadEnabled()) {
            loadData();
        }
    }

    public void onRequestStart() {
        model.onRequestStart();
    }

    /**
     * onCached passes the current loading value to the view as the load flag, so a load begun by
     * startLoading is reported as such.
     */
    public CallbackDispatcher<PageResult<T>> pageCallback = new CallbackDispatcher<PageResult<T>>() {
        @Override
        public void onSuccess(ApiResult<PageResult<T>> result) {
            // Replaces the payload with the current paging state
            result.data = new PageResult<>();
            result.data.curr_page = curPage;
            result.data.total_page = totalPages;
            result.data.total = total;
            onRefreshSuccess(result);
        }

        @Override
        public void onStart() {
            super.onStart();
            onRequestStart();

        }

        @Override
        public void onFinish(ApiResult<PageResult<T>> apiResult) {
            super.onFinish(apiResult);
            loading = false;
        }

        @Override
        public void onCached(ApiResult<PageResult<T>> result) {
            super.onCached(result);
            curPage = result.data.curr_page;
            totalPages = result.data.total_page;
            total = result.data.total;
            onLoadSuccess(result, loading);
        }
    };


    /**
     * Plain-list responses have no paging, so onSuccess resets the state to page 1 of 1 with total
     * 0 before building the page result.
     */
    public CallbackDispatcher<List<T>> listCallback = new CallbackDispatcher<List<T>>() {
        @Override
        public void onSuccess(ApiResult<List<T>> result) {
            curPage = 1;
            totalPages = 1;
            total = 0;
            onRefreshSuccess(new ApiResult.ApiPageBuilder<T>().setList(result.data).setCurrentPage(curPage).setTotalCount(total).setTotalPage(totalPages).build());
        }

        @Override
        public void onStart() {
            super.onStart();
            onRequestStart();
        }

        @Override
        public void onFinish(ApiResult<List<T>> result) {
            super.onFinish(result);
            loading = false;
        }

        @Override
        public void onCached(ApiResult<List<T>> result) {
            super.onCached(result);
            curPage = result.curPage;
            totalPages = result.totalPages;
            // A null list becomes empty, so total is 0 instead of throwing; a list of 5 items sets
            // total to 5.
            if (result.data == null) {
                result.data = new ArrayList<>();
            }
            totalPages = result.totalPages;
            total = result.data.size();
            onLoadSuccess(new ApiResult.ApiPageBuilder<T>().setList(result.data).setCurrentPage(curPage).setTotalCount(total).setTotalPage(totalPages).build(),loading);
        }
    };

    @Override
    public void onRefreshSuccess(ApiResult<PageResult<T>> result) {
        // Skips the view update when no activity is attached or it is finishing; in that case
        // loading is also left as it was.
        if (activity != null && !activity.isFinishing()) {
            result.data = new PageResult<T>();
            result.data.curr_page = curPage;
            model.onRefreshSuccess(result);
            onLoadFailure(result);
        }
    }


    @Override
    public void onLoadSuccess(ApiResult<PageResult<T>> result, boolean load) {
        if (activity != null && !activity.isFinishing()) {
            model.onLoadSuccess(result, load);
            onLoadFailure(result);
        }
    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<T>> apiResult) {
        if (activity != null && !activity.isFinishing()) {
            model.onLoadFailure(apiResult);
            loading = false;
        }
    }

    public void loadNextPage() {
        loadPage(curPage + 1);
    }

    @Override
    public void lazyLoad() {
        // Flags tracked requests as cancelled, then starts over at page 1. Any exception is turned
        // into a page error with an empty message.
        try {
            Logger.e(TAG, "lazyLoad", "loadData");
            cancelAllRequests();
            loadPage(1);
        } catch (Exception e) {
            onPageError("");
        }
    }
}
