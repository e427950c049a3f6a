/*
 * Adds cache hooks to the request lifecycle. By default caching is off, the cache lifetime is five
 * minutes, and nothing is read or written.
 */
package com.norvarix.plugin.core.network.base;

public abstract class ProtocolBaseCacheRequest<T> extends ProtocolBase<T> {
    /**
     * Signature computed by the signing step before each send.
     */
    protected String mToken;

    protected boolean checkUserCache() {
        return false;
    }

    protected boolean needRequestNetAfterUseCache() {
        return false;
    }

    protected long getCacheTime() {
        // 5 * 60 * 1000 = 300000 milliseconds.
        return 5 * 60 * 1000L;
    }

    protected String getCacheInfo() {
        return "";
    }

    protected void writeCacheInfo(boolean isLocalDataRequest, String response) {
    }

    protected abstract boolean onRequestSuccess(String response, boolean isLocalDataRequest);

}
