/*
 * Contract for a loadable view that receives the loaded list of photo beans.
 */
package app.community.photo;

import app.ui.mvp.base.LoadableMarker;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.List;

public interface PhotoListView extends LoadableMarker {
    void onPhotosLoaded(List<PhotoBean> photoList);
}
