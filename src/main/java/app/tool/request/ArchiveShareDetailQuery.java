/*
 * Fetches the details of one shared archive as a ModuleInfo, using the id given to setId, with
 * both cache flags overridden to return false.
 */
package app.tool.request;

import app.clean.rules.ModuleInfo;
import app.network.base.BaseApiRequest;

public class ArchiveShareDetailQuery extends BaseApiRequest<ModuleInfo> {

    public void setId(String id) {
        params.id = id;
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.detail4commonTool";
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
