/*
 * Tells the server that an article's text was copied to the clipboard. The package name comes from
 * PluginApplication at construction, and callers add the content id, user id, tool id and source.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.core.network.base.ProtocolRequest;

/**
 * desc   : 文章复制内容到剪切板后，上报接口
 */
public class ProtocolContentCopyReport extends ProtocolRequest<String> {

    @Override
    protected String getActionName() {
        return "v4.commonTool.insertContentCopyLog";
    }

    public ProtocolContentCopyReport() {
        mRequestBean.packageName = PluginApplication.getIns().getPackageName();
    }

    public void setId(String id) {
        mRequestBean.id = id;
    }

    public void setUserId(String userId) {
        mRequestBean.userId = userId;
    }

    /**
     * 日志用
     * 来自工具端版本
     */
    public void setFromTool() {
        // Uses source 2 here, while the archive download report uses 8.
        mRequestBean.source = 2;
    }

    /**
     * 工具ID
     */
    public void setToolId(String toolId) {
        mRequestBean.toolId = toolId;
    }
}
