/*
 * Shows a ToolContentView for a ContentConfig passed to the constructor, so the config exists
 * before the view is built. The location name is the name of LOCATION_CONTENT followed directly by
 * the module name. bindView adds nothing beyond what ToolContentView.create sets up.
 */
package app.dialog.content;

import app.archive.config.ContentConfig;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.ui.archive.detail.ToolContentView;

import android.app.Activity;

public class ContentInfoDialog extends BaseDialog<ToolContentView> {
    private Activity activity;
    private ContentConfig contentBean;

    public ContentInfoDialog(Activity context, ContentConfig configBean) {
        super(context);
        activity = context;
        contentBean = configBean;
    }

    public static void showContent(Activity activity, ContentConfig bean) {
        new ContentInfoDialog(activity, bean).show();
    }

    @Override
    public ToolContentView createContentView() {
        return ToolContentView.create(context, contentBean);
    }

    @Override
    public String getLocationName() {
        return LocationType.LOCATION_CONTENT.name() + contentBean.contentModuleName;
    }

    @Override
    public void bindView(ToolContentView convertView) {

    }
}
