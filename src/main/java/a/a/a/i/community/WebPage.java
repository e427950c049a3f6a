/*
 * Page launched for a result through openWebPage, which sets only the page class and passes
 * requestCode as the bean's resultCode; its view is a PhotoPreviewHeader.
 */
package a.a.a.i.community;

import app.data.PlayerParams;
import app.photo.picker.view.PhotoPreviewHeader;
import app.ui.listener.EmptyMenuActionAdapter;

import a.a.a.i.base.PluginPage;

import android.app.Activity;
import android.view.LayoutInflater;

public class WebPage extends PluginPage<PhotoPreviewHeader> {

    public static void openWebPage(Activity context, String uri, int requestCode) {
        PlayerParams bean = new PlayerParams();
        bean.fragmentClassName = WebPage.class.getName();
        bean.resultCode = requestCode;
        launchForResult(context, bean);
    }

    @Override
    public PhotoPreviewHeader createView(Activity activity, LayoutInflater inflater) {
        // An anonymous EmptyMenuActionAdapter with no overrides keeps the adapter's default menu
        // callbacks.
        return PhotoPreviewHeader.create(activity, new EmptyMenuActionAdapter() {
        });
    }
}
