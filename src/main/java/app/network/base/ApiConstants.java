/*
 * Groups the result codes and user messages used by the request classes. Both 0 and 999 count as
 * success in ResultRequest.isSuccess. -1 marks transport failures and -2 marks local or parse
 * errors. 1010 triggers clearing of activities and a toast before the failure is dispatched.
 */
package app.network.base;

/**
 * API常量定义类
 * 
 * 集中管理所有API相关的常量定义
 */
public class ApiConstants {
    
    /**
     * 错误码定义
     */
    public static final class ErrorCodes {
        public static final int CODE_SUCCESS = 0;           // 成功
        public static final int CODE_ERROR = -2;            // 错误
        public static final int CODE_NETWORK_FAIL = -1;     // 网络请求失败
        public static final int CODE_LOGIN_EXPIRED = 1010;  // 登录过期
        public static final int CODE_SUCCESS_ALT = 999;     // 备用成功码
    }
    
    /**
     * 错误消息提示
     */
    public static final class ErrorMessages {
        public static final String MESSAGE_1 = "网络请求错误";
        public static final String MESSAGE_2 = "数据解析出错";
        public static final String MESSAGE_3 = "用户未登录，请重新登录！";
        public static final String MESSAGE_4 = "用户登录过期，请重新登录！";
    }

}
