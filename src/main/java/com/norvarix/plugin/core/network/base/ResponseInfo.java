/*
 * Shared result codes and messages for request outcomes. Codes 0 and 999 mean success and 1010
 * marks an expired login token. The request classes set -1 for transport errors and -2 for parse
 * or offline errors themselves.
 */
package com.norvarix.plugin.core.network.base;

public class ResponseInfo {

    //返回码信息
    public static final class CodeMsg {
        public static final int CODE_PARSE_ERROR = -2;
        public static final int CODE_ERROR = -1;
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_SUCCESS_999 = 999;
        public static final int CODE_LOGIN_TOKEN_ERROR = 1010;
    }

    //返回文字信息
    public static final class StringMsg {
        public static final String ERROR_DATA_PARSE = "数据解析出错";
        public static final String ERROR_NET = "网络请求错误";
        public static final String ERROR_USER_LOGIN_TIME_OUT = "用户登录过期，请重新登录！";
        public static final String ERROR_USER_UN_LOGIN = "用户未登录，请重新登录！";
    }
}
