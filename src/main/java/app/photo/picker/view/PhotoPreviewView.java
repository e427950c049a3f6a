/*
 * Shows photos in a swipeable pager, with a top bar holding a position counter and a save button.
 * setPhotos fills the shared list, jumps to a page and refreshes the counter, and page changes
 * keep currentIndex in step. Both the save button and the adapter's save action ask for storage
 * permission before savePhoto copies the photo at currentIndex into the pictures folder. Page taps
 * are forwarded to pictureClickListener.
 */
package app.photo.picker.view;

import app.common.FileUtils;
import app.common.PluginPaths;
import app.common.ToastUtil;
import app.permission.ui.StoragePermissionActivity;
import app.photo.PhotoPagerAdapter;
import app.ui.listener.PermissionResultAdapter;
import app.ui.style.ColorPalette;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.AutoScrollPager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.DirectionTextView;

import app.common.PathResolver;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewView extends FrameLayout implements ViewPager.OnPageChangeListener, PhotoPagerAdapter.PagerActionListener {

    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    /**
     * This same list instance is handed to the pager adapter; the code here only appends to it.
     */
    private List<PhotoBean> photos = new ArrayList<>();
    /**
     * The page shown now; savePhoto reads it, so it must be a valid index into photos.
     */
    private int currentIndex;
    private TextView saveText, indexText;

    public PhotoPreviewView(Context context) {
        super(context);
        initPager(context);
        initTopBar(context);
    }


    private void initTopBar(final Context context) {
        RtlFrameLayout layout = new RtlFrameLayout(context);
        layout.setPadding(0, Dimens.DP_13, 0, 0);

        saveText = new DirectionTextView(context);
        saveText.setText(LanguageManager.getInstance().getStrings().mTextSaveLocal);
        saveText.setTextSize(12);
        saveText.setTextColor(Color.WHITE);
        // A ripple over a rounded rectangle gives the save button its pressed feedback.
        RippleDrawable bg = new RippleDrawable(ColorPalette.PALE_BLUE_GRAY_LIST, new RoundRectDrawable(0xFFFF4763).setCentered(true), null);
        saveText.setBackgroundDrawable(bg);
        saveText.setPadding(Dimens.DP_10, Dimens.DP_6, Dimens.DP_10, Dimens.DP_6);
        saveText.setOnClickListener((v) -> onSaveClick(context, v));
        layout.addView(saveText, new LayoutParams(-2, -2, Gravity.END | Gravity.TOP));

        indexText = new DirectionTextView(context);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(14);
        layout.addView(indexText, new LayoutParams(-2, -2, Gravity.CENTER));

        // Added after the pager, so the top bar draws over the photos.
        addView(layout, new LayoutParams(-1, -2, Gravity.TOP));

    }

    private void initPager(Context context) {
        viewPager = new AutoScrollPager(context);
        addView(viewPager, new LinearLayout.LayoutParams(-1, -1));
        adapter = new PhotoPagerAdapter(getContext(), photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    public static PhotoPreviewView newInstance(Activity context) {
        return new PhotoPreviewView(context);
    }

    private void onSaveClick(Context context, View v) {
        StoragePermissionActivity.requestStoragePermission(context, new PermissionResultAdapter() {
            @Override
            public void onPermissionSuc() {
                // The save runs only from the permission-granted callback.
                savePhotoWithPermission(PhotoPreviewView.this);
            }
        });

    }

    public static void savePhotoWithPermission(PhotoPreviewView photoPreviewView) {
        photoPreviewView.savePhoto();
    }


    private void savePhoto() {
        if (photos != null && !photos.isEmpty()) {
            // The button stays disabled while the copy runs and is re-enabled after all branches
            // below.
            saveText.setEnabled(false);
            PhotoBean bean = photos.get(currentIndex);

            // The source is resolved to a local file; if it does not exist, nothing is saved and
            // no message is shown.
            File picFile = new File(PathResolver.getInstance().getLocalPath(bean.filePath));
            if (picFile.exists()) {
                String dstPath = PluginPaths.getPicturesPath(getContext());
                // An empty pictures path means storage is unavailable, which is reported by a
                // toast.
                if (TextUtils.isEmpty(dstPath)) {
                    ToastUtil.getInstance().showToast("SD卡不可用，无法使用此功能~");
                } else {
                    Uri uri = Uri.parse(bean.filePath);
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {

                        // The destination name comes from the URI path: /album/my-pic becomes
                        // album/my-pic, then album_my_pic, then album_my_pic.jpg because it ends
                        // in neither .jpg nor .png.
                        if (path.startsWith("/") && path.length() > 1) {
                            path = path.substring(1);
                        }
                        path = path.replace("/", "_").replace("-", "_");
                        if (!path.endsWith(".jpg") && !path.endsWith(".png")) {
                            path += ".jpg";
                        }
                        File file = new File(dstPath, path);
                        // An existing file of that name counts as already saved, so the copy is
                        // skipped.
                        if (file.exists()) {
                           ToastUtil.getInstance().showToast("图片已保存~");
                        } else {
                            boolean successful = FileUtils.copyFileByChannel(picFile, file);
                            try {
                                // The media-scan broadcast is sent whether or not the copy
                                // succeeded; any exception from it is only printed.
                                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (successful) {
                                // Gallery registration is attempted only after a successful copy,
                                // and its outcome picks the toast.
                                boolean saveSuc = FileUtils.saveImageToGallery(getContext(), file.getAbsolutePath());
                                if (saveSuc) {
                                    ToastUtil.getInstance().showToast(String.format("图片保存成功，保存路径:%s", file.getAbsolutePath()));
                                } else {
                                    ToastUtil.getInstance().showToast("图片保存失败~");
                                }
                            }
                        }
                    }
                }
            }
            saveText.setEnabled(true);
        }
    }

    private void updateIndex(int position) {
        currentIndex = position;
         // The counter is one-based: position 0 of 5 photos shows 1/5.
         indexText.setText(String.format("%d/%d", position + 1, photos.size()));
    }

    @Override
    public void onPageSelected(int position) {
        updateIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onSaveImage(int position) {
        // Follows the same permission path as the save button and acts on the photo at
        // currentIndex.
        StoragePermissionActivity.requestStoragePermission(getContext(), new PermissionResultAdapter() {
            @Override
            public void onPermissionSuc() {
                savePhotoWithPermission(PhotoPreviewView.this);
            }
        });


    }

    @Override
    public void onPageTap() {
        // Taps are forwarded only when a listener has been set.
        if (pictureClickListener != null) {
            pictureClickListener.onClick(this);
        }
    }


    @Override
    public void onPageLongPress() {
    }


    public void setPhotos(List<PhotoBean> photos, int index) {
        if (photos != null) {
            // Photos are appended, so a second call adds to the list rather than replacing it.
            this.photos.addAll(photos);
        }
        this.currentIndex = index;
        viewPager.setCurrentItem(index);
        // setCurrentItem does not fire onPageSelected when the index is already current, so the
        // counter is set directly.
        updateIndex(currentIndex);
        adapter.notifyDataSetChanged();
    }

    public OnClickListener pictureClickListener;

    public void setPictureClickListener(OnClickListener l) {
        this.pictureClickListener = l;
    }

}
