/*
 * Lists the device's PNG and JPEG images from MediaStore as PhotoBean items, tracks which ones the
 * user checks, and hands the final choice to OnPhotoChoiceObserver before finishing. setBundle
 * must run before loadData, which turns mMaxNum into the number of free slots and fills mBeans
 * (the grid) and mSelectArray (the current choice). onItemClick, onReviewBack and confirm all work
 * on those two lists. For camera shots, openCamera creates mTarFile, resetAndWait polls that file
 * until it has data and then opens a preview, and onCameraPicSure sends the camera photo ahead of
 * the existing choice.
 */
package com.norvarix.plugin.feature.presenter.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.photo.ChoicePhotoModel;
import com.norvarix.plugin.feature.fragment.community.ChoiceCameraPhotoFragment;
import com.norvarix.plugin.feature.observer.photo.OnPhotoChoiceObserver;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.p.BaseProvider;
import com.norvarix.plugin.utils.CacheUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoicePhotoPresenter extends RecyclePagerPresenter<ChoicePhotoModel, PhotoBean> {

    /**
     * Total cap kept for messages, while mMaxNum becomes the remaining slots in loadData; with
     * max_num 3 and num 1 this stays 3 and mMaxNum becomes 2.
     */
    private int mMaxNumLimit = 3;
    private int mMaxNum = 3;
    private int mHasNum;
    private boolean mSupportCamera = true;
    private ArrayList<PhotoBean> mSelectList;//从外面传进来已经选择的图片

    private ArrayList<PhotoBean> mSelectArray;
    private List<PhotoBean> mBeans;
    /**
     * Byte cap checked on gallery picks and on camera files; the bundle default is 5 * 1024 * 1024
     * = 5242880 bytes.
     */
    private long mMaxSize = 0;

    private static final String CAMERA_PHOTO_NAME = "big_avatar_";
    private File mTarFile;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mSupportCamera = bundle.getBoolean("support_camera", true);
        mHasNum = bundle.getInt("num", 0);
        mMaxNum = bundle.getInt("max_num", 3);
        mSelectList = bundle.getParcelableArrayList("data_selected");

        mMaxSize = bundle.getLong("max_size", 1024 * 1024 * 5);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Keep the total before subtracting the images already held; loadData changes mMaxNum in
        // place.
        mMaxNumLimit = mMaxNum;
        mMaxNum = mMaxNum - mHasNum;
        mSelectArray = new ArrayList<>();
        mBeans = new ArrayList<>();

        // With camera support, an empty bean sits at index 0 of mBeans, so gallery images start at
        // index 1.
        PhotoBean bean = new PhotoBean();
        if (mSupportCamera) {
            mBeans.add(bean);
        }

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = mContext.getContentResolver();
        // Sorting by _ID descending lists the rows with the highest ids first.
        Cursor cursor = cr.query(uri, null, null, null, MediaStore.Images.Media._ID + " DESC");

        while ((cursor != null) && cursor.moveToNext()) {
            // 获取图片的绝对路径
            String absolutePath = BaseProvider.getColumnStr(cursor, MediaStore.Images.Media.DATA);
            if (!isPicValid(absolutePath)) {
                continue;
            }

            bean = new PhotoBean();
            bean.type = 0;

            String _id = BaseProvider.getColumnStr(cursor, MediaStore.Images.Media._ID);
            bean.uriStr = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(_id).build().toString();
            bean.filePath = absolutePath;
            bean.size = BaseProvider.getColumnLong(cursor, MediaStore.Images.Media.SIZE);

            bean.width = BaseProvider.getColumnInt(cursor, MediaStore.Images.Media.WIDTH);
            bean.height = BaseProvider.getColumnInt(cursor, MediaStore.Images.Media.HEIGHT);

            if ((mSelectList != null) && (!mSelectList.isEmpty())) {
                for (PhotoBean photoSele : mSelectList) {
                    // A preselected image is matched by path, ignoring case, and keeps the
                    // caller's spelling of that path.
                    if (photoSele.filePath.equalsIgnoreCase(bean.filePath)) {
                        bean.checked = true;
                        bean.filePath = photoSele.filePath;
                        break;
                    }
                }
            }
            bean.thumbnail = bean.filePath;

            // When MediaStore gives no size, inJustDecodeBounds reads only the header without
            // loading pixels; if decoding fails the out sizes are not positive and the check below
            // drops the image.
            if ((bean.width <= 0) || (bean.height <= 0)) {
                String filePath;
                if (1 == bean.type) {
                    Uri uriObj = Uri.parse(bean.uriStr);
                    filePath = uriObj.getSchemeSpecificPart();
                } else {
                    filePath = bean.filePath;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                bean.width = options.outWidth;
                bean.height = options.outHeight;
            }

            if (TextUtils.isEmpty(bean.filePath)) {
                continue;
            }
            // The checked test runs before the size test, so a preselected image enters
            // mSelectArray even when it is left out of mBeans.
            if (bean.checked) {
                mSelectArray.add(bean);
            }
            if ((bean.width > 0) && (bean.height > 0)) {
                mBeans.add(bean);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // The whole list is delivered in one success response; there is no paging here.
        mListener.onSuccess(new ResponseBean.Builder().setList(mBeans)
                .build());
    }

    /**
     * Matches only all-lowercase or all-uppercase extensions, so "a.jpg" and "a.JPEG" pass but
     * "a.Jpg" and "a.gif" do not.
     */
    private boolean isPicValid(String absolutePath) {
        if (absolutePath == null) {
            return false;
        }
        if (TextUtils.isEmpty(absolutePath)) {
            return false;
        }
        if (absolutePath.endsWith(".png") || absolutePath.endsWith(".PNG")) {
            return true;
        } else if (absolutePath.endsWith(".jpg") || absolutePath.endsWith(".JPG")) {
            return true;
        } else if (absolutePath.endsWith(".jpeg") || absolutePath.endsWith(".JPEG")) {
            return true;
        }
        return false;
    }

    public boolean isSupportCamera() {
        return mSupportCamera;
    }

    /**
     * Copies the choice into an array for the observer; an empty choice shows a toast and keeps
     * the screen open.
     */
    public void confirm() {
        int size = mSelectArray.size();

        if (size == 0) {
            ToastUtils.getIns().showShortToast("您一张图片也没有选哟~");
            return;
        }

        PhotoBean[] beans = new PhotoBean[size];
        for (int i = 0; i < size; i++) {
            beans[i] = mSelectArray.get(i);
        }

        onPhotoChoice(beans);

        finish();
    }

    /**
     * A null review list leaves the current selection as it is; an empty one unchecks everything.
     */
    public void onReviewBack(List<PhotoBean> checksList) {
        if (checksList == null) {
            return;
        }

        // The choice is rebuilt from mBeans, so review entries that match nothing in the grid are
        // dropped.
        mSelectArray.clear();
        if ((checksList != null) && (!checksList.isEmpty())) {
            for (PhotoBean photoBean : mBeans) {
                boolean checked = false;
                for (int i = 0; i < checksList.size(); i++) {
                    // Beans with an empty uriStr, such as the camera placeholder, never match and
                    // are left unchecked.
                    if (!TextUtils.isEmpty(photoBean.uriStr)) {
                        if (photoBean.uriStr.equals(checksList.get(i).uriStr)) {
                            checked = true;
                            break;
                        }
                    }
                }
                photoBean.checked = checked;
                if (checked) {
                    mSelectArray.add(photoBean);
                }
            }
        } else {
            for (PhotoBean photoBean : mBeans) {
                photoBean.checked = false;
            }
        }

        //更新界面
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mIModelImp.notifyDataSetChanged();
    }

    /**
     * Called after the camera preview is confirmed, so mTarFile is expected to hold the shot.
     */
    public void onCameraPicSure() {
        if (mTarFile == null) {
            ToastUtils.getIns().showShortToast("无法打开图片~");
            return;
        }

        // File.length gives the size on disk, checked against the same byte cap as gallery picks.
        if (mTarFile.length() > mMaxSize) {
            ToastUtils.getIns().showShortToast(String.format("图片大小不超过%s，请重新选择~", FileUtils.getLargeSize(mMaxSize)));
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mTarFile.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;

        PhotoBean bean = new PhotoBean();
        bean.uriStr = Uri.fromFile(mTarFile).toString();
        bean.filePath = mTarFile.getAbsolutePath();
        bean.type = 1;
        bean.width = width;
        bean.height = height;
        int size = mSelectArray.size();
        // The camera photo needs one free slot; with mMaxNum 2 and two images already chosen it is
        // refused and the toast names the total cap, 3.
        if (size >= mMaxNum) {
            ToastUtils.getIns().showShortToast(String.format("所选的图片不能超过%s张~", mMaxNumLimit));
            return;
        }
        // The camera photo goes first and the earlier choices follow in their existing order, for
        // example [camera, a, b].
        PhotoBean[] beans = new PhotoBean[size + 1];
        beans[0] = bean;
        for (int i = 1; i < size + 1; i++) {
            beans[i] = mSelectArray.get(i - 1);
        }

        onPhotoChoice(beans);

        finish();
    }

    /**
     * Toggles the bean at the given grid position; it does nothing until loadData has created
     * mSelectArray. contains and remove rely on PhotoBean equality.
     */
    public void onItemClick(int position) {
        if (mSelectArray == null) {
            return;
        }
        PhotoBean bean = mBeans.get(position);
        if (mSelectArray.contains(bean)) {
            bean.checked = false;
            mSelectArray.remove(bean);
        } else if (mSelectArray.size() < mMaxNum) {
            // The size cap is checked only when adding, so an oversized image that was preselected
            // can still be unchecked.
            if (bean.size > mMaxSize) {
                ToastUtils.getIns().showShortToast(String.format("图片大小不超过%s，请重新选择~", FileUtils.getLargeSize(mMaxSize)));
                return;
            }
            bean.checked = true;
            mSelectArray.add(bean);
        } else {
            ToastUtils.getIns().showShortToast(String.format("所选的图片不能超过%s张~", mMaxNumLimit));
        }
    }

    public void openCamera(int requestSureCode) {
        // One target file per presenter: repeated calls reuse it, and the timestamp in the name
        // keeps new presenters from writing over each other's shots.
        if (mTarFile == null) {
            mTarFile = FileUtils.createFile(CacheUtils.getCameraPath(), CAMERA_PHOTO_NAME + System.currentTimeMillis() + ".jpg");
        }
        AppManager.openCamera(mContext, mTarFile, requestSureCode);
    }

    private int mWaitTimes;

    /**
     * Restarts the retry count so that each camera return gets a full set of checks.
     */
    public void resetAndWait(int requestSureCode) {
        mWaitTimes = 0;
        waitForCamera(requestSureCode);
    }

    private void waitForCamera(int requestSureCode) {
        postDelayed(() -> {
            // An empty file, or one that does not exist yet, gives length 0; checks run every
            // second, and the 11th empty check shows a toast and stops.
            if (mTarFile.length() == 0) {
                mWaitTimes++;
                if (mWaitTimes > 10) {
                    ToastUtils.getIns().showShortToast("文件生成失败~");
                    return;
                }
                waitForCamera(requestSureCode);
            } else {
                // Asks the media scanner to index the new file before the preview screen opens.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTarFile)));
                ChoiceCameraPhotoFragment.startChoiceCameraPhotoActivity(mContext, mTarFile.getAbsolutePath(), requestSureCode);
            }
        }, 1000);
    }

    public void onPhotoChoice(PhotoBean... beans) {
        OnPhotoChoiceObserver.getInst().onPhotoChoice(beans);
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    public int getMaxNumLimit() {
        return mMaxNumLimit;
    }

    public long getMaxSize() {
        return mMaxSize;
    }
}
