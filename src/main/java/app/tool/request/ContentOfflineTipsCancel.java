/*
 * Sends a cancel request for the content offline tip of the current UserSession user, with a
 * Boolean result. setToolId returns this, so a caller can chain it straight after the constructor.
 */
package app.tool.request;

import app.network.base.BaseApiRequest;
import a.a.a.j.account.UserSession;

public class ContentOfflineTipsCancel extends BaseApiRequest<Boolean> {

    public ContentOfflineTipsCancel() {
        params.userId = UserSession.getInstance().getUserId();
    }

    public ContentOfflineTipsCancel setToolId(String toolId) {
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
        return "v3.toolContentUserOfflineTips.cancelTips";
    }
}
