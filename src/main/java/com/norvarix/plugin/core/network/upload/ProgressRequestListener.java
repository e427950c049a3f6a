package com.norvarix.plugin.core.network.upload;

/**
 * @ 名称：文件上传进度监听器
 */

public interface ProgressRequestListener {
    /**
     * 文件上传进度回调
     *
     * @param contentLength 总文件大小
     * @param currentBytes  当前上传文件大小
     */
    void onRequestProgress(long contentLength, long currentBytes, boolean done);
}
