/*
 * Queries the user offline tip state as a Boolean for the current UserSession user and the
 * ConfigManager tool id. Both ids are read once, in the constructor, and both cache flags are
 * false.
 */
package app.tool.request;

import app.network.base.BaseApiRequest;
import app.plugin.config.ConfigManager;
import a.a.a.j.account.UserSession;

public class UserOfflineTipsQuery extends BaseApiRequest<Boolean> {
    public UserOfflineTipsQuery() {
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
        return "v3.toolUserOfflineTips.queryByToolIdWithUserId";
    }
}
