/*
 * Reports whether a video recording succeeded or failed.
 */
package com.norvarix.plugin.feature.floating.listener;

/**
 * 描述：FwVideoRecord
 */
public interface OnFwVideoRecordListener {
    void onVideoRecordSuc();

    void onVideoRecordFail();
}
