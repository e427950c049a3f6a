/*
 * Binds a locally stored download record to the same archive row layout, showing the archive entry
 * the record wraps. Taps on the body open the detail dialog for that wrapped entry. The download
 * button applies the same ownership, in-progress and completion checks as the online list, but
 * also refuses while any download is running. The delete button removes the stored archive
 * directly through ArchiveHelper, and the use, download and other callbacks are forwarded to an
 * optional outer listener set through the chained setters.
 */
package com.norvarix.plugin.feature.adapter.archive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.dlg.archive.DlgArchiveDetail;
import com.norvarix.plugin.helper.archive.ArchiveDownHelper;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.archive.action.down.NormalArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.interfaces.archive.OnVSArchiveActionListener;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.ToastUtils;

public class DownloadedArchiveItemHolder extends BaseNewHolder<ArchiveDownloadFileBean, DlgArchiveItemLayout> implements OnVSArchiveActionListener {
    /**
     * Outer listener for the forwarded callbacks; gotoUse and gotoDownload from the download
     * button do nothing while it is null.
     */
    private OnVSArchiveActionListener mOnVSArchiveActionListener;
    /**
     * Handed to the binding in setEntityData, so it must be set before binding.
     */
    private boolean isDownloaded;

    public DownloadedArchiveItemHolder(View itemView) {
        super(itemView);
        mViewBinding.contentLayout.setOnClickListener(v -> {
            if (mT == null) return;
            // Opens details by the wrapped archive's id, not by the record's own key.
            DlgArchiveDetail.checkAndShow(mContext, mT.archiveBean.id);
        });
        mViewBinding.mDownloadLayout.mDownloadBtn.setOnClickListener(v -> {
            if (mT == null) return;
            //非本人上传的违规存档不让下载
            if (mT.archiveBean.isForbid() && !TextUtils.equals(mT.archiveBean.userId, AuthorizedHelper.getIns().getUserId())) {
                ToastUtils.getIns().showShortToast("该存档不存在或已删除");
                return;
            }
            Runnable runnable = ()->{
                //正在下载
                if (NormalArchiveDownHelper.getIns().isDownloading(mT.archiveBean.getPrimaryKey())) return;
                //正在使用
                if (NormalArchiveUseHelper.getIns().isUsing(mT.archiveBean.getPrimaryKey())) return;
                // Fetches a fresh record by the wrapped archive's key instead of reusing mT, so
                // the completion check sees the stored progress.
                ArchiveDownloadFileBean archiveFileBean = ArchiveDownInfoDB.queryDownBean(mT.archiveBean.getPrimaryKey());
                //检查文件有无下载完成
                if (archiveFileBean != null && archiveFileBean.getProgress() >= archiveFileBean.archiveBean.archiveSize) {
                    gotoUse(mContext, mT.archiveBean);
                } else {
                    gotoDownload(mContext, mT.archiveBean);
                }
            };
            // A global check blocks the action whenever any download is running, showing a long
            // toast saying another task is downloading.
            if (NormalArchiveDownHelper.getIns().hasDownloading()) {
                ToastUtils.getIns().showLongToast("当前有其他任务正在下载中");
            } else {
                runnable.run();
            }
        });
        mViewBinding.mDownloadLayout.mDelBtn.setOnClickListener(v -> {
            if (mT == null) return;
            // Deletes at once with no confirmation notice; a record without a file passes an empty
            // path, and both the archive's package name and the record's own package name are
            // supplied.
            ArchiveHelper.deleteArchive(
                    mContext,
                    true,
                    mT.primaryKey,
                    mT.archiveFile == null ? "" : mT.archiveFile.getAbsolutePath(),
                    mT.archiveBean.packageName,
                    mT.pkgName,
                    null);
        });
    }

    public DownloadedArchiveItemHolder setOnVSArchiveActionListener(OnVSArchiveActionListener onVSArchiveActionListener) {
        mOnVSArchiveActionListener = onVSArchiveActionListener;
        return this;
    }

    public DownloadedArchiveItemHolder setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        return this;
    }

    @Override
    public void setEntityData(ArchiveDownloadFileBean downLoadFileBean, int position) {
        super.setEntityData(downLoadFileBean, position);
        // Same light grey rounded background as the online list, with an 8dp radius converted to
        // pixels.
        mViewBinding.setBackground(new BackgroundDrawable(0xFFF6F6F6).setRadius(DisplayUtils.getIns().dip2px(8.0F)));
        // Everything is bound in this overload, with the unpassed flag fixed to false.
        mViewBinding.setGameArchiveItemBean(downLoadFileBean.archiveBean, isDownloaded, false);
        ArchiveDownHelper.getIns().checkStatus(downLoadFileBean.archiveBean);
        // Hides the archive image after binding, so the binding cannot show it again.
        mViewBinding.mArchiveImg.setVisibility(View.GONE);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The buttons follow the wrapped archive entry, which is the same entry the download
        // button acts on.
        mViewBinding.mDownloadLayout.setBtnStatus(mT.archiveBean);
    }

    @Override
    public void onReload() {
        // Each callback from here on forwards to the outer listener when set and is a no-op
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
        // Defaults to false when no outer listener is set.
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
     * Matches on the record's primaryKey field, whereas the download button looks up by the
     * wrapped archive's getPrimaryKey(); returns false while unbound.
     */
    public boolean contains(String primaryKey) {
        if (mT == null) return false;
        return TextUtils.equals(mT.primaryKey, primaryKey);
    }
}
