/*
 * Entry point that chooses what to open from ConfigManager: the trial-end dialog when no more
 * downloads are allowed, the first configured content dialog in content mode, and otherwise this
 * header dialog. Showing it syncs unpassed archives and starts the trial timer. Dismissing it
 * restores the floating window and resets the timer.
 */
package app.dialog.page;

import a.a.a.j.account.UserSession;
import app.archive.config.ContentConfig;
import app.archive.header.ArchiveHeaderView;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.dialog.content.ContentInfoDialog;
import app.floatwindow.FloatWindowManager;
import app.helper.TrialTimer;
import app.plugin.config.ConfigManager;

import android.app.Activity;
import android.view.View;

public class ArchiveLocationDialog extends BaseDialog<ArchiveHeaderView> {

    private Activity activity;

    public ArchiveLocationDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static void show3(Activity activity) {
        if (!ConfigManager.getInstance().canDownloadMore()) {
            ConfigManager.getInstance().showTrialEndDialog(activity);
            return;
        }
        // Free mode and any other non-content mode both open the header dialog; content mode with
        // an empty list or a null first entry opens nothing.
        if (ConfigManager.getInstance().getConfig().isFreeMode()) {
            //显示首页
            new ArchiveLocationDialog(activity).show();
        } else if (ConfigManager.getInstance().getConfig().isContentMode()) {
            // 直接打开内容查看
            if (!ConfigManager.getInstance().getConfig().contentConfigBeans.isEmpty()) {
                ContentConfig contentConfigBean = ConfigManager.getInstance().getConfig().contentConfigBeans.get(0);
                if (contentConfigBean != null) {
                    new ContentInfoDialog(activity, contentConfigBean).show();
                }
            }
        } else {
            // 默认打开首页
            new ArchiveLocationDialog(activity).show();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public ArchiveHeaderView createContentView() {
        return ArchiveHeaderView.create(context);
    }

    @Override
    public void bindView(ArchiveHeaderView convertView) {
        convertView.setOnClickCallback(view -> onCloseClick(view));
        // Reloads the user session from file each time the content is bound.
        UserSession.getInstance().loadFromFile();
    }

    @Override
    public void dismiss() {
        // super.dismiss already runs onDestroy and removes the registry entry before the view
        // teardown, the floating-window resume and the timer reset.
        super.dismiss();
        if (contentView != null) {
            contentView.onDestroy();
        }
        FloatWindowManager.getInstance().onActivityResumed(activity);

        TrialTimer.getInstance().resetTimer();
    }

    @Override
    public String getLocationName() {
        return LocationType.LOCATION_ARCHIVE.name();
    }

    @Override
    public void show() {
        // The sync runs before the window shows, and the trial starts after it.
        ConfigManager.getInstance().syncUnPassArchive();
        super.show();
        TrialTimer.getInstance().startTrial();
    }
}
