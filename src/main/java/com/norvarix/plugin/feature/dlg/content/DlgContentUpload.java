/*
 * Hosts the content upload form in a dialog that closes itself when OnContentUploadObserver
 * reports an upload. initViews registers the dialog as a listener and onDestroy unregisters it, so
 * an instance stays subscribed only between those two calls. Leaving through the back icon is
 * guarded: when the layout says it cannot go back, a notice lets the user keep going or exit.
 */
package com.norvarix.plugin.feature.dlg.content;

import android.content.Context;

import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.dlg.layout.upload.content.DlgContentUploadLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.observer.content.OnContentUploadObserver;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.resource.StringUtils;

public class DlgContentUpload extends BaseAlertDialog<DlgContentUploadLayout> implements OnContentUploadObserver.OnContentUploadAction {
    private ContentConfigBean contentConfigBean;

    public DlgContentUpload(Context context) {
        super(context);
    }

    public DlgContentUpload setContentConfigBean(ContentConfigBean contentConfigBean) {
        this.contentConfigBean = contentConfigBean;
        return this;
    }

    public DlgContentUpload setLocation(DlgLocation dlgLocation) {
        // Writes the inherited dlgLocation field, which getLocation dereferences; checkAndShow
        // sets it before show.
        this.dlgLocation = dlgLocation;
        return this;
    }

    @Override
    protected String getLocation() {
        // Both dlgLocation and contentConfigBean must be set before this runs, or the call throws
        // a NullPointerException.
        return dlgLocation.name() + contentConfigBean.contentModuleName;
    }

    @Override
    protected void initViews(DlgContentUploadLayout convertView) {
        OnContentUploadObserver.getInst().addListener(this);
        convertView.setCloseClickListener(v -> {
            // The close control goes through DlgManagerHelper with this context, while the back
            // icon below dismisses only this dialog.
            DlgManagerHelper.getIns().dismissDialog(mContext);
        });
        convertView.mBackIcon.setOnClickListener(v -> {
            if (convertView.checkCanBack()) {
                dismiss();
            } else {
                DlgNotice noticeDlg = new DlgNotice(mContext);
                noticeDlg.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
                noticeDlg.setContentSequence(StringUtils.getIns().getLanguageBean().mTextExitNotice);
                noticeDlg.setSureSequence(StringUtils.getIns().getLanguageBean().mTextKeepGoing);
                noticeDlg.setCancelSequence(StringUtils.getIns().getLanguageBean().mTextExit);
                // Cancel is labelled as exit and dismisses the upload dialog itself, because
                // dismiss inside the lambda resolves to the enclosing dialog.
                noticeDlg.setCancelClickListener((closeView, dialog) -> {
                    dismiss();
                });
                noticeDlg.setSureClickListener((closeView, dialog) -> {
                    // Keep going closes only the notice and leaves the upload dialog open.
                    dialog.dismiss();
                });
                noticeDlg.show();
            }
        });
    }

    @Override
    protected DlgContentUploadLayout buildDlgContent() {
        return DlgContentUploadLayout.newInstance(mContext, contentConfigBean);
    }

    @Override
    public void onContentUpload() {
        // Invoked through the observer when an upload is reported, and closes the form.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnContentUploadObserver.getInst().removeListener(this);
    }

    public static void checkAndShow(Context activity, ContentConfigBean contentConfigBean, DlgLocation dlgLocation) {
        new DlgContentUpload(activity)
                .setContentConfigBean(contentConfigBean)
                .setLocation(dlgLocation)
                .show();
    }

}
