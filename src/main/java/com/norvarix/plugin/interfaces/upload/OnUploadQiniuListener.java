/*
 * Upload callbacks: failure, success with the returned result string, and progress as a double.
 */
package com.norvarix.plugin.interfaces.upload;

public interface OnUploadQiniuListener {

    void onUploadFail();

    void onUploadQiniuSuccess(String qiniuResult);

    void onProgress(double percent);
}
