/*
 * Shows a photo taken with the camera: createView builds a ChoiceCameraPhotoLayout with a toolbar
 * listener that overrides nothing, and the static launcher puts this fragment's class name into an
 * IntentBean and starts it for a result.
 */
package com.norvarix.plugin.feature.fragment.community;

import android.app.Activity;
import android.view.LayoutInflater;

import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.core.listener.SimpleOnToolbarListener;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.feature.fragment.community.layout.ChoiceCameraPhotoLayout;

/**
 * @Description: 类描述:预览拍照
 */
public class ChoiceCameraPhotoFragment extends BaseFragment<ChoiceCameraPhotoLayout> {

    @Override
    public ChoiceCameraPhotoLayout createView(Activity pActivity, LayoutInflater pLayoutInflater) {
        return ChoiceCameraPhotoLayout.attachChoiceCameraPhotoFragment(pActivity, new SimpleOnToolbarListener() {

        });
    }


    /**
     * The request code travels in the bean's resultCode field, and the fragment is the one started
     * through the base class's startActivityForResult.
     */
    public static void startChoiceCameraPhotoActivity(Activity pActivity, String pImageUri, int pRequestCode) {
        IntentBean mIntentBean = new IntentBean();
        mIntentBean.fragmentCls = ChoiceCameraPhotoFragment.class.getName();
        mIntentBean.resultCode = pRequestCode;
        startActivityForResult(pActivity, mIntentBean);
    }
}
