/*
 * Paged photo-list model that adds hooks to refresh the list, open a photo large and handle a tap,
 * each by index.
 */
package com.norvarix.plugin.core.model.photo;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;

public interface ChoicePhotoModel extends IRecyclePagerModel<PhotoBean> {
    void notifyDataSetChanged();

    void onViewLargeImage(int index);

    void onItemClick(int index);
}
