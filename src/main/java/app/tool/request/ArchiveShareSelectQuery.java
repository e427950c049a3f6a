/*
 * Pages through shared archives as ModuleInfo items, ten per page, scoped to the tool id that
 * ConfigManager holds when the request is built. Optional filters are added through setters. Some
 * of these setters skip values that carry no filter, so the field keeps whatever it held before.
 * Both cache flags return false.
 */
package app.tool.request;

import app.clean.rules.ModuleInfo;
import app.network.base.PagedRequest;
import app.plugin.config.ConfigManager;

import android.text.TextUtils;

public class ArchiveShareSelectQuery extends PagedRequest<ModuleInfo> {

    /**
     * STATUS_NEW and ORDER_NEW hold the same string "new" and differ only by name.
     */
    public static final String STATUS_HOT = "hot";
    public static final String STATUS_NEW = "new";
    public static final String STATUS_AUDIT = "audit";
    public static final String STATUS_DRAFT = "draft";
    public static final String STATUS_FAIL = "fail";
    public static final String STATUS_PUBLISHED = "published";
    public static final String STATUS_REJECTED = "rejected";
    public static final String STATUS_UNPUBLISHED = "unpublished";
    public static final String ORDER_NEW = "new";
    public static final String TOP = "top";

    public ArchiveShareSelectQuery() {
        setPageSize(10);
        params.toolId = ConfigManager.getInstance().getConfigId();
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.select4commonTool";
    }

    public void setStatus(String status) {
        params.status = status;
    }

    public void setKeyword(String keyword) {
        // A null or empty keyword is sent as an empty string instead of being left unset.
        if (!TextUtils.isEmpty(keyword)) {
            params.keyword = keyword;
        } else {
            params.keyword = "";
        }
    }

    public void setCategoryId(int categoryId) {
        // Only ids above zero are written, so 0 or a negative id leaves any earlier value in
        // place.
        if (categoryId > 0) {
            params.categoryId = String.valueOf(categoryId);
        }
    }

    public void setUserId(String userId) {
        params.userId = userId;
    }

    public void setOrdering(String order) {
        params.ordering = order;
    }

    public void setTopFlag(int topFlag) {
        // Same rule as setCategoryId: a flag of 0 or less is not written, and 1 becomes "1".
        if (topFlag > 0) {
            params.topFlag = String.valueOf(topFlag);
        }
    }

    @Override
    public boolean shouldUseCache() {
        return false;
    }

    @Override
    public boolean isCacheOnly() {
        return false;
    }
}
