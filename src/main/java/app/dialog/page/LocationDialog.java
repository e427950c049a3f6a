/*
 * Publish dialog holding an ArchivePublishView, labelled by the LocationType it is given. It
 * listens to NotifyListenerManager and ArchiveUploadNotifier from bind until destroy and closes on
 * any notification or upload result. Back asks for confirmation unless the form is empty, and
 * destroy also resumes the floating window for the host activity.
 */
package app.dialog.page;

import app.archive.listener.ResultListener;
import app.archive.publish.view.ArchivePublishView;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.dialog.basic.MessageDialog;
import app.floatwindow.FloatWindowManager;
import app.helper.DialogManager;
import app.archive.ArchiveUploadNotifier;
import app.listener.notify.NotifyListenerManager;
import app.ui.style.LanguageManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class LocationDialog extends BaseDialog<ArchivePublishView> implements NotifyListenerManager.NotifyListener, ResultListener {

    public LocationDialog(Context context) {
        super(context);
    }

    public static void show4(Context context, LocationType locationType) {
        // setLocation must come before show, since onCreate calls getLocationName, which reads
        // location.name().
        new LocationDialog(context)
                .setLocation(locationType)
                .show();
    }

    private void onViewClick(View view) {
        DialogManager.getInstance().dismissAllSafely(context);
    }

    private void onExitConfirm(View view, MessageDialog dialog) {
        dismiss();
    }

    /**
     * An empty form closes at once; otherwise a message dialog asks first, with its cancel button
     * meaning exit and its sure button meaning keep going.
     */
    private void onExitClick(ArchivePublishView contentView, View view) {
        if (contentView.isFormEmpty()) {
            dismiss();
        } else {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle);
            dialog.setContent(LanguageManager.getInstance().getStrings().mTextExitNotice);
            dialog.setSureText(LanguageManager.getInstance().getStrings().mTextKeepGoing);
            dialog.setCancelText(LanguageManager.getInstance().getStrings().mTextExit);
            // Cancel (exit) closes this publish dialog; sure closes only the message dialog.
            dialog.setCancelListener2((view1, dialog1) -> onExitConfirm(view1, dialog1));
            dialog.setSureListener2((view1, dialog1) -> dialog1.dismiss());
            dialog.show();
        }
    }

    @Override
    public ArchivePublishView createContentView() {
        return ArchivePublishView.newInstance(context);
    }

    @Override
    public void bindView(ArchivePublishView convertView) {
        // Both listeners are registered here and removed in onDestroy, so they live exactly as
        // long as the bound content.
        NotifyListenerManager.getInstance().register(this);
        ArchiveUploadNotifier.getInstance().register(this);
        convertView.setOnClickCallback(view -> onViewClick(view));
        convertView.backButton.setOnClickListener(view -> onExitClick(convertView, view));
    }

    public LocationDialog setLocation(LocationType location) {
        this.location = location;
        return this;
    }

    @Override
    public void onResult(String packageName, boolean isYH) {
        dismiss();
    }

    @Override
    public void onNotify() {
        dismiss();
    }

    @Override
    public String getLocationName() {
        return location.name();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyListenerManager.getInstance().removeListener(this);
        ArchiveUploadNotifier.getInstance().removeListener(this);
        if (contentView !=null ) {
            contentView.onDestroy();
        }
        try {
            // The cast fails for a non-Activity context; the exception is printed, and the rest of
            // the teardown has already run.
            FloatWindowManager.getInstance().onActivityResumed((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
