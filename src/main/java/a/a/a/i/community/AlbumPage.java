/*
 * Album picker page that receives its selection limits as intent extras and shows them in a
 * PhotoSelectBar. openAlbum packs position, counts and size limit into extras, hands the full
 * photo list to PhotoPreviewPresenter statically instead of through the intent, and launches for a
 * result. The extras reach the view either from setIntentBean, when the view already exists, or
 * from onShow, which applies them again and refreshes.
 */
package a.a.a.i.community;

import a.a.a.i.base.PluginPage;

import app.data.PlayerParams;
import app.sdk.core.ui.presenter.photo.PhotoPreviewPresenter;
import app.photo.picker.view.PhotoSelectBar;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;

/**
 * 相册选择器页
 */
public class AlbumPage extends PluginPage<PhotoSelectBar> {
    private PhotoSelectBar albumView;

    /**
     * maxUpperLimit is stored as max_num and selectMaxNumber as num; requestCode travels as the
     * bean's resultCode and becomes the activity request code.
     */
    public static void openAlbum(Activity context, ArrayList<PhotoBean> allList, int maxUpperLimit, int position, int selectMaxNumber, long maxSize, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        intent.putExtra("position", position);
        intent.putExtra("num", selectMaxNumber);
        intent.putExtra("max_num", maxUpperLimit);
        intent.putExtra("max_size", maxSize);
        // The list is set statically before launchForResult runs, rather than placed among the
        // extras.
        PhotoPreviewPresenter.setSharedPhotos(allList);
        PlayerParams bean = new PlayerParams();
        bean.fragmentClassName = AlbumPage.class.getName();
        bean.dataIntent = intent;
        bean.resultCode = requestCode;
        launchForResult(context, bean);
    }

    @Override
    public void setIntentBean(PlayerParams intentBean) {
        super.setIntentBean(intentBean);
        // albumView exists only after createView; onShow applies the extras again and refreshes.
        if (albumView != null) {
            albumView.restoreState(intentBean.dataIntent.getExtras());
        }
    }

    @Override
    public PhotoSelectBar createView(Activity activity, LayoutInflater inflater) {
        this.albumView = PhotoSelectBar.newInstance(activity);
        return this.albumView;
    }

    @Override
    public void onShow() {
        super.onShow();

        if (albumView != null) {
            albumView.restoreState(intentBean.dataIntent.getExtras());
            albumView.refresh();
        }
    }
}
