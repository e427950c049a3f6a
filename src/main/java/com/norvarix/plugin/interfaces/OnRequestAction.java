package com.norvarix.plugin.interfaces;

/***
 * 请求数据回调
 *
 */

public interface OnRequestAction {

    //请求数据成功
    void onRequestSuccess(String result);

    //请求数据失败
    void onRequestFail(int code, String errorMessage);
}
