/*
 * Callbacks for a large-image viewer: it receives photos with the current index, a total and an
 * all-flag, refreshes the view, and reports changes in selection.
 */
package com.norvarix.plugin.core.model.photo;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.base.IModel;

import java.util.List;

public interface LargeImageModel extends IModel {

    void updateData(List<PhotoBean> list, int curIndex, int total, boolean isAll);

    void notifyDataSetChanged();

    void onSelectChanged(int index, boolean isAll);
}
