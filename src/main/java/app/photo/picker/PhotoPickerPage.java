/*
 * Shows the device's image library as a selectable grid and returns either the chosen photos or a
 * new camera photo to PhotoListenerManager listeners, then closes. restoreState reads the limits
 * from the arguments. lazyLoad then turns the total limit into the number of slots still free,
 * queries MediaStore and publishes one page through pageCallback. toggleSelection,
 * setSelectedBeans and the camera methods all work on selectedList and allPhotos, which exist only
 * after lazyLoad. The camera path creates cameraFile in startCamera, then either polls it through
 * loadAndScan or checks it once in onCameraResult.
 */
package app.photo.picker;

import app.page.ApiResult;
import app.ui.photo.grid.PhotoGridView;
import a.a.a.i.community.WebPage;
import app.listener.photo.PhotoListenerManager;
import app.ui.base.PagedPresenter;
import app.helper.SystemUtils;
import app.common.FileUtils;
import app.common.PluginPaths;
import app.common.ToastUtil;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.provider.BaseProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统相册列表
 */
public class PhotoPickerPage extends PagedPresenter<PhotoGridView, PhotoBean> {
    /**
     * startCamera appends the current time in milliseconds and ".jpg" to this prefix.
     */
    private static final String CAMERA_FILE_PREFIX = "big_avatar_";

    private int minNum;
    /**
     * Before lazyLoad this holds the total limit from the arguments; lazyLoad replaces it with the
     * free slots, e.g. max_num 3 and num 1 give 2.
     */
    private int maxNumLimit = 3;
    /**
     * After lazyLoad this is the total limit, and the over-limit toast shows it rather than the
     * free slots.
     */
    private int maxNum = 3;
    private boolean supportCamera = true;//是否支持从拍照上传
    /**
     * In bytes; restoreState defaults it to 5 * 1024 * 1024 = 5242880, and a photo of exactly that
     * size still passes the <= checks.
     */
    private long maxSize = 0;//最大的图片大小
    private ArrayList<PhotoBean> selectedList;
    private ArrayList<PhotoBean> preselectedList;// 上一次选过的图片，恢复状态用
    private List<PhotoBean> allPhotos;
    /**
     * Created on the first startCamera call and handed to SystemUtils.takePhoto again on later
     * captures from this page.
     */
    private File cameraFile;
    /**
     * Counts empty-file checks since loadAndScan reset it to zero.
     */
    private int scanRetries;

    private boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only all-lowercase or all-uppercase suffixes match, so a path ending in ".Jpg" or
        // ".webp" is rejected.
        return path.endsWith(".png") || path.endsWith(".PNG")
                || path.endsWith(".jpg") || path.endsWith(".JPG")
                || path.endsWith(".jpeg") || path.endsWith(".JPEG");
    }

    @Override
    public void restoreState(Bundle arguments) {
        super.restoreState(arguments);
        supportCamera = arguments.getBoolean("support_camera", true);// 是否支持拍照
        minNum = arguments.getInt("num", 0);// 已选了几张
        maxNumLimit = arguments.getInt("max_num", 3);// 最多可选几张
        preselectedList = arguments.getParcelableArrayList("data_selected");// 上次已选
        maxSize = arguments.getLong("max_size", 5 * 1024 * 1024);
    }

    /**
     * pos indexes allPhotos, which starts with the camera button when supportCamera is true.
     * Before lazyLoad has created selectedList the call does nothing. A selected photo is always
     * deselected. An unselected one is added only while fewer than maxNumLimit photos are chosen
     * and its size is within maxSize; otherwise a toast explains the refusal.
     */
    public void toggleSelection(int pos) {
        if (selectedList == null) {
            return;
        }
        PhotoBean bean = allPhotos.get(pos);
        if (selectedList.contains(bean)) {
            bean.checked = false;
            selectedList.remove(bean);
        } else if (selectedList.size() < maxNumLimit) {
            if (bean.size <= maxSize) {
                bean.checked = true;
                selectedList.add(bean);
            } else {
                ToastUtil.getInstance().showToast(String.format("图片大小不超过%s，请重新选择~", FileUtils.formatSizeM(maxSize)));
                return;
            }
        } else {
            ToastUtil.getInstance().showToast(String.format("所选的图片不能超过%s张~", maxNum));
        }
    }

    private void notifySelectionChanged() {
        model.refreshPhotos();
    }

    /**
     * Hands the photos to the listeners registered with PhotoListenerManager; closing the page is
     * left to the caller.
     */
    public void sendResult(PhotoBean... beans) {
        PhotoListenerManager.getInstance().dispatchPhotos(beans);
    }

    // 点击确定,将已选图片返回到上一页
    public void confirmSelection() {
        // With nothing selected, a toast is shown and the page stays open.
        int size = selectedList.size();
        if (size == 0) {
            ToastUtil.getInstance().showToast("您一张图片也没有选哟~");
            return;
        }
        // The array keeps the order in which photos entered selectedList.
        PhotoBean[] beans = new PhotoBean[size];
        for (int i = 0; i < size; i++) {
            PhotoBean b = selectedList.get(i);
            beans[i] = b;
        }
        sendResult(beans);
        finish();
    }

    public int getMaxNum() {
        return maxNumLimit;
    }

    public int getMinNum() {
        return maxNum;
    }

    public long getMaxSize() {
        return maxSize;
    }

    // 是否支持拍照
    public boolean isSupportCamera() {
        return supportCamera;
    }

    /**
     * Each check that finds cameraFile still empty counts one retry and schedules another check a
     * second later. On the 11th empty check, about 11 seconds in, it shows a failure toast and
     * stops. Once the file has data, it asks the media scanner to index the file and opens its
     * path in WebPage with the same requestCode. cameraFile must already exist from startCamera.
     */
    private void checkFileReady(int requestCode) {
        if (cameraFile.length() == 0) {// 生成需要时间
            scanRetries++;
            if (scanRetries > 10) {
                ToastUtil.getInstance().showToast("文件生成失败~");
                return;
            }
            scheduleFileCheck(requestCode);
        } else {// 生成了
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));// 添加到相册
            WebPage.openWebPage(activity, cameraFile.getAbsolutePath(), requestCode);
        }
    }

    /**
     * Runs checkFileReady once, 1000 ms later, through postTaskDelayed.
     */
    private void scheduleFileCheck(final int requestCode) {
        postTaskDelayed(() -> checkFileReady(requestCode), 1000);
    }

    /**
     * Checks the file once instead of polling. If cameraFile is missing or larger than maxSize, a
     * toast is shown and the page stays open.
     */
    public void onCameraResult() {
        if (cameraFile == null) {
            ToastUtil.getInstance().showToast("无法打开图片~");
            return;
        }

        if (cameraFile.length() > maxSize) {
            ToastUtil.getInstance().showToast(String.format("图片大小不超过%s，请重新选择~", FileUtils.formatSizeM(maxSize)));
            return;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the image header is read, so outWidth and outHeight get filled without decoding any
        // pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cameraFile.getAbsolutePath(), opt);
        int width = opt.outWidth;
        int height = opt.outHeight;
        PhotoBean bean = new PhotoBean();

        bean.uriStr = Uri.fromFile(cameraFile).toString();
        bean.filePath = cameraFile.getAbsolutePath();
        bean.type = 1;
        bean.width = width;
        bean.height = height;

        // The camera photo goes first, then the current selection. With two photos selected,
        // length is 3 and selectedList[0] and [1] land in beans[1] and beans[2].
        int length = selectedList.size() + 1;
        PhotoBean[] beans = new PhotoBean[length];
        beans[0] = bean;
        for (int i = 1; i < length; i++) {
            PhotoBean b = selectedList.get(i - 1);
            beans[i] = b;
        }
        sendResult(beans);
        finish();
    }

    /**
     * Rebuilds the selection from the allPhotos entries whose non-empty uriStr equals the uriStr
     * of any given bean. The new selectedList therefore follows grid order, and beans missing from
     * the grid are dropped. A null list changes nothing; an empty list unchecks every photo. Ends
     * by asking the view to refresh.
     */
    public void setSelectedBeans(List<PhotoBean> beans) {
        if (beans == null) {
            return;
        }

        selectedList.clear();
        if (!beans.isEmpty()) {
            for (PhotoBean photo : allPhotos) {
                boolean checked = false;
                for (int i = 0; i < beans.size(); i++) {
                    if (!TextUtils.isEmpty(photo.uriStr) && photo.uriStr.equals(beans.get(i).uriStr)) {
                        checked = true;
                        break;
                    }
                }
                photo.checked = checked;
                if (photo.checked) {
                    selectedList.add(photo);
                }
            }// end of loop photo.
        } else {// 全不选
            for (PhotoBean photo : allPhotos) {
                photo.checked = false;
            }
        }
        notifySelectionChanged();
    }

    /**
     * The file is created under the plugin camera directory only on first use; capture is then
     * launched into it with requestCode.
     */
    public void startCamera(int requestCode) {
        if (cameraFile == null) {
            cameraFile = FileUtils.createFile(PluginPaths.getCameraPicPath(), CAMERA_FILE_PREFIX + System.currentTimeMillis() + ".jpg");
        }

        SystemUtils.takePhoto(activity, cameraFile, requestCode);
    }

    /**
     * Resets the retry count before starting the one-second polling in checkFileReady.
     */
    public void loadAndScan(int requestCode) {
        scanRetries = 0;
        scheduleFileCheck(requestCode);
    }

    /**
     * Must run after restoreState, because it derives maxNum and maxNumLimit from the argument
     * values. Builds allPhotos from MediaStore with the highest _id first, puts the camera button
     * at index 0 when it is enabled, and delivers the whole list as one page.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        maxNum = maxNumLimit;
        maxNumLimit = maxNum - minNum;

        selectedList = new ArrayList<PhotoBean>();
        allPhotos = new ArrayList<PhotoBean>();

        // A blank bean stands in as the camera button in the grid.
        PhotoBean cameraTag = new PhotoBean();
        if (supportCamera) {
            allPhotos.add(cameraTag);// 拍照按钮
        }

        Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 游标：放置了查询到的所有图片
        Cursor cursor = activity.getContentResolver().query(originalUri, null, null, null, "_id DESC");
        // With a null cursor the loop is skipped, leaving at most the camera button in the list.
        while (cursor != null && cursor.moveToNext()) {
            // 获取图片的路径
            String path = BaseProvider.e(cursor, MediaStore.Images.Media.DATA);
            if (!isImageFile(path)) {// 只支持以下格式的图片
                continue;
            }

            PhotoBean photo = new PhotoBean();
            photo.type = 0;
            String uriPart = BaseProvider.e(cursor, MediaStore.Images.Media._ID);
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Builds EXTERNAL_CONTENT_URI followed by the row _id; setSelectedBeans matches photos
            // on this string.
            photo.uriStr = baseUri.buildUpon().appendPath(uriPart).build().toString();
            photo.filePath = path;
            photo.size = BaseProvider.d(cursor, MediaStore.Images.Media.SIZE);
            photo.width = BaseProvider.c(cursor, MediaStore.Images.Media.WIDTH);
            photo.height = BaseProvider.c(cursor, MediaStore.Images.Media.HEIGHT);

            // Restores earlier picks by comparing file paths without regard to case, then keeps
            // the spelling of the earlier path.
            if (preselectedList != null && !preselectedList.isEmpty()) {// 先前已选
                for (PhotoBean lastPhoto : preselectedList) {
                    if (lastPhoto.filePath.equalsIgnoreCase(photo.filePath)) {
                        photo.checked = true;
                        photo.filePath = lastPhoto.filePath;
                        break;
                    }
                }
            }

            photo.thumbnail = photo.filePath;

            // 长宽无效时从文件中读取
            if (photo.width <= 0 || photo.height <= 0) {
                String filePath;
                if (1 == photo.type) {
                    filePath = Uri.parse(photo.uriStr).getSchemeSpecificPart();
                } else {
                    filePath = photo.filePath;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);
                photo.width = opt.outWidth;
                photo.height = opt.outHeight;
            }

            if (TextUtils.isEmpty(photo.filePath)) {
                continue;
            }
            // A restored photo enters selectedList before the dimension check, so it stays
            // selected even if the next check keeps it out of the grid.
            if (photo.checked) {
                selectedList.add(photo);
            }
            // Photos whose width or height is still not positive after reading the file are left
            // out of the grid.
            if (photo.width > 0 && photo.height > 0) {
                allPhotos.add(photo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Every photo goes into a single page; the MediaStore results are not split into pages.
        ApiResult.ApiPageBuilder<PhotoBean> builder = new ApiResult.ApiPageBuilder<PhotoBean>();
        builder.setList(allPhotos);
        pageCallback.onRefreshSuccess(builder.build());
    }

}
