/*
 * Base class for parsed upload responses. writeJson keeps the raw object, delegates to parseJson,
 * and sets isSuccess only if parsing did not throw.
 */
package com.norvarix.plugin.bean.archive;

import org.json.JSONObject;

public abstract class ArchiveUploadBean {

    protected boolean isSuccess;
    public JSONObject cacheObject;

    public void writeJson(JSONObject json) throws Exception {
        cacheObject = json;
        parseJson(json);
        isSuccess = true;
    }

    protected abstract void parseJson(JSONObject json) throws Exception;

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void writeText(String downloadText) {

    }
}
