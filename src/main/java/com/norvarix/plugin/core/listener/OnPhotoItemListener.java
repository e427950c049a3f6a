/*
 * Separates plain item clicks from requests to show a photo enlarged.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.community.PhotoBean;

public interface OnPhotoItemListener {

    void onItemClick(PhotoBean photoBean);

    void onViewLargeImage(PhotoBean photoBean);
}
