/*
 * Fetches the PluginConfig for a package name. setCommonToolId reads the tool id from
 * ConfigManager only when it is called, so that field is set only if a caller invokes it.
 */
package app.tool.request;

import app.clean.rules.PluginConfig;
import app.network.base.BaseApiRequest;
import app.plugin.config.ConfigManager;

public class ToolPackageConfigQuery extends BaseApiRequest<PluginConfig> {
    public void setPackageName(String pkgName) {
        params.packageName = pkgName;
    }

    public void setCommonToolId() {
        params.commonToolId = ConfigManager.getInstance().getConfigId();
    }

    @Override
    public String getApiName() {
        return "v3.tool.PackageConfig.queryByPackageName4commonTool";
    }
}
