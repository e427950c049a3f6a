/*
 * The "my uploads" screen. showUpload first requests storage permission through
 * StoragePermissionActivity; only on a grant does it ask UserSession to build and show the dialog
 * with the given config once the user is logged in. The panel's presenter2 closes this dialog, and
 * its cancel action closes every DialogManager dialog for the context. On destroy it tears down
 * the panel, then calls FloatWindowManager.onActivityResumed with the context cast to Activity.
 */
package app.dialog.content;

import app.archive.config.ContentConfig;
import app.common.AnalyticsHelper;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.floatwindow.FloatWindowManager;
import app.helper.DialogManager;
import a.a.a.j.account.UserSession;
import app.permission.ui.StoragePermissionActivity;
import app.publish.form.PublishStatusView;
import app.ui.listener.PermissionResultAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class MyUploadDialog extends BaseDialog<PublishStatusView> {

    private ContentConfig contentConfig;

    public MyUploadDialog(Context context) {
        super(context);
    }

    /**
     * 我上传的
     */
    public static void showUpload(Context context, ContentConfig configBean) {
        // Only the grant callback is overridden, so the dialog opens only through that path.
        StoragePermissionActivity.requestStoragePermission(context, new PermissionResultAdapter(){
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                // runWhenLoggedIn holds the show until a user session exists, so the panel never
                // opens for a logged-out user.
                UserSession.getInstance().runWhenLoggedIn(() -> new MyUploadDialog(context)
                        .setContentConfig(configBean)
                        .show());
            }
        });
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onUploadClick(View v) {
        DialogManager.getInstance().dismissAllSafely(context);
    }

    public MyUploadDialog setContentConfig(ContentConfig contentConfig) {
        this.contentConfig = contentConfig;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public String getLocationName() {
        return LocationType.LOCATION_MY.name();
    }

    @Override
    public PublishStatusView createContentView() {
        // contentConfig comes from setContentConfig, which showUpload calls before show.
        return PublishStatusView.create(context, contentConfig);
    }

    @Override
    public void bindView(PublishStatusView convertView) {
        // Logged on each bind, not on each call to showUpload.
        AnalyticsHelper.trackEvent("我上传的");

        convertView.presenter2.setOnClickListener(this::onCloseClick);
        convertView.setCancelClick(this::onUploadClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) contentView.onDestroy();
        // The cast throws ClassCastException for a context that is not an Activity. The catch
        // prints it, so panel teardown has already happened and destroy still finishes.
        try {
            FloatWindowManager.getInstance().onActivityResumed((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
