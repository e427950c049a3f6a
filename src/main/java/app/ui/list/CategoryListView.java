/*
 * Shows ModuleInfo items as content rows whose layout depends on config and isSpecial. A grid
 * style or a special list uses clickable rows over one span. The other style uses archive content
 * rows over three spans, with transparent dividers and 5dp spacing.
 */
package app.ui.list;

import app.clean.rules.ModuleCategory;
import app.clean.rules.ModuleInfo;
import app.content.ClickableContentHolder;
import app.content.ContentItemHolder;
import app.gallery.adapter.BeanViewHolder;
import app.ui.archive.detail.ArchiveContentItemView;
import app.ui.archive.detail.ContentItemView;
import app.ui.base.PagedPresenter;
import app.ui.mvp.base.LoadableView;
import app.ui.style.RoundRectDrawable;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public abstract class CategoryListView<Presenter extends PagedPresenter> extends LinearItemList<Presenter, ModuleInfo> implements LoadableView<ModuleInfo> {

    private static final int VIEW_TYPE_CLICKABLE = 0;
    public static final int VIEW_TYPE_ARCHIVE_CONTENT = 1;

    public CategoryListView(Context context) {
        super(context);
        // config must be non-null here, so a subclass has to return one from createHelper.
        if (!config.isListStyleGrid()) {
            setHorizontalDivider(new RoundRectDrawable(Color.TRANSPARENT));
            setVerticalDivider(new RoundRectDrawable(Color.TRANSPARENT));
            setItemSpacing(5F);
            recyclerView.setDrawCenter(true);
            recyclerView.setDividerWidthDp(5F);
        } else {
            setItemSpacing(4F);
        }
    }

    public boolean isSpecial() {
        return false;
    }


    public void loadCategory(ModuleCategory category) {
        loadData();
    }

    @Override
    public BeanViewHolder createViewHolder(View view, int type) {
        // Any type other than VIEW_TYPE_CLICKABLE gets a ContentItemHolder.
        if (type == VIEW_TYPE_CLICKABLE) {
            return new ClickableContentHolder(view).setClickableConfig(config);
        }
        return new ContentItemHolder(view).setContentConfig(config);
    }

    @Override
    public View createItemView(Context context, int type) {
        if (type == VIEW_TYPE_CLICKABLE) {
            return new ContentItemView(context, config);
        }
        // Unknown types fall back to the same archive content view.
        if (type == VIEW_TYPE_ARCHIVE_CONTENT) {
            return new ArchiveContentItemView(context, config);
        }
        return new ArchiveContentItemView(context, config);
    }


    @Override
    public int getSpanCount() {
        if (isSpecial()) {
            return 1;
        }
        if (config.isListStyleGrid()) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getItemViewType2(int position) {
        if (isSpecial()) {
            return VIEW_TYPE_CLICKABLE;
        }
        if (config.isListStyleGrid() || isSpecial()) {
            return VIEW_TYPE_CLICKABLE;
        }
        return VIEW_TYPE_ARCHIVE_CONTENT;
    }

}
