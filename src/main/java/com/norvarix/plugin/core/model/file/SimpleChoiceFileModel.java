/*
 * Callbacks for choosing files that do nothing by default, so a caller can subclass this and
 * override only the callbacks it needs.
 */
package com.norvarix.plugin.core.model.file;

import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;

public class SimpleChoiceFileModel implements ChoiceFileModel {
    /**
     * Every body in this class is empty, so any callback that is not overridden quietly ignores
     * its arguments.
     */
    @Override
    public void onResult(int originSize, String result) {
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<FileBean>> response, boolean loadMore) {
    }

    @Override
    public void onRequestFail(ResponseBean<ArrayDataBean<FileBean>> errorResponse) {
    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<FileBean>> errorResponse) {
    }
}
