/*
 * Callbacks for a JSON download; the success handler may throw to signal that processing failed.
 */
package com.norvarix.plugin.core.network.base;

public interface OnJsonDownListener {
    void onDownSuccess(String json) throws Exception;

    void onDownFail();
}
