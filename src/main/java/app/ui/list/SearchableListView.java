/*
 * A category list driven by a ToolSearchPage presenter that adds keyword, order, owner-only and
 * status filters. In search mode with an empty keyword, it shows the error view instead of
 * loading, and its empty text becomes the search hint. If a keyword is set but nothing is found,
 * it shows the no-result text instead.
 */
package app.ui.list;

import app.clean.rules.ModuleCategory;
import app.tool.list.ToolSearchPage;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

public class SearchableListView extends CategoryListView<ToolSearchPage> {
    private boolean searching;
    private String keyword;

    public SearchableListView(Context context) {
        super(context);
        // presenter is already non-null here, so the superclass constructor has created it.
        presenter.setToolId(config.toolId);
    }

    @Override
    public CharSequence getEmptyText() {
        if (searching) {
            if (TextUtils.isEmpty(keyword))
                return LanguageManager.getInstance().getStrings().searchHint;
            return LanguageManager.getInstance().getStrings().searchResultNone;

        }
        return super.getEmptyText();
    }

    @Override
    public void loadCategory(ModuleCategory category) {
        // The presenter gets the new category even when loading is skipped below, so a later load
        // uses it.
        presenter.onCategoryChanged(category);
        if (searching && TextUtils.isEmpty(keyword)) {
            showErrorView();
            return;
        }
        super.loadCategory(category);
    }

    @Override
    public ToolSearchPage createPresenter() {
        return new ToolSearchPage();
    }

    public void setHasUser(boolean hasUser) {
        presenter.setMineOnly(hasUser);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        presenter.setKeyword(keyword);
    }

    public void setOrder(String order) {
        presenter.setOrder(order);
    }

    @Override
    public boolean shouldInterceptItem(int position, RecyclerView recyclerView) {
        return false;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * Known status strings map to presenter status codes; null or unknown strings leave the
     * presenter's status unchanged.
     */
    public void setStatusFilter(String status) {
        if ("draft".equals(status)) {
            presenter.setStatus(0);
        } else if ("published".equals(status)) {
            presenter.setStatus(1);
        } else if ("fail".equals(status)) {
            presenter.setStatus(44);
        } else if ("rejected".equals(status)) {
            presenter.setStatus(2);
        } else if ("unpublished".equals(status)) {
            presenter.setStatus(3);
        }
    }
}
