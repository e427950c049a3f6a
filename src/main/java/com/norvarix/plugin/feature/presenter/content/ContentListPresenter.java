/*
 * Fetches the content category list for one tool and passes it on. A caller sets the tool id
 * through the chainable setter, then loadData sends a ProtocolContentCategoryList request. On
 * success the list is stored through ConfigHelper and handed to the model via onCategoryList.
 */
package com.norvarix.plugin.feature.presenter.content;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.content.ContentListModel;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolContentCategoryList;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.config.ConfigHelper;

import java.util.List;

public class ContentListPresenter extends RecyclePagerPresenter<ContentListModel, PhotoBean> {

    private String toolId;

    /**
     * Returns this so calls can be chained. Call it before loadData, because the request reads
     * toolId at that point and the field is null until set.
     */
    public ContentListPresenter setToolId(String tooId) {
        toolId = tooId;
        return this;
    }

    @Override
    public void loadData() {
        super.loadData();
        ProtocolContentCategoryList requestBean = new ProtocolContentCategoryList();
        requestBean.setTooId(toolId);
        postRequest(requestBean, new SimpleIProtocolListener<List<EntityCategoryBean>>() {

            @Override
            public void onSuccess(final ResponseBean<List<EntityCategoryBean>> bean) {
                super.onSuccess(bean);
                ConfigHelper.getIns().saveContentCategory(bean.data);
                mIModelImp.onCategoryList(bean.data);
            }
        });
    }

}
