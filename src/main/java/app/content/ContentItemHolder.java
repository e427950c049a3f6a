/*
 * Renders a ModuleInfo into an ArchiveContentItemView with the ContentConfig given through the
 * chaining setter, and sets no click handling. Rendering is in the onBindData override, and bind
 * only defers to the base class.
 */
package app.content;

import app.archive.config.ContentConfig;
import app.clean.rules.ModuleInfo;
import app.gallery.adapter.BeanViewHolder;
import app.ui.archive.detail.ArchiveContentItemView;

import android.view.View;

public class ContentItemHolder extends BeanViewHolder<ModuleInfo, ArchiveContentItemView> {

    private ContentConfig contentConfig;

    public ContentItemHolder(View itemView) {
        super(itemView);
    }

    public ContentItemHolder setContentConfig(ContentConfig contentConfigBean) {
        this.contentConfig = contentConfigBean;
        return this;
    }

    @Override
    public void onBindData(ModuleInfo bean) {
        super.onBindData(bean);
        // Drawing uses whatever config is held at this call, so a config set later shows only
        // after the next bind.
        rootView.bindContent(bean, contentConfig);
    }

    @Override
    public void bind(ModuleInfo bean, int position) {
        super.bind(bean, position);
    }
}
