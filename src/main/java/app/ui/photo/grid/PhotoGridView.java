/*
 * Paged PhotoBean view with selection, refresh and removal; selectPhoto takes a list position but
 * removePhoto takes a photo id.
 */
package app.ui.photo.grid;

import app.ui.mvp.base.LoadableView;

import com.norvarix.plugin.bean.community.PhotoBean;

public interface PhotoGridView extends LoadableView<PhotoBean> {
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
