/*
 * Callback base for one upload run whose methods are all empty, so callers override only the
 * events they need; T is the type of the value onPostDone receives.
 */
package com.norvarix.plugin.core.network.upload;

public class IPostCommonListener<T> {
    public void onPrePost() {
    }

    /**
     * 上传图片成功回调
     */
    public void onPostBitmap(int success,
                             int total) {
    }

    public void onPrePostInfo() {
    }

    /**
     * 本次上传结束回调
     */
    public void onPostDone(T flag) {
    }

    /**
     * 上传失败回调
     */
    public void onPostFailed(String error) {
    }

    /**
     * 上传进度回调
     */
    public void onUploadProgress(long total,
                                 long uploadSize) {
    }
}
