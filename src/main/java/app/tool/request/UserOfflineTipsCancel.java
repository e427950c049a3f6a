/*
 * Sends a cancel request for the user offline tip, with a Boolean result. The constructor fills
 * the user id from UserSession and the tool id from ConfigManager, so the request needs no
 * setters.
 */
package app.tool.request;

import app.network.base.BaseApiRequest;
import app.plugin.config.ConfigManager;
import a.a.a.j.account.UserSession;

public class UserOfflineTipsCancel extends BaseApiRequest<Boolean> {

    public UserOfflineTipsCancel() {
        params.userId = UserSession.getInstance().getUserId();
        params.toolId = ConfigManager.getInstance().getConfigId();
    }

    @Override
    public boolean shouldUseCache() {
        return false;
    }

    @Override
    public boolean isCacheOnly() {
        return false;
    }

    @Override
    public String getApiName() {
        return "v3.toolUserOfflineTips.cancelTips";
    }
}
