/*
 * Passes three holder-level settings (camera support, selection lock and a shared
 * ChoicePhotoModel) to a ChoicePhotoItemLayout, then binds a PhotoBean with its position. The
 * fluent setters must run before binding, because setEntityData reads the fields on each bind.
 */
package com.norvarix.plugin.feature.adapter.photo;

import android.view.View;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.photo.ChoicePhotoModel;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.fragment.community.layout.ChoicePhotoItemLayout;

public class ChoicePhotoHolder extends BaseNewHolder<PhotoBean, ChoicePhotoItemLayout> {
    /**
     * Defaults are camera support on and selection allowed; choicePhotoModel stays null unless
     * set.
     */
    private boolean mSupportCamera = true;
    private boolean mForbidSelect = false;
    private ChoicePhotoModel choicePhotoModel;

    public ChoicePhotoHolder(View itemView) {
        super(itemView);
    }

    public ChoicePhotoHolder setSupportCamera(boolean supportCamera) {
        mSupportCamera = supportCamera;
        return this;
    }

    public ChoicePhotoHolder setForbidSelect(boolean forbidSelect) {
        this.mForbidSelect = forbidSelect;
        return this;
    }

    public ChoicePhotoHolder setChoicePhotoModel(ChoicePhotoModel choicePhotoModel) {
        this.choicePhotoModel = choicePhotoModel;
        return this;
    }

    @Override
    public void setEntityData(PhotoBean entity, int index) {
        super.setEntityData(entity, index);
        mViewBinding.setSupportCamera(mSupportCamera);
        mViewBinding.setForbidSelect(mForbidSelect);
        mViewBinding.setChoicePhotoModel(choicePhotoModel);
        // The three settings reach the layout before setEntity is called with the entity and its
        // index.
        mViewBinding.setEntity(entity, index);
    }
}
