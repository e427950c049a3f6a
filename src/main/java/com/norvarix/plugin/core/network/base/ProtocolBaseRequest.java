/*
 * Runs a request on a cached thread pool and turns the raw response into a ResponseBean. Each
 * outcome is reported twice: to the subclass's onSuccess or onFailure, posted through the
 * application, and to the external listener through SimpleIProtocolListener, called directly on
 * the current thread. The response JSON must hold the payload under a key equal to the action
 * name. Results are dropped once the activity is finishing or the request is cancelled. Cached
 * data goes through the same path with isLocalDataRequest set; its failures come back only as a
 * false return, with no callbacks.
 */
package com.norvarix.plugin.core.network.base;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.utils.JSONUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ProtocolBaseRequest<T> extends ProtocolBaseCacheRequest<T> {
    protected ResponseBean<T> mResponseBean = null;
    protected boolean mSuccess = false;
    protected String mActionName;

    protected String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        this.mActionName = actionName;
    }

    public void postRequest() {
        // Runs postRequestNow on the shared cached pool instead of the caller's thread, so
        // postRequest returns at once.
        CachedThreadPool.getIns().executeCached(this::postRequestNow);
    }

    protected abstract void postRequestNow();

    @Override
    protected boolean onRequestSuccess(String response, boolean isLocalDataRequest) {
        // Returning true here makes the cache path treat the data as handled, so postRequestNow
        // stops before the network unless needRequestNetAfterUseCache is true.
        if (isFinishing()) return true;
        if (mCancel) return true;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Example: for a body such as {"v3.sdk.quickRegisterNew": {...}}, the inner value is
            // read as a string and parsed. A missing key throws and ends up in the catch.
            ResponseBean<T> responseBean = readResponseOrCache(jsonObject.getString(getActionName()));
            return checkSuccess(response, responseBean, isLocalDataRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // A cache entry that cannot be read fails quietly, so postRequestNow goes on to the
            // network.
            if (isLocalDataRequest) return false;
            onRequestFail(ResponseInfo.CodeMsg.CODE_PARSE_ERROR, ResponseInfo.StringMsg.ERROR_NET);
        }
        return false;
    }


    //请求失败
    protected void onRequestFail(int code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (mCancel) {
            return;
        }
        // The error bean carries only code and msg, because there is no server data to attach.
        ResponseBean<T> errorBean = new ResponseBean<>();
        errorBean.code = code;
        errorBean.msg = msg;
        PluginApplication.mApplication.post(() -> onFailure(errorBean));
        SimpleIProtocolListener.onFailure(mListener, errorBean);
    }

    protected ResponseBean<T> readResponseOrCache(String data) {
        ResponseBean<T> responseBean = null;
        try {
            responseBean = JSONUtils.getIns().parseObjectNull(data, classType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown parse error or a null result becomes a CODE_PARSE_ERROR bean, so callers never
        // receive null.
        if (null == responseBean) {
            responseBean = new ResponseBean<>();
            responseBean.code = ResponseInfo.CodeMsg.CODE_PARSE_ERROR;
            responseBean.msg = ResponseInfo.StringMsg.ERROR_DATA_PARSE;
        }
        return responseBean;
    }


    //判断成功
    protected boolean checkSuccess(String response, ResponseBean<T> responseBean, boolean isLocalDataRequest) {
        this.mResponseBean = responseBean;
        if (checkCode(responseBean)) {
            //请求成功
            PluginApplication.mApplication.post(() -> onSuccess(responseBean.data));
            SimpleIProtocolListener.onSuccess(mListener, responseBean);
            // Only successful responses are passed to writeCacheInfo, along with the flag that
            // says whether they came from the cache.
            writeCacheInfo(isLocalDataRequest, response);
            return true;
        } else {
            // A failed cache check returns without callbacks, leaving the network request to
            // report the real outcome.
            if (isLocalDataRequest) return false;
            // For the expired-token code (1010), open activities are cleared and the login-expired
            // message is shown. This runnable is posted before the onFailure runnable.
            if (responseBean.code == ResponseInfo.CodeMsg.CODE_LOGIN_TOKEN_ERROR) {
                PluginApplication.mApplication.post(() -> {
                    PluginApplication.mApplication.onClearActivity();
                    ToastUtils.getIns().showShortToast(ResponseInfo.StringMsg.ERROR_USER_LOGIN_TIME_OUT);
                });
            }
            PluginApplication.mApplication.post(() -> onFailure(responseBean));
            SimpleIProtocolListener.onFailure(mListener, responseBean);
        }
        return false;
    }

    protected boolean checkCode(ResponseBean<T> responseBean) {
        // Both 0 and 999 count as success.
        return responseBean.code == ResponseInfo.CodeMsg.CODE_SUCCESS || ResponseInfo.CodeMsg.CODE_SUCCESS_999 == responseBean.code;
    }

    //请求成功
    protected void onSuccess(T t) {
        // Subclasses that override onSuccess or onFailure without calling super leave mSuccess
        // unchanged.
        mSuccess = true;
    }

    //请求失败
    protected void onFailure(ResponseBean<T> response) {
        mSuccess = false;
    }

    /**
     * Target type used to parse the payload JSON into a ResponseBean.
     */
    protected abstract Type classType();
}
