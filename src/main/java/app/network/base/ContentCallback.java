/*
 * Callback contract with a completion signal and a body handler that may throw.
 */
package app.network.base;

/**
 * 内容回调接口
 */
public interface ContentCallback {
    void onComplete();
    void onContent(String body) throws Exception;
}
