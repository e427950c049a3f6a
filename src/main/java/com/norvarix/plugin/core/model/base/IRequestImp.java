package com.norvarix.plugin.core.model.base;

import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;

/**
 * Callbacks around one list request. Fail, success and finish all receive the same wrapped array
 * response type.
 */
public interface IRequestImp<T> {

    /**
     * 开始获取数据
     */
    void onRequestStart();

    /**
     * 获取异常
     *
     * @param response 请求响应Bean
     */
    void onRequestFail(ResponseBean<ArrayDataBean<T>> response);

    /**
     * 获取成功
     *
     * @param response  请求响应Bean
     * @param isRefresh 是否刷新数据:true 刷新;false不刷新
     */
    void onRequestSuccess(ResponseBean<ArrayDataBean<T>> response, boolean isRefresh);

    /**
     * 请求结束
     */
    void onRequestFinish(ResponseBean<ArrayDataBean<T>> response);
}
