/*
 * Shows the uploaded-content list from DlgContentUploadedLayout in a dialog. checkAndShow opens it
 * only after a storage permission grant and a login step. On destroy it cleans up the layout and
 * calls FloatingHelper's resume hook, casting its context to an Activity.
 */
package com.norvarix.plugin.feature.dlg.content;

import android.app.Activity;
import android.content.Context;

import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.widget.dlg.layout.upload.content.DlgContentUploadedLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.utils.UMConfigureHelper;

public class DlgUploadedContent extends BaseAlertDialog<DlgContentUploadedLayout> {
    private ContentConfigBean contentConfigBean;

    public DlgUploadedContent(Context context) {
        super(context);
    }

    @Override
    protected String getLocation() {
        return DlgLocation.LOCATION_MY.name();
    }

    public DlgUploadedContent setContentConfigBean(ContentConfigBean contentConfigBean) {
        this.contentConfigBean = contentConfigBean;
        return this;
    }

    @Override
    protected void initViews(DlgContentUploadedLayout convertView) {
        UMConfigureHelper.onEvent("我上传的");
        convertView.mBackIcon.setOnClickListener(v -> {
            dismiss();
        });
        convertView.setCloseClickListener(v -> {
            DlgManagerHelper.getIns().dismissDialog(mContext);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout's own onDestroy runs only when a layout was assigned.
        if (convertView != null) {
            convertView.onDestroy();
        }
        // The cast fails for a context that is not an Activity. The catch keeps that failure, or
        // any FloatingHelper error, from escaping onDestroy. super.onDestroy and the layout
        // cleanup have already run by then.
        try {
            FloatingHelper.getIns().onActivityResumed((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected DlgContentUploadedLayout buildDlgContent() {
        return DlgContentUploadedLayout.newInstance(mContext, contentConfigBean);
    }

    public static void checkAndShow(Context activity, ContentConfigBean contentConfigBean) {
        // Only onPermissionSuc is overridden, so if the permission is not granted, this code shows
        // nothing.
        RequestStorageFragment.startRequestStorageActivity(activity, new SimpleOnRequestPermissionsResultCallback() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                // The dialog is created inside the callback given to login, so it appears only
                // when that callback is invoked.
                AuthorizedHelper.getIns().login(() -> {
                    new DlgUploadedContent(activity)
                            .setContentConfigBean(contentConfigBean)
                            .show();
                });
            }
        });
    }
}
