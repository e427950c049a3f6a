package app.network.base;

import app.page.ApiResult;

/**
 * 网络请求回调接口
 * 
 * @param <T> 响应数据类型
 */
public interface RequestCallback<T> {
    /** 请求开始时回调 */
    void onStart();
    /** 请求失败或出错时回调 */
    void onSuccess(ApiResult<T> api);
    /** 请求结束时回调（无论成功失败都会触发） */
    void onFinish(ApiResult<T> api);
    /** 请求成功时回调 */
    void onCached(ApiResult<T> api);
}
