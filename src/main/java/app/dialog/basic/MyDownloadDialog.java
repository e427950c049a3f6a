/*
 * Shows an ArchiveDeleteAllPanel as the "my downloads" screen, reported under the LOCATION_MY
 * location name. The panel's cancel action closes every dialog that DialogManager tracks for the
 * context, while presenter2 closes only this one. On destroy it tears down the panel, then calls
 * FloatWindowManager.onActivityResumed with the context cast to Activity.
 */
package app.dialog.basic;

import app.archive.deleteall.ArchiveDeleteAllPanel;
import app.common.AnalyticsHelper;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.floatwindow.FloatWindowManager;
import app.helper.DialogManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class MyDownloadDialog extends BaseDialog<ArchiveDeleteAllPanel> {
    public MyDownloadDialog(Context context) {
        super(context);
    }

    /**
     * 我下载的
     */
    public static void showMyDownloads(Context context) {
        new MyDownloadDialog(context).show();
    }

    private void onDownloadClick(View v) {
        DialogManager.getInstance().dismissAllSafely(context);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public ArchiveDeleteAllPanel createContentView() {
        return ArchiveDeleteAllPanel.create(context);
    }

    @Override
    public void bindView(ArchiveDeleteAllPanel convertView) {
        // Logged inside bindView, so the event is recorded each time the view is bound, not when
        // showMyDownloads is called.
        AnalyticsHelper.trackEvent("我下载的");

        convertView.setCancelClick(this::onDownloadClick);
        convertView.presenter2.setOnClickListener(this::onCloseClick);
    }

    @Override
    public String getLocationName() {
        return LocationType.LOCATION_MY.name();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) contentView.onDestroy();
        // The cast throws ClassCastException when the dialog was built from a context that is not
        // an Activity. The catch prints it, so destroy still finishes.
        try {
            FloatWindowManager.getInstance().onActivityResumed((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
