/*
 * Callback contract for one archive's download, local file deletion and unzip steps, each method
 * receiving the EntityArchiveBean the event concerns. Download events cover wait, start, progress,
 * pause, fail, cancel and success, and deletion has start, progress, fail and success. An
 * implementer must supply all sixteen methods, and SimpleOnArchiveDownListener gives empty
 * versions to override selectively.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;

public interface OnArchiveDownListener {
    void onArchiveDownIde(EntityArchiveBean itemBean);

    void onArchiveDownWait(EntityArchiveBean itemBean);

    void onArchiveDownStart(EntityArchiveBean itemBean);

    void onArchiveDownProgress(EntityArchiveBean itemBean);

    void onArchiveDownPause(EntityArchiveBean itemBean);

    void onArchiveDownFail(EntityArchiveBean itemBean);

    void onArchiveDownCancel(EntityArchiveBean itemBean);

    void onArchiveDownSuccess(EntityArchiveBean itemBean);

    void onArchiveFileDelStart(EntityArchiveBean itemBean);

    void onArchiveFileDelProgress(EntityArchiveBean itemBean);

    void onArchiveFileDelFail(EntityArchiveBean itemBean);

    void onArchiveFileDelSuc(EntityArchiveBean itemBean);

    void onArchiveUnZipProgress(EntityArchiveBean itemBean);

    void onArchiveUnZipSuc(EntityArchiveBean itemBean);

    void onArchiveUnZipFail(EntityArchiveBean itemBean);

    void onArchiveUnZipDelSuc(EntityArchiveBean itemBean);
}
