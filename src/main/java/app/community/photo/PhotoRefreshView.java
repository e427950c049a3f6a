/*
 * Loadable view contract typed on ModuleInfo that is told when to refresh.
 */
package app.community.photo;

import app.clean.rules.ModuleInfo;
import app.ui.mvp.base.LoadableView;

public interface PhotoRefreshView extends LoadableView<ModuleInfo> {
    void onRefresh();
}
