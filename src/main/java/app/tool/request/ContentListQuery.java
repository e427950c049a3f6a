/*
 * Pages through tool content as ModuleInfo items, ten per page, filtered by the values its setters
 * write. Several int setters drop values that carry no filter, so those fields keep whatever they
 * held before.
 */
package app.tool.request;

import app.clean.rules.ModuleInfo;
import app.network.base.PagedRequest;

import android.text.TextUtils;

public class ContentListQuery extends PagedRequest<ModuleInfo> {

    /**
     * VALUE_STR_2 and VALUE_STR_3 are the strings "2" and "3", the text forms of VALUE_2 and
     * VALUE_3.
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_44 = 44;
    public static final String VALUE_STR_2 = "2";
    public static final String SORT_HOT = "hot";
    public static final String VALUE_STR_3 = "3";
    public static final String VALUE_STR_4 = "4";

    public ContentListQuery() {
        setPageSize(10);
    }

    @Override
    public String getApiName() {
        return "v4.content.list4commonTool";
    }

    public void setKeyword(String keyword) {
        // A null or empty keyword becomes "" instead of staying unset.
        if (!TextUtils.isEmpty(keyword)) {
            params.keyword = keyword;
        } else {
            params.keyword = "";
        }
    }

    public void setCategoryIdContent(int categoryId) {
        // Only positive category ids are written. For example, 7 becomes "7", while 0 is ignored.
        if (categoryId > 0) {
            params.categoryIdContent = String.valueOf(categoryId);
        }
    }

    public void setPublishStatus(int publishStatus) {
        // Unlike the other int setters, this one writes every value, including 0 and negative
        // numbers.
        params.publishStatus = String.valueOf(publishStatus);
    }

    public void setCreatorId(String creatorId) {
        params.creatorId = creatorId;
    }

    public void setToolId(String toolId) {
        params.toolId = toolId;
    }

    public void setUserId(String userId) {
        params.userId = userId;
    }

    public void setOrdering(String order) {
        params.ordering = order;
    }

    public void setRecommendStatus(int recommendStatus) {
        // Only the value 1 is written. A value of 0, 2 or anything else leaves the field
        // untouched.
        if (recommendStatus == 1) {
            params.recommendStatus = String.valueOf(recommendStatus);
        }
    }

    public void setSortBy(String sortBy) {
        params.sortBy = sortBy;
    }

    public void setTopFlag(int topFlag) {
        // A flag above zero is written as text, and zero or less is ignored.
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
