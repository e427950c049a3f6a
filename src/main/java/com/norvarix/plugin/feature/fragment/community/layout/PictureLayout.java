/*
 * A full-screen photo viewer: a pager of PhotoBean images under a top bar holding a save button
 * and a "current/total" index label. setEntityData appends photos to the list shared with
 * ImagePagerAdapter, jumps to the requested page and refreshes the index, and each page change
 * keeps mPosition in step through setIndex. A tap on the save button or a long press on a picture
 * first runs RequestStorageFragment's permission flow, and savePic runs only when that flow
 * reports success. savePic copies Glide's cached file for the current page into the photo
 * directory and registers it with the gallery. A tap on a picture is forwarded to the optional
 * mPictureClick listener.
 */
package com.norvarix.plugin.feature.fragment.community.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.CustomViewPager;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.feature.adapter.photo.ImagePagerAdapter;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.CacheUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.GlideUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureLayout extends FrameLayout implements ViewPager.OnPageChangeListener, ImagePagerAdapter.ImagePagerAdapterAction {

    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is only changed in place (addAll) and never
     * reassigned; otherwise the pager would not see new photos.
     */
    private List<PhotoBean> mediaFileItemBeans = new ArrayList<>();
    public View.OnClickListener mPictureClick;
    private TextView mSaveView;
    private TextView mIndexView;
    /**
     * Index of the page shown; savePic reads it to choose which photo to copy.
     */
    private int mPosition;

    public PictureLayout(Context context) {
        super(context);

        this.addViewPagerLayout(context);

        this.addTopTitleLayout(context);
    }

    private void addViewPagerLayout(Context context) {
        mViewPager = new CustomViewPager(context);
        // The pager is added before the top bar, so the bar is drawn over the images.
        addView(mViewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAdapter = new ImagePagerAdapter(getContext(), mediaFileItemBeans, this);
        mViewPager.setAdapter(mAdapter);

        // setOnPageChangeListener keeps a single listener and replaces any earlier one.
        mViewPager.setOnPageChangeListener(this);
    }

    private void addTopTitleLayout(Context context) {
        FrameLayout topLayout = new CustomFrameLayout(context);
        topLayout.setPadding(0, PaddingUtils.PADDING_13, 0, 0);

        mSaveView = new RLTTextView(context);
        mSaveView.setText(StringUtils.getIns().getLanguageBean().mTextSaveLocal);
        mSaveView.setTextSize(12);
        mSaveView.setTextColor(Color.WHITE);
        mSaveView.setBackgroundDrawable(new RippleDrawable(Colors.RIPPLE_STATE_LIST, new BackgroundDrawable(0xFFFF4763).setCenter(true), null));
        mSaveView.setPadding(PaddingUtils.PADDING_10, PaddingUtils.PADDING_6, PaddingUtils.PADDING_10, PaddingUtils.PADDING_6);
        // The click only starts the permission request; the copy happens in the success callback.
        mSaveView.setOnClickListener((v) -> RequestStorageFragment.startRequestStorageActivity(context, new SimpleOnRequestPermissionsResultCallback() {
            @Override
            public void onPermissionSuc() {
                savePic();
            }
        }));
        topLayout.addView(mSaveView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));

        mIndexView = new RLTTextView(context);
        mIndexView.setTextColor(Color.WHITE);
        mIndexView.setTextSize(14);
        topLayout.addView(mIndexView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addView(topLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Appends to any photos already present, so a second call adds to the list rather than
     * replacing it. For example, three photos with position 1 show the index "2/3".
     */
    public void setEntityData(List<PhotoBean> list, int position) {
        if (list != null)
            mediaFileItemBeans.addAll(list);
        mPosition = position;
        mViewPager.setCurrentItem(position);
        setIndex(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPictureClick() {
        if (mPictureClick != null)
            mPictureClick.onClick(this);
    }

    @Override
    public void onPictureReady() {

    }

    @Override
    public void onPictureLongClick(int position) {
        RequestStorageFragment.startRequestStorageActivity(getContext(), new SimpleOnRequestPermissionsResultCallback() {
            @Override
            public void onPermissionSuc() {
                savePic();
            }
        });
    }

    /**
     * Also records the position, so this is the one place that moves mPosition after the initial
     * load.
     */
    private void setIndex(int position) {
        this.mPosition = position;
        // The number is one-based against the list size; position 0 of 5 photos reads "1/5".
        mIndexView.setText(String.format("%d/%d", position + 1, mediaFileItemBeans.size()));
    }

    final void savePic() {

        if (mediaFileItemBeans == null || mediaFileItemBeans.isEmpty()) return;

        // The button is disabled for the duration of the copy and re-enabled at the end; the
        // empty-list return above happens before it is disabled.
        mSaveView.setEnabled(false);

        PhotoBean photoBean = mediaFileItemBeans.get(mPosition);

        // Saving works from Glide's disk cache, so a photo that is not cached yet is skipped and
        // only the button state is toggled.
        File glideFile = new File(GlideUtils.getIns().getGlide4CacheImagePath(photoBean.filePath));
        if (glideFile.exists()) {

            String photoPath = CacheUtils.getPhotoPath(getContext());
            // An empty photo directory path means external storage is unavailable; a toast is
            // shown and nothing is written.
            if (TextUtils.isEmpty(photoPath)) {
                ToastUtils.getIns().showShortToast("SD卡不可用，无法使用此功能~");
            } else {

                Uri uri = Uri.parse(photoBean.filePath);

                // The saved file name is built from the URI path. A path of "/a/b-c.png" loses its
                // leading slash, has slashes and hyphens turned into underscores, and becomes
                // "a_b_c.png"; "/img/123" becomes "img_123.jpg" because ".jpg" is added when the
                // name ends in neither ".jpg" nor ".png".
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {

                    if (path.startsWith("/") && path.length() > 1) {
                        path = path.substring(1);
                    }

                    path = path.replace("/", "_");
                    path = path.replace("-", "_");

                    if (!path.endsWith(".jpg") && !path.endsWith(".png"))
                        path += ".jpg";

                    File savePicFile = new File(photoPath, path);
                    // An existing file of that name is never overwritten; a toast reports it as
                    // already saved.
                    if (savePicFile.exists()) {
                        ToastUtils.getIns().showShortToast("图片已保存~");
                    } else {

                        boolean isSuc = FileUtils.nioTransferCopy(glideFile, savePicFile);

                        try {
                            // The media scan broadcast is sent whether or not the copy succeeded,
                            // and any exception from it is caught so the rest of the save still
                            // runs.
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePicFile.getAbsolutePath()))); // 发送广播通知更新相册
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isSuc) {
                            // The success toast with the saved path appears only when both the
                            // copy and the gallery insert succeed.
                            boolean isSaveGallery = FileUtils.saveToGallery(getContext(), savePicFile.getAbsolutePath());
                            if (isSaveGallery) {
                                ToastUtils.getIns().showShortToast(String.format("图片保存成功，保存路径:%s", savePicFile.getAbsolutePath()));
                            } else {
                                ToastUtils.getIns().showShortToast("图片保存失败~");
                            }
                        }
                    }
                }
            }
        }

        mSaveView.setEnabled(true);
    }

    public void setmPictureClick(View.OnClickListener mPictureClick) {
        this.mPictureClick = mPictureClick;
    }

    /**
     * Only constructs the layout; the caller still adds it to a view hierarchy and calls
     * setEntityData.
     */
    public static PictureLayout attachPictureFragment(Activity activity) {
        PictureLayout pictureLayout = new PictureLayout(activity);
        return pictureLayout;
    }
}
