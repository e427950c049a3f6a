/*
 * Lifecycle callbacks for a protocol request; the success, failure and finish callbacks each
 * receive the parsed ResponseBean.
 */
package com.norvarix.plugin.core.network.base;

import com.norvarix.plugin.bean.response.base.ResponseBean;

public interface IProtocolListener<T> {

    void onStart();

    void onSuccess(ResponseBean<T> response);

    void onFailure(ResponseBean<T> response);

    void onFinish(ResponseBean<T> response);
}
