/*
 * Archive download and use callbacks: progress is keyed by a time string, completion by archive
 * URL.
 */
package com.norvarix.plugin.interfaces.archive;

public interface OnArchiveDownUseListener {

    //当前正在进行的下载或使用
    void onArchiveDownProgress(String time, long progress, long max);

    void onArchiveUseProgress(String time);

    //下载替换成功|使用成功
    void onArchiveDownSuccess(String archiveUrl);

    void onArchiveUseSuccess(String archiveUrl);
}
