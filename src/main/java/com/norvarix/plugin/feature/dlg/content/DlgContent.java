/*
 * Shows a content dialog whose body is a DlgContentLayout built from the given ContentConfigBean.
 * The dialog adds no listeners of its own, so any interaction happens inside that layout. Its
 * location string combines the content location with the config's module name.
 */
package com.norvarix.plugin.feature.dlg.content;

import android.app.Activity;

import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;

public class DlgContent extends BaseAlertDialog<DlgContentLayout> {
    private Activity mActivity;
    private ContentConfigBean contentConfigBean;

    public DlgContent(Activity context, ContentConfigBean contentConfigBean) {
        super(context);
        this.mActivity = context;
        this.contentConfigBean = contentConfigBean;
    }

    @Override
    protected String getLocation() {
        // The module name is appended straight after the enum name with no separator, so
        // LOCATION_CONTENT with a module named news yields LOCATION_CONTENTnews.
        return DlgLocation.LOCATION_CONTENT.name() + contentConfigBean.contentModuleName;
    }

    @Override
    protected void initViews(DlgContentLayout convertView) {
    }

    @Override
    protected DlgContentLayout buildDlgContent() {
        return DlgContentLayout.newInstance(mContext, contentConfigBean);
    }

    public static void checkAndShow(Activity activity, ContentConfigBean contentConfigBean) {
        new DlgContent(activity, contentConfigBean).show();
    }
}
