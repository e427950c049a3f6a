package com.norvarix.plugin.interfaces.archive;

/***
 * 上传存档回调
 *
 */

public interface OnArchiveUploadListener {

    //url,上传的存档url
    void uploadSuccess(String url, boolean needPinPic);
}
