/*
 * Requests a Qiniu upload token for general files under its own action name; the caller sets
 * modulePath on the request bean before posting.
 */
package com.norvarix.plugin.core.network.request.upload;

import com.norvarix.plugin.bean.upload.EntityCdnTokenBean;
import com.norvarix.plugin.core.network.base.ProtocolRequest;

/**
 * @ 名称：获取文件上传的七牛token
 */

public class ProtocolCdnGetFileUploadToken extends ProtocolRequest<EntityCdnTokenBean> {

    @Override
    protected String getActionName() {
        return "v3.cdn.getFileUploadToken";
    }

    /**
     * 模块路径
     */
    public void setModulePath(String modulePath) {
        mRequestBean.modulePath = modulePath;
    }
}
