/*
 * Main dialog of the archive section, plus the router that decides which top-level dialog opens.
 * checkAndShow consults ConfigHelper to choose between this dialog, DlgContent and a search
 * dialog. show and dismiss bracket the dialog's life: show calls ConfigHelper before appearing and
 * starts ExperienceHelper after, while dismiss destroys the layout, stops ExperienceHelper and
 * calls FloatingHelper.onActivityResumed for the host activity.
 */
package com.norvarix.plugin.feature.dlg.archive;

import android.app.Activity;

import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.dlg.layout.main.DlgMainLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.content.DlgContent;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.helper.ExperienceHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

public class DlgMain extends BaseAlertDialog<DlgMainLayout> {
    /**
     * Kept as an Activity because dismiss passes it to FloatingHelper.onActivityResumed.
     */
    private Activity mActivity;

    public DlgMain(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected String getLocation() {
        return DlgLocation.LOCATION_ARCHIVE.name();
    }

    @Override
    protected void initViews(DlgMainLayout convertView) {
        convertView.setCloseClickListener(v -> dismiss());
        AuthorizedHelper.getIns().initUserInfo();
    }

    @Override
    public void show() {
        // Called before super.show, so on the first show it runs before onCreate builds the
        // layout.
        ConfigHelper.getIns().fetchUserHasUnPassArchive();
        super.show();
        ExperienceHelper.getIns().start();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs BaseAlertDialog's teardown and unregisters the dialog before the
        // layout's own onDestroy runs here.
        super.dismiss();
        if (convertView != null) {
            convertView.onDestroy();
        }

        FloatingHelper.getIns().onActivityResumed(mActivity);
        ExperienceHelper.getIns().destory();

    }

    @Override
    protected DlgMainLayout buildDlgContent() {
        return DlgMainLayout.newInstance(mContext);
    }

    public static void checkAndShow(Activity ctx) {
        // When ConfigHelper reports the feature unusable, the search dialog opens instead and no
        // routing happens.
        if (!ConfigHelper.getIns().canUse()) {
            ConfigHelper.getIns().showCCSearchDlg(ctx);
            return;
        }
        // Archive enabled opens this dialog; otherwise, if content is enabled, the first content
        // config opens DlgContent, and an empty list or a null first entry opens nothing; if
        // neither is enabled, this dialog opens anyway.
        if (ConfigHelper.getIns().getConfigBean().showArchive()) {
            new DlgMain(ctx).show();
        } else {
            if (ConfigHelper.getIns().getConfigBean().showContent()) {
                if (!ConfigHelper.getIns().getConfigBean().contentConfigBeans.isEmpty()) {
                    ContentConfigBean configBean = ConfigHelper.getIns().getConfigBean().contentConfigBeans.get(0);
                    if (configBean == null) return;
                    new DlgContent(ctx, configBean).show();
                }
            } else {
                new DlgMain(ctx).show();
            }

        }
    }
}
