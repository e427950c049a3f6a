/*
 * Paged list model for category entries, with an extra callback that receives a separate list of
 * categories.
 */
package com.norvarix.plugin.core.model.content;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;

import java.util.List;

public interface ContentListModel extends IRecyclePagerModel<EntityCategoryBean> {

    void onCategoryList(List<EntityCategoryBean> hotList);

}
