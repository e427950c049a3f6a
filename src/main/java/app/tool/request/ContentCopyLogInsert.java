/*
 * Records a log entry when content is copied. The constructor takes the package name from
 * PluginApplication.getIns(), and setSource writes the fixed value 2. Callers supply the content
 * id, tool id and user id.
 */
package app.tool.request;

import app.network.base.BaseApiRequest;

import com.norvarix.plugin.application.PluginApplication;

public class ContentCopyLogInsert extends BaseApiRequest<String> {

    public ContentCopyLogInsert() {
        params.packageName = PluginApplication.getIns().getPackageName();
    }

    public void setSource() {
        params.source = 2;
    }

    public void setId(String id) {
        params.id = id;
    }

    public void setToolId(String toolId) {
        params.toolId = toolId;
    }

    public void setUserId(String userId) {
        params.userId = userId;
    }

    @Override
    public String getApiName() {
        return "v4.commonTool.insertContentCopyLog";
    }
}
