/*
 * Contract between archive list items and their host: the host receives upload, use, download and
 * delete requests, binds a bean to its holder, answers two state queries and reloads.
 */
package com.norvarix.plugin.interfaces.archive;

import android.content.Context;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.feature.adapter.archive.ArchiveItemHolder;

/***
 * 点击了上传存档、使用 下载 ,回调到activity
 *
 */

public interface OnVSArchiveActionListener {

    void setHolder(EntityArchiveBean bean,ArchiveItemHolder holder);

    void gotoUpload(Context context);

    void gotoUse(Context context, EntityArchiveBean bean);

    void gotoDownload(Context context, EntityArchiveBean bean);

    void gotoDelete(Context context, EntityArchiveBean bean);

    boolean isDataEmpty();

    boolean isShowRw();

    void onReload();
}
