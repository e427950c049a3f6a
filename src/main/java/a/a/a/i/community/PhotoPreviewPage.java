/*
 * Full-screen preview of a photo list that closes its activity when a picture is tapped.
 * openPreview puts the photos and start position into intent extras; setIntentBean reads them
 * back, createView builds the view and wires the tap to onCloseClick, and onShow hands the list
 * and position to the view. onShow needs createView to have run first, because it uses previewView
 * directly.
 */
package a.a.a.i.community;

import a.a.a.i.base.PluginPage;

import app.data.PlayerParams;
import app.photo.picker.view.PhotoPreviewView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页
 */
public class PhotoPreviewPage extends PluginPage<PhotoPreviewView> {
    private List<PhotoBean> photos;
    private PhotoPreviewView previewView;
    private int position;

    private void onCloseClick(View view) {
        activity.finish();
    }

    public static void openPreview(Activity activity, ArrayList<PhotoBean> photos, int position) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", photos);
        intent.putExtra("position", position);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 0);

        PlayerParams intentBean = new PlayerParams();
        intentBean.fragmentClassName = PhotoPreviewPage.class.getName();
        intentBean.dataIntent = intent;
        launch(activity, intentBean);
    }

    @Override
    public void setIntentBean(PlayerParams intentBean) {
        super.setIntentBean(intentBean);
        Intent intent = intentBean.dataIntent;
        {
            Bundle bundle = intent.getExtras();
            // Setting the page's class loader lets the bundle unmarshal the PhotoBean parcelables,
            // which the default loader may not find.
            bundle.setClassLoader(getClass().getClassLoader());
            photos = bundle.getParcelableArrayList("data");
            // A missing position extra defaults to 0, the first photo.
            this.position = bundle.getInt("position", 0);
        }
    }

    @Override
    public PhotoPreviewView createView(Activity activity, LayoutInflater inflater) {

        {
            previewView = PhotoPreviewView.newInstance(activity);
            previewView.setPictureClickListener(view -> this.onCloseClick(view));
        }

        return previewView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // A null list, when no data extra was sent, skips setPhotos and leaves the view unfilled.
        if (photos != null) {
            previewView.setPhotos(photos, position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
