/*
 * Two argument-free callbacks, one for a finished unzip and one for failure.
 */
package com.norvarix.plugin.interfaces.archive;

/***
 * 解压回调
 *
 */

public interface OnArchiveUnZipListener {

    void onUnZipSuccess();

    void onUnZipFail();
}
