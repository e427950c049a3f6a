/*
 * A paged presenter over photo refresh views and module info whose lazy load just defers to its
 * base class.
 */
package app.module.upload;

import app.clean.rules.ModuleInfo;
import app.community.photo.PhotoRefreshView;
import app.ui.base.PagedPresenter;

public class ModuleUploadFragment extends PagedPresenter<PhotoRefreshView, ModuleInfo> {
    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }
}
