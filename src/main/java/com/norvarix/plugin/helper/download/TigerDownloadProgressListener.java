/*
 * Callbacks for the stages of one download, each given the file's bean. A failure also carries an
 * error message, which may be empty.
 */
package com.norvarix.plugin.helper.download;

public interface TigerDownloadProgressListener {
    void onDownloadWait(TigerDownloadFileBean bean);//已经加入下载列表等待，还没开始

    void onDownloadStart(TigerDownloadFileBean bean);//开始下载url

    void onDownloadProgress(TigerDownloadFileBean bean);//下载进度

    void onDownloadEnd(TigerDownloadFileBean bean);//下载完成

    void onDownloadFailed(TigerDownloadFileBean bean, String errMsg);//下载失败

    void onDownloadPaused(TigerDownloadFileBean bean);//下载暂停

    void onDownloadCanceled(TigerDownloadFileBean bean);//下载已经取消
}
