/*
 * Reads the share archive categories as ModuleCategory items for the tool id from ConfigManager.
 * It fetches page 1 with up to 50 items, and both cache flags return false.
 */
package app.tool.request;

import app.clean.rules.ModuleCategory;
import app.network.base.PagedRequest;
import app.plugin.config.ConfigManager;

public class ShareArchiveCategoryQuery extends PagedRequest<ModuleCategory> {

    public ShareArchiveCategoryQuery() {
        setPage(1);
        setPageSize(50);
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
        return "v3.toolShareArchiveCategory.queryByToolId";
    }
}
