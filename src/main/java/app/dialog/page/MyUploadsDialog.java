/*
 * Shows the user's uploads in an AuditTabView once storage permission is granted and the user is
 * logged in. Closing it re-shows the ArchiveLocationDialog registered for the same context, and
 * destroying it resumes the floating window.
 */
package app.dialog.page;

import a.a.a.j.account.UserSession;
import app.archive.publish.view.AuditTabView;
import app.common.AnalyticsHelper;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.floatwindow.FloatWindowManager;
import app.helper.DialogManager;
import app.permission.ui.StoragePermissionActivity;
import app.ui.listener.PermissionResultAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class MyUploadsDialog extends BaseDialog<AuditTabView> {

    public MyUploadsDialog(Context context) {
        super(context);
    }

    public static void show5(Context context) {

        // Nothing opens if permission is denied; on grant, the dialog opens once login is
        // confirmed.
        StoragePermissionActivity.requestStoragePermission(context, new PermissionResultAdapter() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                UserSession.getInstance()
                        .runWhenLoggedIn(() -> new MyUploadsDialog(context).show());
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onUploadClick(View view) {
        // An upload click dismisses every dialog for this context through DialogManager.
        DialogManager.getInstance().dismissAllSafely(context);
    }

    @Override
    public AuditTabView createContentView() {
        return AuditTabView.newInstance(context);
    }

    @Override
    public void bindView(AuditTabView convertView) {
        AnalyticsHelper.trackEvent("我上传的");
        convertView.closeButton.setOnClickListener(view -> onCloseClick(view));
        convertView.setOnClickCallback(view -> onUploadClick(view));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // An ArchiveLocationDialog must already be registered for this context, because the result
        // of findDialog is shown directly.
        DialogManager.getInstance().findDialog(context, ArchiveLocationDialog.class).show();
    }

    @Override
    public String getLocationName() {
        return LocationType.LOCATION_MY.name();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            contentView.onDestroy();
        }
        try {
            // The cast fails for a non-Activity context; the exception is printed and teardown
            // continues.
            FloatWindowManager.getInstance().onActivityResumed((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
