/*
 * Shows the archives already downloaded for the current game, read from the local database. The
 * list is reloaded whenever a delete, a finished download or a finished use is reported. The
 * presenter joins the delete and download observers in initData and leaves them in onDestroy, so
 * those two calls must stay paired. Use and delete actions go to the shared archive helpers
 * together with this host's package name.
 */
package com.norvarix.plugin.feature.presenter.main;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.main.GameDownloadedModel;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.feature.observer.archive.ArchiveDeleteRefreshById;
import com.norvarix.plugin.feature.observer.archive.ArchiveDownRefreshById;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.archive.OnArchiveDeleteListener;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;
import com.norvarix.plugin.interfaces.archive.SimpleOnArchiveActionListener;
import com.norvarix.plugin.utils.CacheUtils;

/**
 * 这个列表只刷新和操作下载档
 */
public class GameDownloadedPresenter extends RecyclePagerPresenter<GameDownloadedModel, ArchiveDownloadFileBean>
        implements OnArchiveDeleteListener, OnArchiveDownUseListener {

    @Override
    public void initData() {
        super.initData();
        ArchiveDeleteRefreshById.getIns().addListener(this);
        ArchiveDownRefreshById.getIns().addListener(this);
    }

    /**
     * 从本地数据库取出下载档列表，不分页
     */
    @Override
    public void loadData() {
        // The database query runs through post, and its whole result is delivered as one unpaged
        // response on every reload.
        post(() -> mListener.onSuccess(new ResponseBean.Builder().setList(ArchiveDownInfoDB.queryCurrentGameDownArchiveList()).build()));
    }

    @Override
    public void onArchiveDeleteSuccess(String primaryKey) {
        loadData();
        // The list is reloaded first. When the config says archive files are deleted, the app is
        // also asked to check whether it must restart.
        if (ConfigHelper.getIns().getConfigBean().needDeleteArchiveFile()) {
            PluginApplication.getIns().checkNeedRestart(true);
        }
    }

    @Override
    public void onClearAll() {
        loadData();
    }

    /**
     * Progress events are ignored here; only completed downloads and uses trigger a reload.
     */
    @Override
    public void onArchiveDownProgress(String key, long cur, long total) {
    }

    @Override
    public void onArchiveDownSuccess(String primaryKey) {
        loadData();
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDeleteRefreshById.getIns().removeListener(this);
        ArchiveDownRefreshById.getIns().removeListener(this);
    }

    public void gotoUse(EntityArchiveBean bean) {
        OnArcListener listener = new SimpleOnArchiveActionListener() {

            @Override
            public void startGame() {
            }
        };
        NormalArchiveUseHelper.getIns().gotoUse(mContext, PluginApplication.getIns().getPackageName(), bean, ArchiveActionEnum.TYPE_USE, listener);
    }

    public void gotoDelete(EntityArchiveBean bean) {
        // The file path comes from the primary key through the download archive folder. No
        // completion listener is passed, so refreshing the list relies on onArchiveDeleteSuccess.
        ArchiveHelper.confirmAndDeleteArchive(
                mContext,
                bean.getPrimaryKey(),
                CacheUtils.getDownloadArchivePath(bean.getPrimaryKey()).getAbsolutePath(),
                bean.packageName,
                PluginApplication.getIns().getPackageName(),
                null);
    }
}
