/*
 * A spinner dialog that cannot be cancelled, with two static helpers that hand their work to
 * PluginApplication.mApplication.post. showNow builds and shows a new instance. showLater asks
 * DialogManager to dismiss the open LoadingDialog instances for the context, so callers pair
 * showNow with showLater.
 */
package app.dialog.basic;

import app.dialog.base.BaseDialog;
import app.helper.DialogManager;
import app.ui.tool.LoadingSpinnerView;

import android.content.Context;

import com.norvarix.plugin.application.PluginApplication;

public class LoadingDialog extends BaseDialog<LoadingSpinnerView> {

    public LoadingDialog(Context context) {
        super(context);

        // Turned off so that the spinner goes away only through showLater or an explicit dismiss.
        setCancelable(false);
    }

    public static void showLater(Context context) {
        PluginApplication.mApplication.post(() -> {
            DialogManager.getInstance().dismissByClass(context, LoadingDialog.class);
        });
    }

    public static void showNow(Context context) {
        PluginApplication.mApplication.post(() -> {
            // The dialog is created inside the posted task, not at the time of the call.
            new LoadingDialog(context).show();
        });
    }

    @Override
    public LoadingSpinnerView createContentView() {
        return new LoadingSpinnerView(context);
    }

    @Override
    public void bindView(LoadingSpinnerView convertView) {
    }


}
