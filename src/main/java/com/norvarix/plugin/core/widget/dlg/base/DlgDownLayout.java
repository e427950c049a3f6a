/*
 * A row with a delete icon, hidden at first, and a download button. setBtnStatus chooses the
 * button's label and selected state by asking, in order, whether the archive is downloading, being
 * unpacked or already fully downloaded. The selected flag also drives the button's background
 * through DlgArchiveDownloadTextView.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.helper.archive.action.down.NormalArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class DlgDownLayout extends LinearLayout {
    private final static String TAG = DlgDownLayout.class.getSimpleName();
    /**
     * Public so callers can attach click handling.
     */
    public DlgArchiveDownloadTextView mDownloadBtn;
    public ImageView mDelBtn;

    public DlgDownLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mDelBtn = new ImageView(context);
        mDelBtn.setBackground(BitmapUtils.getIns().getIconDelete());
        // Hidden until setDownloadedManager is called.
        mDelBtn.setVisibility(GONE);
        LinearLayout.LayoutParams delLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        delLayoutParams.setMarginEnd(DisplayUtils.getIns().dip2px(12));
        addView(mDelBtn, delLayoutParams);
        FrameLayout layout = new FrameLayout(context);
        mDownloadBtn = new DlgArchiveDownloadTextView(context);
        layout.addView(mDownloadBtn);
        addView(layout);
    }

    /**
     * Shows the delete icon. Nothing in this class hides it again.
     */
    public void setDownloadedManager() {
        mDelBtn.setVisibility(VISIBLE);
    }

    /**
     * 设置状态
     */
    public void setBtnStatus(EntityArchiveBean dlgEntityArchiveBean) {
        if (mDownloadBtn == null) {
            return;
        }
        // The checks are ordered by priority. An active download wins over unpacking, which wins
        // over the stored record, and all three busy or done states mark the button selected.
        if (NormalArchiveDownHelper.getIns().isDownloading(dlgEntityArchiveBean.getPrimaryKey())) {
            mDownloadBtn.setText(StringUtils.getIns().getLanguageBean().mTextDownloading);
            mDownloadBtn.setSelected(true);
        } else if (NormalArchiveUseHelper.getIns().isUsing(dlgEntityArchiveBean.getPrimaryKey())) {
            mDownloadBtn.setText(StringUtils.getIns().getLanguageBean().mTextZipping);
            mDownloadBtn.setSelected(true);
        } else {
            ArchiveDownloadFileBean downInfoBean = ArchiveDownInfoDB.queryDownBean(dlgEntityArchiveBean.getPrimaryKey());
            // A stored download counts as complete when its progress reaches the archive size. For
            // example, progress 500 with size 500 shows "use", while 499 shows "download". A
            // missing record also falls through to "download", which is the only unselected state.
            if (downInfoBean != null && downInfoBean.getProgress() >= downInfoBean.archiveBean.archiveSize) {
                mDownloadBtn.setText(StringUtils.getIns().getLanguageBean().mTextUse);
                mDownloadBtn.setSelected(true);
            } else {
                mDownloadBtn.setText(StringUtils.getIns().getLanguageBean().mTextDownload);
                mDownloadBtn.setSelected(false);
            }
        }
    }

    /**
     * Only delegates to the superclass and keeps no state of its own.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
