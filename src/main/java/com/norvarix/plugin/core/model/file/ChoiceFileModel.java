/*
 * Callback contract for a paged file-choosing screen. It narrows the inherited request callbacks
 * to pages of FileBean and adds onResult, which reports a result string together with an original
 * size.
 */
package com.norvarix.plugin.core.model.file;

import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;

public interface ChoiceFileModel extends IRecyclePagerModel<FileBean> {
    @Override
    void onRequestFail(ResponseBean<ArrayDataBean<FileBean>> errorResponse);

    @Override
    void onRequestFinish(ResponseBean<ArrayDataBean<FileBean>> errorResponse);

    @Override
    void onRequestStart();

    @Override
    void onRequestSuccess(ResponseBean<ArrayDataBean<FileBean>> response, boolean loadMore);

    void onResult(int originSize, String result);
}
