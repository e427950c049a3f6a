/*
 * A MessageDialog that sets FloatWindowManager's click flag to true twice: right after it is
 * shown, and again through the dismiss listener installed in the constructor.
 */
package app.dialog.basic;

import app.floatwindow.FloatWindowManager;

import android.content.Context;

public class TrackedMessageDialog extends MessageDialog {
    public TrackedMessageDialog(Context context) {
        super(context);
        setOnDismissListener(dialog -> {
            FloatWindowManager.getInstance().setCanClick(true);
        });
    }

    @Override
    public void show() {
        super.show();
        FloatWindowManager.getInstance().setCanClick(true);
    }
}
