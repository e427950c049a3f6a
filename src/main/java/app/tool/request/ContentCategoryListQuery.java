/*
 * Lists content categories as ModuleCategory items for the tool id given to setToolId. It starts
 * at page 1 with 50 items per page, and both cache flags are set to false.
 */
package app.tool.request;

import app.clean.rules.ModuleCategory;
import app.network.base.PagedRequest;

public class ContentCategoryListQuery extends PagedRequest<ModuleCategory> {
    public ContentCategoryListQuery() {
        setPage(1);
        setPageSize(50);
    }

    public void setToolId(String toolId) {
        params.toolId = toolId;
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
        return "v3.toolContentCategory.listCategory4content";
    }
}
