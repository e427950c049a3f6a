/*
 * Fetches the default ArchiveConfig by id. The id is read from GameSplitManager's plugin id when
 * the request is built, so a later id change needs a new request. Both cache flags are false.
 */
package app.tool.request;

import app.archive.config.ArchiveConfig;
import app.network.base.BaseApiRequest;
import app.plugin.config.GameSplitManager;

public class DefaultConfigQuery extends BaseApiRequest<ArchiveConfig> {

    public DefaultConfigQuery() {
        params.id = GameSplitManager.getInstance().getPluginId();
    }

    @Override
    public String getApiName() {
        return "v3.toolDefaultConfig.queryById";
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
