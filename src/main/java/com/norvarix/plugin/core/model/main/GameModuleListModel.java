/*
 * Paged list model for archive entries that also receives archive download-and-use events through
 * the extra listener interface.
 */
package com.norvarix.plugin.core.model.main;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;

public interface GameModuleListModel extends IRecyclePagerModel<EntityArchiveBean>, OnArchiveDownUseListener {


}
