/*
 * Fetches a single tool content item as a ModuleInfo, using the id passed to setId. Both cache
 * flags are overridden to return false.
 */
package app.tool.request;

import app.clean.rules.ModuleInfo;
import app.network.base.BaseApiRequest;

public class ToolContentQueryById extends BaseApiRequest<ModuleInfo> {

    public void setId(String id) {
        params.id = id;
    }

    @Override
    public String getApiName() {
        return "v4.toolContent.queryById4commonTool";
    }

    @Override
    public boolean shouldUseCache() {
        return false;
    }

    @Override
    public boolean isCacheOnly() {
        return false;
    }
}
