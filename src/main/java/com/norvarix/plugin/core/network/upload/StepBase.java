/*
 * Shared helper that gives the directory under the app's internal files directory where Qiniu
 * keeps its resumable-upload records.
 */
package com.norvarix.plugin.core.network.upload;

import android.content.Context;

import java.io.File;

/**
 * @ 名称：上传公共基类
 */

abstract public class StepBase {
    private static final String CACHE_RECORD_PATH = "QI_NIU";
    protected static final String TAG = StepBase.class.getName();
    /**
     * 获取七牛上传断点记录的缓存路径
     */
    public static final String getQiNiuCachePath(Context ct) {
        return new File(ct.getFilesDir(), CACHE_RECORD_PATH).getAbsolutePath();
    }
}
