/*
 * Dialog for uploading an archive, opened for a given DlgLocation. When its content is built it
 * registers with OnArchiveUploadObserver and ArchiveUploadHelper, and it dismisses itself when
 * either reports an upload. onDestroy, which dismiss calls, unregisters both and calls
 * FloatingHelper.onActivityResumed for the host activity. The back icon asks for confirmation when
 * the layout says leaving is not allowed yet.
 */
package com.norvarix.plugin.feature.dlg.archive;

import android.app.Activity;
import android.content.Context;

import com.norvarix.plugin.core.widget.dlg.layout.upload.archive.DlgUploadLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.feature.observer.upload.OnArchiveUploadObserver;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.archive.ArchiveUploadHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveUploadListener;
import com.norvarix.plugin.resource.StringUtils;

public class DlgUpload extends BaseAlertDialog<DlgUploadLayout> implements OnArchiveUploadObserver.OnArchiveUploadAction, OnArchiveUploadListener {

    public DlgUpload(Context context) {
        super(context);
    }


    /**
     * Must be called before show: onCreate calls getLocation, which reads dlgLocation, while
     * building the close layout.
     */
    public DlgUpload setLocation(DlgLocation dlgLocation) {
        this.dlgLocation = dlgLocation;
        return this;
    }

    @Override
    protected String getLocation() {
        return this.dlgLocation.name();
    }

    @Override
    protected void initViews(DlgUploadLayout convertView) {
        // Both registrations are undone in onDestroy, so they last only from the first show until
        // dismiss.
        OnArchiveUploadObserver.getInst().addListener(this);
        ArchiveUploadHelper.getIns().addListener(this);
        convertView.setCloseClickListener((v) -> {
            // Closes through DlgManagerHelper for this context instead of calling this dialog's
            // own dismiss.
            DlgManagerHelper.getIns().dismissDialog(mContext);
        });
        convertView.mBackIcon.setOnClickListener((v) -> {
            // When checkCanBack is false a notice opens: its sure button (keep going) closes only
            // the notice, and its cancel button (exit) dismisses this upload dialog.
            if (convertView.checkCanBack()) {
                dismiss();
            } else {
                DlgNotice dlgNotice = new DlgNotice(mContext);
                dlgNotice.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
                dlgNotice.setContentSequence(StringUtils.getIns().getLanguageBean().mTextExitNotice);
                dlgNotice.setSureSequence(StringUtils.getIns().getLanguageBean().mTextKeepGoing);
                dlgNotice.setCancelSequence(StringUtils.getIns().getLanguageBean().mTextExit);
                dlgNotice.setCancelClickListener((close, dialog) -> dismiss());
                dlgNotice.setSureClickListener((close, dialog) -> dialog.dismiss());
                dlgNotice.show();
            }

        });
    }

    @Override
    protected DlgUploadLayout buildDlgContent() {
        return DlgUploadLayout.newInstance(mContext);
    }

    @Override
    public void onArchiveUpload() {
        dismiss();
    }

    @Override
    public void uploadSuccess(String packageName, boolean isYH) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnArchiveUploadObserver.getInst().removeListener(this);
        ArchiveUploadHelper.getIns().removeListener(this);
        if (convertView != null) {
            convertView.onDestroy();
        }
        try {
            // The cast throws for a non-Activity context; the exception is caught and printed, so
            // onDestroy still returns normally.
            FloatingHelper.getIns().onActivityResumed((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkAndShow(Context context, DlgLocation dlgLocation) {
        new DlgUpload(context).setLocation(dlgLocation).show();
    }

}
