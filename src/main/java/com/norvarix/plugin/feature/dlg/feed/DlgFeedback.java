/*
 * Shows the feedback form from DlgFeedBackLayout in a dialog tagged with the feedback location.
 * The back icon dismisses this dialog, and the close control defers to DlgManagerHelper with this
 * context.
 */
package com.norvarix.plugin.feature.dlg.feed;

import android.content.Context;

import com.norvarix.plugin.core.widget.dlg.layout.feedback.DlgFeedBackLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.helper.DlgManagerHelper;

public class DlgFeedback extends BaseAlertDialog<DlgFeedBackLayout> {
    public DlgFeedback(Context context) {
        super(context);
    }

    @Override
    protected void initViews(DlgFeedBackLayout convertView) {
        convertView.mBackIcon.setOnClickListener(v -> {
            dismiss();
        });
        convertView.setCloseClickListener(v -> {
            DlgManagerHelper.getIns().dismissDialog(mContext);
        });
    }

    @Override
    protected String getLocation() {
        return DlgLocation.LOCATION_FEEDBACK.name();
    }

    @Override
    protected DlgFeedBackLayout buildDlgContent() {
        return DlgFeedBackLayout.newInstance(mContext);
    }

    /**
     * Creates and shows a new dialog on each call, with no checks on the context.
     */
    public static void show(Context activity) {
        new DlgFeedback(activity).show();
    }
}
