/*
 * Loads the content categories for one tool and shows them in the list view. setToolId must be
 * called before lazyLoad, because lazyLoad copies toolId into the query when it sends it.
 */
package app.photo.upload;

import app.clean.rules.ModuleCategory;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.plugin.config.ConfigManager;
import app.tool.request.ContentCategoryListQuery;
import app.ui.base.PagedPresenter;
import app.ui.item.list.ItemListView;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.List;

public class CategoryPresenter extends PagedPresenter<ItemListView, PhotoBean> {

    private String toolId;

    /**
     * Returns this so the call can be chained after construction.
     */
    public CategoryPresenter setToolId(String toolId) {
        this.toolId = toolId;
        return this;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        ContentCategoryListQuery query = new ContentCategoryListQuery();
        query.setToolId(toolId);
        sendRequest(query, new CallbackDispatcher<List<ModuleCategory>>() {
            @Override
            public void onCached(ApiResult<List<ModuleCategory>> bean) {
                super.onCached(bean);
                // The categories are saved in ConfigManager before they are shown, so both hold
                // the same list.
                ConfigManager.getInstance().saveContentCategories(bean.data);
                model.showItems(bean.data);
            }
        });
    }
}
