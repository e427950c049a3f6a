/*
 * Shows the DlgMyLayout page in a dialog tagged LOCATION_MY, the same location string
 * DlgUploadedContent reports. The back icon dismisses this dialog and the close control defers to
 * DlgManagerHelper. onDestroy passes destruction on to the layout when one exists.
 */
package com.norvarix.plugin.feature.dlg.my;

import android.content.Context;

import com.norvarix.plugin.core.widget.dlg.layout.my.DlgMyLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.helper.DlgManagerHelper;

public class DlgMy extends BaseAlertDialog<DlgMyLayout> {
    public DlgMy(Context context) {
        super(context);
    }

    @Override
    protected void initViews(DlgMyLayout convertView) {
        convertView.mBackIcon.setOnClickListener(v -> {
            dismiss();
        });
        convertView.setCloseClickListener(v -> {
            DlgManagerHelper.getIns().dismissDialog(mContext);
        });
    }

    @Override
    protected String getLocation() {
        return DlgLocation.LOCATION_MY.name();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertView != null) {
            convertView.onDestroy();
        }
    }

    @Override
    protected DlgMyLayout buildDlgContent() {
        return DlgMyLayout.newInstance(mContext);
    }

    public static void checkAndShow(Context activity) {
        // Unlike DlgUploadedContent, opening this dialog needs no permission or login step.
        new DlgMy(activity).show();
    }
}
