package app.ui.photo.grid;

import app.ui.mvp.base.LoadableMarker;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.List;

/**
 * Extends only the marker, so implementers get none of the paging callbacks.
 */
public interface PhotoListView extends LoadableMarker {

    /**
     * 显示分页视图
     *
     * @param photoBeanList 相册列表
     * @param pageNum       分页位置
     * @param pageSize      分页大小
     */
    void showPhotoPage(List<PhotoBean> photoBeanList, int pageNum, int pageSize, boolean isPaging);

    void hideLoading();

    void setPhotoChecked(int position, boolean checked);
}
