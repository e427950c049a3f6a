/*
 * Adds page-by-page list loading on top of IPresenterImp. loadData cancels the tracked requests
 * and asks for page 1, and getNextData asks for the page after mCurrentPage; the base
 * postRequest(int) only runs the test stub when hasTest is true. The two listeners copy paging
 * numbers from the reply into the fields and turn list-shaped replies into ArrayDataBean form.
 * They pass results to the model through onRequestSuccess, onRequestFail and onRequestFinish,
 * which do nothing once the Activity is null or finishing.
 */
package com.norvarix.plugin.feature.presenter.base;

import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>带分页的基类getNextData</p>
 */
public class RecyclePagerPresenter<IModelImp extends IRecyclePagerModel, T> extends
      IPresenterImp<IModelImp> implements IRecyclePagerModel<T> {
    private static final String TAG = RecyclePagerPresenter.class.getSimpleName();

    /**
     * <p>默认加载第一页</p>
     */
    protected int mCurrentPage = 1;

    /**
     * <p>总页数</p>
     */
    protected int mTotalPage = 1;

    /**
     * <p>总个数</p>
     */
    protected int mTotalCount = 0;

    /**
     * <p>默认加载第一页</p>
     */
    protected boolean mLoadFirst = true;

    protected SimpleIProtocolListener<ArrayDataBean<T>> mListener
          = new SimpleIProtocolListener<ArrayDataBean<T>>() {
        @Override
        public void onStart() {
            super.onStart();
            onRequestStart();
        }

        @Override
        public void onSuccess(ResponseBean<ArrayDataBean<T>> data) {
            super.onSuccess(data);
            // The paging fields are read from the response body, so data.data must be non-null
            // here; for example, curr_page 2 with total_page 5 makes hasNext true.
            mCurrentPage = data.data.curr_page;
            mTotalPage = data.data.total_page;
            mTotalCount = data.data.total;
            onRequestSuccess(data, mRefresh);
        }

        @Override
        public void onFailure(ResponseBean<ArrayDataBean<T>> data) {
            // A failed reply gets a new body holding the last known paging numbers before it goes
            // on to onRequestFail.
            data.data = new ArrayDataBean<>();
            data.data.curr_page = mCurrentPage;
            data.data.total_page = mTotalPage;
            data.data.total = mTotalCount;
            onRequestFail(data);
        }

        @Override
        public void onFinish(ResponseBean<ArrayDataBean<T>> data) {
            super.onFinish(data);

            // mRefresh is cleared when the request finishes, so the next load is an ordinary page
            // load unless doOnRefresh sets the flag again.
            mRefresh = false;
        }
    };

    protected SimpleIProtocolListener<List<T>> mListListener
          = new SimpleIProtocolListener<List<T>>() {
        @Override
        public void onStart() {
            super.onStart();
            onRequestStart();
        }

        @Override
        public void onSuccess(ResponseBean<List<T>> data) {
            super.onSuccess(data);
            // List replies carry their paging on the ResponseBean itself. A null list becomes an
            // empty one, so the count is 0, and the reply is rebuilt as an ArrayDataBean response
            // for the shared success path.
            mCurrentPage = data.curPage;
            mTotalPage = data.totalPages;
            if (data.data == null) {
                data.data = new ArrayList<>();
            }
            mTotalPage = data.totalPages;
            mTotalCount = data.data.size();
            onRequestSuccess(new ResponseBean.Builder<T>().setList(data.data)
                  .setCurrentPage(mCurrentPage).setTotalCount(mTotalCount)
                  .setTotalPage(mTotalPage).build(), mRefresh);
        }

        @Override
        public void onFailure(ResponseBean<List<T>> data) {
            // A failed list request resets paging to page 1 of 1 with no items, so hasNext stays
            // false until a later success.
            mCurrentPage = 1;
            mTotalPage = 1;
            mTotalCount = 0;
            onRequestFail(
                  new ResponseBean.Builder<T>().setList(data.data).setCurrentPage(
                        mCurrentPage).setTotalCount(mTotalCount)
                        .setTotalPage(mTotalPage).build());
        }

        @Override
        public void onFinish(ResponseBean<List<T>> data) {
            super.onFinish(data);

            mRefresh = false;
        }
    };

    /**
     * <p>获取总页数</p>
     */
    public int getTotalPage() {
        // A stored total of 0 pages is rewritten as 1, so this getter never returns 0.
        if (0 == mTotalPage) {
            mTotalPage = 1;
        }
        return mTotalPage;
    }

    /**
     * <p>获取总数据个数</p>
     */
    public int getTotalCount() {
        return mTotalCount;
    }

    /**
     * <p>当前显示页数</p>
     */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean isLoadFirst() {
        return mLoadFirst;
    }

    public boolean hasNext() {
        // For example, page 3 of 3 gives false, and so does the default page 1 of 1.
        return mCurrentPage < mTotalPage;
    }

    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<T>> data, boolean refresh) {
        // Results that arrive after the Activity is null or finishing are dropped, so the model is
        // never called back for a closed screen.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        mIModelImp.onRequestSuccess(data, refresh);
        // onRequestFinish runs after the model's success callback, and it also clears mRefresh.
        onRequestFinish(data);
    }

    @Override
    public void onRequestFail(ResponseBean<ArrayDataBean<T>> data) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // The body is replaced again, so the model gets only curr_page set explicitly; the other
        // paging values are whatever a new ArrayDataBean holds.
        data.data = new ArrayDataBean<>();
        data.data.curr_page = mCurrentPage;
        mIModelImp.onRequestFail(data);
        onRequestFinish(data);
    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<T>> data) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        mIModelImp.onRequestFinish(data);
        mRefresh = false;
    }

    @Override
    public void onRequestStart() {
        mIModelImp.onRequestStart();
    }

    @Override
    public void loadData() {
        try {
            LoggerUtils.i(TAG, "lazyLoad", "loadData");
            // Tracked requests are flagged cancelled before page 1 is requested; an exception
            // while posting is reported as a failure with an empty message.
            cancelProtocol();
            postRequest(1);
        } catch (Exception e) {
            onRequestFailure("");
        }
    }

    @Override
    public void getNextData() {
        // There is no hasNext check here, so callers must decide whether another page exists.
        postRequest(mCurrentPage + 1);
    }

    protected void postRequest(int curPage) {
        if (hasTest()) {
            test();
            return;
        }
    }

    public void onSuccess(List<T> data) {
        // Only the list is set on the builder, so the paging values this success path copies into
        // the fields are the builder's defaults.
        mListener.onSuccess(new ResponseBean.Builder<T>().setList(data).build());
    }

    public void onRequestFailure(String msg) {
        // Builds a reply with only the message set; onFailure then gives it a body holding the
        // current paging numbers.
        ResponseBean<ArrayDataBean<T>> responseBean = new ResponseBean<>();
        responseBean.msg = msg;
        mListener.onFailure(responseBean);
    }
}
