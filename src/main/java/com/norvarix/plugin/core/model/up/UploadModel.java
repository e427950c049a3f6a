/*
 * Model that receives a new photo list so an upload view can refresh the pictures it shows.
 */
package com.norvarix.plugin.core.model.up;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.base.IModel;

import java.util.List;

public interface UploadModel extends IModel {

    void refreshPic(List<PhotoBean> result);
}
