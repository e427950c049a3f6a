/*
 * Progress callbacks for a byte transfer, with a pause query and a failure hook.
 */
package com.norvarix.plugin.core.network.base;

public interface ProgressListener {
    void onProgress(long progressBytes, long totalBytes, boolean done);

    boolean isPause();

    void onFail();
}
