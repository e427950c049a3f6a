/*
 * Paging model for PhotoBean items that inherits the request start, fail, success and finish
 * callbacks and adds refresh, item click and enlarged viewing by position.
 */
package com.norvarix.plugin.core.model.archive;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;

public interface ArchiveDetailModel extends IRecyclePagerModel<PhotoBean> {

    /**
     * 刷新数据
     */
    void notifyDataSetChanged();

    /**
     * 点击条目
     *
     * @param position 条目索引
     */
    void onItemClick(int position);

    /**
     * 查看大图
     *
     * @param position 条目索引
     */
    void onViewLargeImage(int position);

}
