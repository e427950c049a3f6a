/*
 * Adds cache hooks, which default to no caching. Also holds the sign field that BaseApiRequest
 * fills while signing and then puts into the request URL.
 */
package app.network.base;

/**
 * 可缓存的网络请求类
 * 
 * 支持请求结果缓存，可配置缓存时间和策略
 * 
 * @param <T> 响应数据类型
 */
public abstract class CacheableRequest<T> extends BaseRequest<T> {

    /** 请求签名，由子类设置 */
    public String sign;

    /**
     * 是否使用缓存
     */
    public boolean shouldUseCache() {
        return false;
    }

    /**
     * 获取缓存的响应内容
     */
    public String getCacheKey() {
        return "";
    }

    /**
     * 获取缓存时间
     */
    public long getCacheTime() {
        // 300000 ms is five minutes.
        return 300000L;
    }

    /**
     * 缓存命中后是否仍发起网络请求
     */
    public boolean isCacheOnly() {
        return false;
    }

    /**
     * 处理响应数据（由子类实现）
     */
    public abstract boolean handleResponse(String response, boolean useCache);

    /**
     * 请求成功后的回调（钩子方法）
     */
    public void onResult(boolean useCache, String result) {
    }
}
