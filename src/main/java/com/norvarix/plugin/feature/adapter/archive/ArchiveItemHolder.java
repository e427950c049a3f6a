/*
 * Binds one archive entry to a list row and turns its taps into actions. Tapping the body opens
 * the detail dialog by id. The download button blocks forbidden archives not owned by the current
 * user and skips entries already downloading or in use. It then routes to use or download
 * depending on whether the stored download record is complete. The delete button shows a
 * confirmation notice before handing the entry to ArchiveDownHelper, and the use, download and
 * other callbacks are forwarded to an optional outer listener set through the chained setters
 * before data is bound.
 */
package com.norvarix.plugin.feature.adapter.archive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.dlg.archive.DlgArchiveDetail;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.helper.archive.ArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.down.NormalArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.interfaces.archive.OnVSArchiveActionListener;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.ToastUtils;

public class ArchiveItemHolder extends BaseNewHolder<EntityArchiveBean, DlgArchiveItemLayout> implements OnVSArchiveActionListener {
    /**
     * Outer listener that receives every forwarded callback; while it is null the forwarding
     * methods do nothing and the boolean ones return false.
     */
    private OnVSArchiveActionListener mOnVSArchiveActionListener;
    /**
     * Display flags handed to the binding in setEntityData(EntityArchiveBean), so they only take
     * effect if set before that call.
     */
    private boolean isDownloaded;
    private boolean isUnPass;

    public ArchiveItemHolder(View itemView) {
        super(itemView);
        mViewBinding.contentLayout.setOnClickListener(v -> {
            if (mT == null) return;
            DlgArchiveDetail.checkAndShow(mContext, mT.id);
        });
        mViewBinding.mDownloadLayout.mDownloadBtn.setOnClickListener(v -> {
            if (mT == null) return;
            //非本人上传的违规存档不让下载
            if (mT.isForbid() && !TextUtils.equals(mT.userId, AuthorizedHelper.getIns().getUserId())) {
                ToastUtils.getIns().showShortToast("该存档不存在或已删除");
                return;
            }
            Runnable runnable = ()->{
                //正在下载
                if (NormalArchiveDownHelper.getIns().isDownloading(mT.getPrimaryKey())) return;
                //正在使用
                if (NormalArchiveUseHelper.getIns().isUsing(mT.getPrimaryKey())) return;
                // Looks up the local download record by the same primary key used for the
                // in-progress and in-use checks.
                ArchiveDownloadFileBean archiveFileBean = ArchiveDownInfoDB.queryDownBean(mT.getPrimaryKey());
                //检查文件有无下载完成
                if (archiveFileBean != null && archiveFileBean.getProgress() >= archiveFileBean.archiveBean.archiveSize) {
                    gotoUse(mContext, mT);
                } else {
                    gotoDownload(mContext, mT);
                }
            };
            // Both outcomes reach the outer listener through gotoUse and gotoDownload below, so
            // nothing happens without one.
            runnable.run();
        });
        mViewBinding.mDownloadLayout.mDelBtn.setOnClickListener(v -> {
            if (mT == null) return;
            // Read at click time, the config picks between the notice for deleting the archive
            // together with its file and the notice for deleting the entry only, and supplies the
            // module name that replaces the word for archive in that text.
            ConfigBean configBean = ConfigHelper.getIns().getConfigBean();
            PluginApplication.mApplication.post(() -> {
                // Confirming calls checkAndClick with mT as it is at confirm time, so it acts on
                // whatever entry the row is bound to then; cancelling does nothing here.
                new DlgNotice(mContext)
                        .setContentSequence((configBean.needDeleteArchiveFile() ? StringUtils.getIns().getLanguageBean().mTextNoticeArchiveFileDel :
                                StringUtils.getIns().getLanguageBean().mTextNoticeArchiveDel)
                                .replace("存档", configBean.mArchiveModuleName))
                        .setSureSequence(StringUtils.getIns().getLanguageBean().mTextConfirm)
                        .setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel)
                        .setSureClickListener((v1, dialog) ->
                                ArchiveDownHelper.getIns().checkAndClick(mContext, mT, true))
                        .show();
            });
        });
    }

    /**
     * Chained setters; call them before binding so the flags and the listener are in place for
     * setEntityData and the click handlers.
     */
    public ArchiveItemHolder setUnPass(boolean unPass) {
        isUnPass = unPass;
        return this;
    }

    public ArchiveItemHolder setOnVSArchiveActionListener(OnVSArchiveActionListener onVSArchiveActionListener) {
        mOnVSArchiveActionListener = onVSArchiveActionListener;
        return this;
    }

    public ArchiveItemHolder setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        return this;
    }

    @Override
    public void setEntityData(EntityArchiveBean entityArchiveBean, int position) {
        super.setEntityData(entityArchiveBean, position);
        // Gives each row a light grey background whose 8dp corner radius is converted to pixels
        // for the current display.
        mViewBinding.setBackground(new BackgroundDrawable(0xFFF6F6F6).setRadius(DisplayUtils.getIns().dip2px(8.0F)));
    }

    @Override
    public void setEntityData(EntityArchiveBean entityArchiveBean) {
        super.setEntityData(entityArchiveBean);
        // Pushes the entry and both flags into the layout, then has ArchiveDownHelper check the
        // entry's download status.
        mViewBinding.setGameArchiveItemBean(entityArchiveBean, isDownloaded, isUnPass);
        ArchiveDownHelper.getIns().checkStatus(entityArchiveBean);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Updates the button area from the bound entry.
        mViewBinding.mDownloadLayout.setBtnStatus(mT);
    }

    @Override
    public void onReload() {
        // Each callback from here on forwards to the outer listener when one is set and is a no-op
        // otherwise.
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.onReload();
        }
    }

    @Override
    public boolean isShowRw() {
        if (mOnVSArchiveActionListener != null) {
            return mOnVSArchiveActionListener.isShowRw();
        }
        // Without an outer listener the flag defaults to false.
        return false;
    }

    @Override
    public void setHolder(EntityArchiveBean entityArchiveBean, ArchiveItemHolder holder) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.setHolder(entityArchiveBean, holder);
        }
    }

    @Override
    public void gotoUpload(Context context) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoUpload(context);
        }
    }

    @Override
    public void gotoDownload(Context context, EntityArchiveBean entityArchiveBean) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoDownload(context, entityArchiveBean);
        }
    }

    @Override
    public void gotoUse(Context context, EntityArchiveBean entityArchiveBean) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoUse(context, entityArchiveBean);
        }
    }

    @Override
    public void gotoDelete(Context context, EntityArchiveBean entityArchiveBean) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoDelete(context, entityArchiveBean);
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Also false when no listener is set.
        return mOnVSArchiveActionListener != null && mOnVSArchiveActionListener.isDataEmpty();
    }

    /**
     * Lets callers find the row showing a given entry; returns false while unbound, and
     * TextUtils.equals also treats two null keys as equal.
     */
    public boolean contains(String primaryKey) {
        if (mT == null) return false;
        return TextUtils.equals(mT.getPrimaryKey(), primaryKey);
    }
}
