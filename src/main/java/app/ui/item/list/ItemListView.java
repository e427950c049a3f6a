/*
 * Paged ModuleCategory view that also accepts a full list through showItems.
 */
package app.ui.item.list;

import app.clean.rules.ModuleCategory;
import app.ui.mvp.base.LoadableView;

import java.util.List;

public interface ItemListView extends LoadableView<ModuleCategory> {
    void showItems(List<ModuleCategory> items);
}
