/*
 * Runs the download-then-use flow for one archive entry and inherits paged loading of PhotoBean
 * items from RecyclePagerPresenter. gotoDownload passes the entry and the plugin's package name to
 * the download helper, and its success callback calls gotoUse, which passes the same entry to the
 * use helper. Both helpers receive mContext, so setContext must run before either method.
 */
package com.norvarix.plugin.feature.presenter.archive;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.archive.ArchiveDetailModel;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.action.down.NormalArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.archive.SimpleOnArchiveActionListener;

/**
 * <p>档案馆内容列表－网络请求，数据变更请求</p>
 */

public class ArchiveDetailPresenter extends
      RecyclePagerPresenter<ArchiveDetailModel, PhotoBean> {

    /**
     * <p>下载文件</p>
     */
    public void gotoDownload(EntityArchiveBean bean) {
        // Only onDownloadSuc is overridden, so a successful download goes straight on to use; the
        // other callbacks keep the behaviour of SimpleOnArchiveActionListener.
        OnArcListener listener = new SimpleOnArchiveActionListener() {
            @Override
            public void onDownloadSuc() {
                gotoUse(bean);
            }
        };
        NormalArchiveDownHelper.getIns().gotoDownload(mContext,
                PluginApplication.getIns().getPackageName(), bean, ArchiveActionEnum.TYPE_DOWN,
              listener);
    }

    /**
     * <p>使用</p>
     */
    public void gotoUse(EntityArchiveBean bean) {
        // startGame is overridden with an empty body, so this presenter takes no action of its own
        // when the use helper reports that callback.
        OnArcListener listener = new SimpleOnArchiveActionListener() {
            @Override
            public void startGame() {

            }
        };
        NormalArchiveUseHelper.getIns().gotoUse(mContext,
                PluginApplication.getIns().getPackageName(), bean, ArchiveActionEnum.TYPE_USE,
              listener);
    }
}
