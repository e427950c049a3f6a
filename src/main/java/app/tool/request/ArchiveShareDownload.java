/*
 * Builds the download request for a shared archive. setSource writes the fixed value 8, and
 * callers supply the archive id and the user id.
 */
package app.tool.request;

import app.network.base.BaseApiRequest;

public class ArchiveShareDownload extends BaseApiRequest<String> {

    public void setSource() {
        params.source = 8;
    }

    public void setId(String id) {
        params.id = id;
    }

    public void setUserId(String userId) {
        params.userId = userId;
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.downloadShare";
    }
}
