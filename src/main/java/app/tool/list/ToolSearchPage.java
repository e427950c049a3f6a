/*
 * Lists tool content with a ContentListQuery, adding publish status and tool id to the filters
 * inherited from ToolListBase.
 */
package app.tool.list;

import app.clean.rules.ModuleCategory;
import app.tool.request.ContentListQuery;
import a.a.a.j.account.UserSession;

import android.text.TextUtils;

public class ToolSearchPage extends ToolListBase {

    public int publishStatus;

    public String toolId;

    /**
     * Any non-empty order sorts by "2", and "top" also sets recommend status 1. The creator id is
     * added only when mineOnly is set and a user is logged in. fromCategory is not sent in this
     * query.
     */
    @Override
    public void loadPage(int page) {
        ContentListQuery request = new ContentListQuery();
        request.setCategoryIdContent(categoryId);
        request.setPublishStatus(publishStatus);
        request.setKeyword(keyword);
        request.setToolId(toolId);
        if (mineOnly && UserSession.getInstance().isLoggedIn()) {// 我发布过的
            request.setCreatorId(UserSession.getInstance().getUserId());
        }
        if (!TextUtils.isEmpty(order)) {// 排序
            if ("top".equals(order)) {// 置顶
                request.setRecommendStatus(1);
            }
            request.setSortBy("2");
        }

        request.setPage(page);
        sendRequest(request, listCallback);
    }

    /**
     * After the base method has stored the category and set fromCategory, this maps -1 and -2 to
     * categoryId -1 and, for -1, turns an order of "new" into "top".
     */
    @Override
    public void onCategoryChanged(ModuleCategory category) {
        super.onCategoryChanged(category);
        if (category == null) {
            return;
        }
        if (category.commonCategoryId == -1) {
            if (order != null && order.equals("new")) {
                order = "top";
            }
            categoryId = -1;
        } else if (category.commonCategoryId == -2) {
            categoryId = -1;
        }
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }
}
