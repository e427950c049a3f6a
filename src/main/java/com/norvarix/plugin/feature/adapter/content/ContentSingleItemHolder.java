/*
 * Binds an EntityArchiveBean into a single-item layout and makes the whole item open a detail
 * dialog for that entity's id with the holder's ContentConfigBean.
 */
package com.norvarix.plugin.feature.adapter.content;

import android.view.View;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentSingleItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.dlg.content.DlgContentDetail;

public class ContentSingleItemHolder extends BaseNewHolder<EntityArchiveBean, DlgContentSingleItemLayout> {
    private ContentConfigBean contentConfigBean;

    public ContentSingleItemHolder(View itemView) {
        super(itemView);
    }

    public ContentSingleItemHolder setContentConfigBean(ContentConfigBean contentConfigBean) {
        this.contentConfigBean = contentConfigBean;
        return this;
    }

    @Override
    public void setEntityData(EntityArchiveBean entity, int index) {
        super.setEntityData(entity);
        mViewBinding.setContentItemBean(entity, contentConfigBean);
        // The listener captures this bound entity but reads contentConfigBean from the field at
        // click time, so a later setContentConfigBean call changes what the dialog receives.
        mViewBinding.setOnClickListener(v -> DlgContentDetail.checkAndShow(mContext, entity.id, contentConfigBean));
    }
}
