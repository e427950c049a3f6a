/*
 * Turns a raw response string into an ApiResult and routes it to the listener and to overridable
 * hooks. execute hands doRequest to the thread pool. The subclass's doRequest feeds cached or
 * network text into handleResponse, which takes the value under the action-name key, parses it
 * with the subclass's response type and passes it to handleResult. Success and failure each post a
 * hook call through the application object and dispatch listener callbacks through
 * CallbackDispatcher. sendError builds a failure result for transport or parse problems. Local
 * (cached) failures are never reported, so the network request can still follow.
 */
package app.network.base;

import app.common.JsonParser;
import app.common.ToastUtil;
import app.helper.ThreadPool;
import app.page.ApiResult;

import com.norvarix.plugin.application.PluginApplication;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ResultRequest<T> extends CacheableRequest<T> {
    public String actionName;
    public ApiResult<T> response = null;
    public boolean isLoading = false;

    @Override
    public void execute() {
        // doRequest is handed to ThreadPool.executeCached instead of running inline, and signing
        // and any cache read happen there too.
        ThreadPool.getInstance().executeCached(() -> executeInBackground());
    }

    /**
     * 在后台线程执行请求
     */
    private void executeInBackground() {
        this.doRequest();
    }

    @Override
    public boolean handleResponse(String response, boolean isLocalResponse) {

        if (this.isActivityAlive()) {
            // Returning true counts as handled, so doRequest treats it like a cache hit, and
            // nothing is sent to the listener.
            return true;
        }
        
        if (cancelled) {
            return true;
        }
        
        try {
            JSONObject root = new JSONObject(response);
            // The reply must be an object keyed by the action name, e.g.
            // {"v3.sdk.quickRegisterNew": ...}. A missing key or bad JSON throws into the catch
            // below.
            String dataStr = root.getString(getActionName());
            
            ApiResult<T> result = parseResponse(dataStr);
            
            boolean handled = handleResult(response, result, isLocalResponse);
            return handled;
            
        } catch (Exception e) {
            e.printStackTrace();
            // Only a network reply is reported as an error. A bad cached entry returns false, so
            // doRequest goes on to the network.
            if (!isLocalResponse) {
                // 发送错误
                sendError(ApiConstants.ErrorCodes.CODE_ERROR, ApiConstants.ErrorMessages.MESSAGE_1);
            }
            return false;
        }
    }

    public ApiResult<T> parseResponse(String json) {
        ApiResult<T> api = null;
        try {
            api = JsonParser.getInstance().parse(json, getResponseType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parseResponse never returns null: an unparseable body becomes a CODE_ERROR result
        // carrying the parse-error message.
        if (api == null) {
            api = new ApiResult<>();
            api.code = ApiConstants.ErrorCodes.CODE_ERROR;
            api.msg = ApiConstants.ErrorMessages.MESSAGE_2;
        }

        return api;
    }

    public void onDataReceived(T T) {
        // isLoading is set true on the posted success path and reset to false by onRequestFinished
        // on the failure and error paths.
        isLoading = true;
    }

    /**
     * 判断返回消息结果是否成功
     */
    public boolean isSuccess(ApiResult<T> result) {
        // Both 0 and 999 count as success. Any other code, including 1010, is a failure.
        return result.code == ApiConstants.ErrorCodes.CODE_SUCCESS 
            || ApiConstants.ErrorCodes.CODE_SUCCESS_ALT == result.code;
    }

    public boolean handleResult(final String response, final ApiResult<T> data, boolean isLocalResponse) {
        this.response = data;
        
        // 处理成功响应
        if (isSuccess(data)) {
            // On success the onDataReceived hook is posted, the listener gets onCached then
            // onFinish, and onResult receives the raw text and whether it came from the cache.
            PluginApplication.mApplication.post(() -> postSuccess(data));
            CallbackDispatcher.notifyCached(listener, data);
            onResult(isLocalResponse, response);
            return true;
        }
        
        // 非本地响应时才发送错误
        if (isLocalResponse) {
            // A failed cached entry is dropped silently so the network request can replace it.
            return false;
        }
        
        // 处理登录过期
        if (data.code == ApiConstants.ErrorCodes.CODE_LOGIN_EXPIRED) {
            // A 1010 code also posts clearing of activities and a toast, ahead of the usual
            // failure dispatch below.
            PluginApplication.mApplication.post(() -> {
                PluginApplication.mApplication.onClearActivity();
                ToastUtil.getInstance().show(ApiConstants.ErrorMessages.MESSAGE_4);
            });
        }
        
        // 发送失败消息
        PluginApplication.mApplication.post(() -> postFailure(data));
        // Failures reach the listener as onSuccess then onFinish, carrying the server's code and
        // message.
        CallbackDispatcher.notifySuccess(listener, data);
        return false;
    }

    /**
     * 请求失败时回调
     */
    public void onRequestFinished(ApiResult<T> data) {
        isLoading = false;
    }

    /**
     * 实际的请求执行方法（由子类实现）
     */
    public abstract void doRequest();

    public abstract Type getResponseType();

    /**
     * 获取Action名称
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * 发送错误消息
     */
    public void sendError(final int code, final String message) {
        // As in handleResponse, errors are dropped for an invalid activity or a cancelled request,
        // so a cancelled request produces no error callbacks.
        if (this.isActivityAlive()) {
            return;
        }
        
        if (cancelled) {
            return;
        }
        
        // These results carry no data, only a code and a message, e.g. CODE_NETWORK_FAIL with the
        // network message from sendRequest.
        final ApiResult<T> data = new ApiResult<>();
        data.code = code;
        data.msg = message;
        
        PluginApplication.mApplication.post(() -> postError(data));
        CallbackDispatcher.notifySuccess(listener, data);
    }

    /**
     * 成功消息回调
     */
    private void postSuccess(ApiResult<T> response) {
        this.onDataReceived(response.data);
    }

    /**
     * 失败消息回调
     */
    private void postFailure(ApiResult<T> response) {
        this.onRequestFinished(response);
    }

    /**
     * 错误消息回调
     */
    private void postError(ApiResult<T> response) {
        this.onRequestFinished(response);
    }

    /**
     * 设置Action名称
     */
    public void setActionName(String name) {
        this.actionName = name;
    }
}
