/*
 * Queries the content offline tip state for the current UserSession user and the tool id given to
 * setToolId, with a Boolean result. setToolId returns this so calls can be chained, and both cache
 * flags are false.
 */
package app.tool.request;

import app.network.base.BaseApiRequest;
import a.a.a.j.account.UserSession;

public class ContentOfflineTipsQuery extends BaseApiRequest<Boolean> {

    public ContentOfflineTipsQuery() {
        params.userId = UserSession.getInstance().getUserId();
    }

    public ContentOfflineTipsQuery setToolId(String toolId) {
        params.toolId = toolId;
        return this;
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
        return "v3.toolContentUserOfflineTips.queryByToolIdWithUserId";
    }
}
