/*
 * Hosts the multi-photo picker as a vertical container with a toolbar on top and a
 * ChoicePhotoLayout grid below it. The static launcher first asks for storage permission through
 * RequestStorageFragment. Only when that succeeds does it pack the selection limits and the
 * already-chosen photos into an Intent, whose extras the fragment later hands to the grid as a
 * Bundle. Toolbar back finishes the hosting activity and the toolbar menu item confirms the
 * selection. Activity results are passed on to the grid, so camera and preview returns reach its
 * presenter.
 */
package com.norvarix.plugin.feature.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.menu.MenuItemBean;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.listener.SimpleOnToolbarListener;
import com.norvarix.plugin.core.widget.toolbar.ToolbarLayout;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.feature.fragment.community.layout.ChoicePhotoLayout;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.ConfigUtils;
import com.norvarix.plugin.resource.StringUtils;

import java.util.ArrayList;

/**
 * @Description: 类描述:选择图片
 */
public class ChoicePhotoFragment extends BaseFragment<LinearLayout> {
    /**
     * Kept as fields so the toolbar callbacks and the lifecycle overrides can reach both views
     * after createView returns.
     */
    protected ToolbarLayout mToolbarLayout;
    protected ChoicePhotoLayout mPhotoChoiceLayout;

    @Override
    public LinearLayout createView(Activity pActivity, LayoutInflater pLayoutInflater) {
        LinearLayout mContentLayout = new LinearLayout(pActivity);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // The toolbar is attached straight into the container. Its color list pairs transparent
        // and white with the select states, and a menu click calls the grid's onConfirm, so the
        // grid must already exist when the user taps it.
        mToolbarLayout = ToolbarLayout.attachToolbarLayout(mContentLayout, BitmapUtils.getIns().getIconBackWhite(), StringUtils.getIns().getLanguageBean().mTextChoosePhoto, new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{Color.TRANSPARENT, Color.WHITE}), ConfigUtils.getMenuItemBeanList(), false, new SimpleOnToolbarListener() {

            @Override
            public void onBackClick() {
                ChoicePhotoFragment.this.onBackPressed();
            }

            @Override
            public void onMenuItemClick(MenuItemBean pMenuItemBean) {
                mPhotoChoiceLayout.onConfirm();
            }
        });
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.TOP;
        mToolbarLayout.setLayoutParams(mLayoutParams);
        // Created after the toolbar has been attached, so the grid is added below it in the
        // vertical container.
        mPhotoChoiceLayout = ChoicePhotoLayout.newInstance(pActivity);
        mContentLayout.addView(mPhotoChoiceLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17));
        return mContentLayout;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The null check covers calls made before createView has run. The extras of the launching
        // Intent are re-sent to the grid, and setBundle itself also triggers the grid's lazyLoad.
        if (mPhotoChoiceLayout != null) {
            mPhotoChoiceLayout.setBundle(mIntentBean.data.getExtras());
            mPhotoChoiceLayout.lazyLoad();
        }
    }

    @Override
    public void setIntentBean(IntentBean pIntentBean) {
        super.setIntentBean(pIntentBean);
        // If the bean arrives after the view exists, the grid's presenter gets the new extras at
        // once; if it arrives earlier, loadData supplies them later from the stored bean.
        if (mPhotoChoiceLayout != null) mPhotoChoiceLayout.setBundle(pIntentBean.data.getExtras());
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        // Forwarded so the grid can handle results for the camera and large-image preview screens
        // it started; the grid acts only on RESULT_OK.
        if (mPhotoChoiceLayout != null) mPhotoChoiceLayout.onActivityResult(pRequestCode, pResultCode, pData);
    }

    /**
     * Finishes the whole hosting activity rather than popping a fragment, and returns true to
     * report the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        mContext.finish();
        return true;
    }


    public static void startChoicePhotoFragment(final Context pContext, final boolean pSupportCamera, final int pHasNum, final int pMaxNum, final long pMaxSize, final ArrayList<PhotoBean> pSelectedList) {
        // The picker is launched only from the permission success callback, so the Intent is built
        // only after storage access has been granted.
        RequestStorageFragment.startRequestStorageActivity(pContext, new SimpleOnRequestPermissionsResultCallback() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                Intent mIntent = new Intent();
                // These key names must match what the grid's presenter reads from the Bundle.
                // 'num', 'max_num' and 'max_size' are the same keys that ViewLargeImageFragment
                // writes, and 'data_selected' is also the key under which the preview returns its
                // selection.
                mIntent.putParcelableArrayListExtra("data_selected", pSelectedList);
                mIntent.putExtra("num", pHasNum);
                mIntent.putExtra("max_num", pMaxNum);
                mIntent.putExtra("support_camera", pSupportCamera);
                mIntent.putExtra("has_title", true);
                mIntent.putExtra("f_translucent", 0);
                mIntent.putExtra("max_size", pMaxSize);
                IntentBean mIntentBean = new IntentBean();
                mIntentBean.fragmentCls = ChoicePhotoFragment.class.getName();
                mIntentBean.data = mIntent;
                startActivity(pContext, mIntentBean);
            }
        });
    }

}
