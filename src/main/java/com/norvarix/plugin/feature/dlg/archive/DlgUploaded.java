/*
 * Dialog for the archives the user uploaded, reached from the "my" section. checkAndShow first
 * obtains storage permission through RequestStorageFragment, then requires login through
 * AuthorizedHelper, and only then shows the dialog. Every dismiss brings DlgMain back up.
 */
package com.norvarix.plugin.feature.dlg.archive;

import android.app.Activity;
import android.content.Context;

import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.widget.dlg.layout.upload.archive.DlgUploadedLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.utils.UMConfigureHelper;

public class DlgUploaded extends BaseAlertDialog<DlgUploadedLayout> {

    public DlgUploaded(Context context) {
        super(context);
    }

    @Override
    protected String getLocation() {
        return DlgLocation.LOCATION_MY.name();
    }

    @Override
    protected void initViews(DlgUploadedLayout convertView) {
        UMConfigureHelper.onEvent("我上传的");
        // The back icon closes only this dialog, which returns to DlgMain through dismiss, while
        // the close button hands closing to DlgManagerHelper for this context.
        convertView.mBackIcon.setOnClickListener((v) -> dismiss());

        convertView.setCloseClickListener((v) -> {
            DlgManagerHelper.getIns().dismissDialog(mContext);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertView != null) {
            convertView.onDestroy();
        }
        try {
            // The cast throws for a non-Activity context; the exception is caught and printed
            // instead of escaping onDestroy.
            FloatingHelper.getIns().onActivityResumed((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismiss and shows the DlgMain that DlgManagerHelper returns for this
        // context.
        DlgManagerHelper.getIns().getDialog(mContext, DlgMain.class).show();
    }

    @Override
    protected DlgUploadedLayout buildDlgContent() {
        return DlgUploadedLayout.newInstance(mContext);
    }

    public static void checkAndShow(Context activity) {
        RequestStorageFragment.startRequestStorageActivity(activity, new SimpleOnRequestPermissionsResultCallback() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                AuthorizedHelper.getIns().login(() -> {
                    // Reached only after the permission succeeds and login calls back.
                    new DlgUploaded(activity).show();
                });
            }
        });
    }
}
