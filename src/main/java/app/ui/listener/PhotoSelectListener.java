/*
 * Paired callbacks reporting a PhotoBean being selected or deselected.
 */
package app.ui.listener;

import com.norvarix.plugin.bean.community.PhotoBean;

public interface PhotoSelectListener {

    /**
     * 选中某个图片
     */
    void onPhotoSelected(PhotoBean photoBean);

    /**
     * 删除
     */
    void onPhotoDeselected(PhotoBean photoBean);
}
