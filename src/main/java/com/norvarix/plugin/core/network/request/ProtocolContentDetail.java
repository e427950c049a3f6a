/*
 * Fetches the detail of one content item by id, using EntityArchiveBean as the result type, and
 * answers false to both cache hooks of the base class.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.base.ProtocolRequest;

/**
 * desc   : 资讯详情
 */
public class ProtocolContentDetail extends ProtocolRequest<EntityArchiveBean> {

    @Override
    protected String getActionName() {
        return "v4.toolContent.queryById4commonTool";
    }

    /**
     * The id passed in, whatever it is called, goes into the request bean's id field.
     */
    public void setId(String archiveId) {
        mRequestBean.id = archiveId;
    }

    @Override
    protected boolean needRequestNetAfterUseCache() {
        return false;
    }

    @Override
    protected boolean checkUserCache() {
        return false;
    }
}
