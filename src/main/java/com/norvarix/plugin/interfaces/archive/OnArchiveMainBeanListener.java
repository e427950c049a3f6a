/*
 * Check outcome: success delivers the main config bean and an upload bean of type T; failure
 * carries nothing.
 */
package com.norvarix.plugin.interfaces.archive;

import com.norvarix.plugin.bean.archive.ArchiveConfigMainBean;
import com.norvarix.plugin.bean.archive.ArchiveUploadBean;

public interface OnArchiveMainBeanListener<T extends ArchiveUploadBean> {

    void checkSuccess(ArchiveConfigMainBean mainBean, T bean);

    void checkFail();
}
