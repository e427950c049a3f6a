/*
 * Renders a ModuleInfo into a ContentItemView with the ContentConfig set through the chaining
 * setter, and opens a detail dialog for the item's id when the row is tapped. Drawing and the
 * dialog both read the config that is held when they run.
 */
package app.content;

import app.archive.config.ContentConfig;
import app.clean.rules.ModuleInfo;
import app.dialog.content.ContentDetailDialog;
import app.gallery.adapter.BeanViewHolder;
import app.ui.archive.detail.ContentItemView;

import android.view.View;

public class ClickableContentHolder extends BeanViewHolder<ModuleInfo, ContentItemView> {

    private ContentConfig contentConfig;

    public ClickableContentHolder(View itemView) {
        super(itemView);
    }

    private void onItemClicked(ModuleInfo bean, View v) {
        ContentDetailDialog.showDetail(context, bean.id, contentConfig);
    }

    public ClickableContentHolder setContentConfig(ContentConfig contentConfigBean) {
        this.contentConfig = contentConfigBean;
        return this;
    }

    @Override
    public void bind(ModuleInfo bean, int position) {
        super.onBindData(bean);
        rootView.bindContent(bean, contentConfig);
        // The lambda captures this bind's bean, so a recycled holder replaces it with the new item
        // on the next bind.
        rootView.setOnClickListener(v -> onItemClicked(bean, v));
    }
}
