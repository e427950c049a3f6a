/*
 * Binds an EntityArchiveBean into a DlgContentItemLayout, pairing it with a ContentConfigBean that
 * the owner supplies through the chained setter before items are bound.
 */
package com.norvarix.plugin.feature.adapter.content;

import android.view.View;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;

public class ContentItemHolder extends BaseNewHolder<EntityArchiveBean, DlgContentItemLayout> {
    /**
     * Stays null until setContentConfigBean is called, and binding then hands null to the layout.
     */
    private ContentConfigBean contentConfigBean;

    public ContentItemHolder(View itemView) {
        super(itemView);
    }

    public ContentItemHolder setContentConfigBean(ContentConfigBean contentConfigBean) {
        this.contentConfigBean = contentConfigBean;
        return this;
    }

    /**
     * Only forwards to the base class; the layout itself is filled in the one-argument overload.
     */
    @Override
    public void setEntityData(EntityArchiveBean entity, int index) {
        super.setEntityData(entity, index);
    }

    @Override
    public void setEntityData(EntityArchiveBean entity) {
        super.setEntityData(entity);
        mViewBinding.setContentItemBean(entity, contentConfigBean);
    }
}
