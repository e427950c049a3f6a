/*
 * Presenter for a paged list of uploaded archives, using RecyclePagerPresenter's paging and adding
 * no loading behaviour of its own.
 */
package com.norvarix.plugin.feature.presenter.up;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.model.up.UploadedModel;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;

public class UploadedPresenter extends RecyclePagerPresenter<UploadedModel, EntityArchiveBean> {

    @Override
    public void loadData() {
        super.loadData();
    }
}
