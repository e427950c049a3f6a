/*
 * Same contract as the grid view for a paged photo screen: selectPhoto uses a position,
 * removePhoto a photo id.
 */
package app.ui.photo.page;

import app.ui.mvp.base.LoadableView;

import com.norvarix.plugin.bean.community.PhotoBean;

public interface PhotoPageView extends LoadableView<PhotoBean> {
    /**
     * 选中某个图片
     */
    void selectPhoto(int position);
    /**
     * 刷新视图
     */
    void refreshPhotos();
    /**
     * 删除某个图片
     */
    void removePhoto(int photoId);
}
