/*
 * Collects the photos the user chose and uploads them, with a title, description, code and
 * category ids, as a new content entry. startUpload stores the form values, builds the install
 * task and runs fetchUploadedUrls. Its success hands off to uploadPhotos on a pool thread, which
 * compresses the real files and joins the upload results into uploadIds. The chain ends in
 * submitPhotos, either directly or, when uploadToken is set, after fetchPreviewUrl and then
 * fetchUploadToken. Form values and result strings are fields shared across these asynchronous
 * steps, so each step reads what an earlier one stored. The photo listener registered in lazyLoad
 * refills the selection list.
 */
package app.photo.upload;

import app.archive.ArchiveType;
import app.clean.rules.ModuleCategory;
import app.clean.rules.PluginInstallTask;
import app.common.BitmapUtils;
import app.common.FileUtils;
import app.common.PluginPaths;
import app.common.ScreenMetrics;
import app.common.ToastUtil;
import app.community.photo.PhotoListView;
import app.dialog.basic.NoticeDialog;
import app.helper.DialogManager;
import app.helper.ImageCompressor;
import app.helper.ThreadPool;
import app.listener.photo.PhotoListenerManager;
import app.listener.task.TaskListenerManager;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.tool.request.ContentInsert;
import app.ui.base.BaseListPresenter;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.network.task.AsyncLoadTask;
import app.network.task.LoadCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PhotoUploadPresenter extends BaseListPresenter<PhotoListView> implements PhotoListenerManager.PhotoListener {

    private static final boolean DEBUG = false;


    /**
     * Holds the latest photos from onPhotosChanged plus one trailing placeholder entry with an
     * empty filePath, so a selection of n photos has size n + 1.
     */
    private final ArrayList<PhotoBean> selectedPhotos = new ArrayList<>();

    /**
     * 上传信息
     */
    private PluginInstallTask uploadBean;

    /**
     * Form values set by startUpload and result strings set by the asynchronous steps;
     * submitPhotos reads toolId, moduleName, categoryIds, uploadIds, description and code from
     * these fields.
     */
    private String uploadToken, previewToken, fileUrl, uploadIds, uploadedUrls, description, moduleName, code, toolId, categoryIds;

    /**
     * 服务器获取到的预览地址
     */
    private String previewUrl;

    /**
     * 水印图片
     */
    private Bitmap watermark;

    private String tempName, extra;

    /**
     * Runs on a ThreadPool thread through postUploadTask. Entries with an empty filePath, such as
     * the placeholder, are skipped. If nothing is left, uploadIds is cleared and the content is
     * submitted without images; otherwise the paths go on to compression and upload.
     */
    private void uploadPhotos() {

        List<String> paths = new ArrayList<>();
        for (PhotoBean selectedPhotoBean : selectedPhotos) {
            if (selectedPhotoBean.filePath.isEmpty()) continue;
            paths.add(selectedPhotoBean.filePath);
        }

        if (paths.isEmpty()) {
            uploadIds = "";
            postTask(this::submitPhotos);
        } else {
            postTask(() -> startZipUpload(paths));
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and change the same entries, including the
     * trailing placeholder.
     */
    public ArrayList<PhotoBean> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // The watermark bitmap is loaded here and used by addWatermark, so it is null until
        // lazyLoad runs.
        watermark = IconCache.getInstance().waterMarkIcon().getBitmap();
        PhotoListenerManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no photo change arrives after teardown.
        PhotoListenerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPhotosChanged(PhotoBean... photoBeans) {

        // The list is replaced, not merged. For example, three photos give four entries, the last
        // being a type 2 placeholder with an empty path; uploadPhotos skips it and the size check
        // in startUpload counts it.
        selectedPhotos.clear();
        Collections.addAll(selectedPhotos, photoBeans);

        PhotoBean photoBean = new PhotoBean();
        photoBean.type = 2;
        photoBean.filePath = "";
        selectedPhotos.add(photoBean);

        model.onPhotosLoaded(selectedPhotos);
    }

    private void onUploadComplete() {
    }

    private void showBusyTip() {
        NoticeDialog.showNoticeText(activity, "文件上传中，请稍后~");
    }

    /**
     * Compresses each path into the mark directory; the compressor's listener then calls
     * uploadFiles with the resulting file list.
     */
    private void zipAndUpload(List<String> paths) {
        String downloadPath = PluginPaths.getMarkPath(activity, false);
        ImageCompressor compressor = new ImageCompressor(paths, downloadPath);
        compressor.setListener(this::uploadFiles);
        compressor.compressAll(activity);
    }

    private void uploadFiles(List<String> fileList) {

        AsyncLoadTask<List<String>> loadTask = new AsyncLoadTask<List<String>>() {
            @Override
            public void doInBackground() {
                // Each entry of dataList is looked up in results; an entry with no mapping leaves
                // null at that position of the published list.
                List<String> realPaths = new ArrayList<>();

                List<String> indexList = dataList;
                Map<String, String> resultMap = results;
                //按原始顺序取出结果，保证路径顺序正确
                for (String index : indexList) {
                    realPaths.add(resultMap.get(index));
                }
                publishResult(realPaths);
            }

            @Override
            public boolean shouldShowLoading() {
                return false;
            }
        };

        loadTask.attach(activity);
        loadTask.setData(fileList);
        loadTask.setCallback(new LoadCallback<List<String>>() {
            @Override
            public void onError(String error) {
                ToastUtil.getInstance().showError(error);
                hideDialog();
            }

            @Override
            public void onSuccess(List<String> result) {

                StringBuilder realPaths = new StringBuilder();
                if (!result.isEmpty()) {

                    for (int i = 0; i < result.size(); i++) {
                        realPaths.append(result.get(i)).append(",");
                    }
                }

                // The joined string ends with a comma that is cut off here. For example, [a, b]
                // builds "a,b," and becomes "a,b", while an empty result gives "".
                uploadIds = realPaths.length() > 0 ? realPaths.substring(0, realPaths.length() - 1) : "";

                //没有上传令牌时直接提交，否则先获取预览地址
                onUploadComplete();
                if (TextUtils.isEmpty(uploadToken)) {
                    submitPhotos();
                } else {
                    fetchPreviewUrl();
                }
            }
        });

        loadTask.start();
    }

    /**
     * Takes the result for the first data entry, or "" when dataList is empty, stores it in
     * fileUrl and then submits. In the token path it runs after fetchPreviewUrl.
     */
    private void fetchUploadToken() {

        AsyncLoadTask<String> loadTask = new AsyncLoadTask<String>() {
            @Override
            public void doInBackground() {
                String paths = "";
                List<String> indexList = dataList;
                Map<String, String> resultMap = results;
                if (!indexList.isEmpty()) {
                    paths = resultMap.get(indexList.get(0));
                }
                publishResult(paths);
            }

            @Override
            public boolean shouldShowLoading() {
                return true;
            }
        };

        loadTask.attach(activity);
        loadTask.setParam(uploadToken);
        loadTask.setCallback(new LoadCallback<String>() {
            @Override
            public void onError(String error) {
                ToastUtil.getInstance().showError(error);
                // On failure the dialogs are dismissed and nothing is submitted, so the upload
                // chain stops here.
                dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                fileUrl = result;

                submitPhotos();
            }
        });

        loadTask.start();
    }

    /**
     * Uses the same single-result pattern as fetchUploadToken, but with previewToken as its
     * parameter and no loading indicator. On success it stores previewUrl and then chains to
     * fetchUploadToken.
     */
    private void fetchPreviewUrl() {

        AsyncLoadTask<String> loadTask = new AsyncLoadTask<String>() {
            @Override
            public void doInBackground() {
                String paths = "";
                List<String> indexList = dataList;
                Map<String, String> resultMap = results;
                if (!indexList.isEmpty()) {
                    paths = resultMap.get(indexList.get(0));
                }
                publishResult(paths);
            }

            @Override
            public boolean shouldShowLoading() {
                return false;
            }
        };

        loadTask.attach(activity);
        loadTask.setParam(previewToken);
        loadTask.setCallback(new LoadCallback<String>() {
            @Override
            public void onError(String error) {
                ToastUtil.getInstance().showError(error);
                dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                previewUrl = result;

                fetchUploadToken();
            }
        });

        loadTask.start();
    }

    /**
     * Last step of every upload path: sends a content insert built from the fields stored by
     * startUpload and the uploadIds produced by the upload step, which may be "".
     */
    private void submitPhotos() {

        ContentInsert query = new ContentInsert();
        query.setToolId(toolId);
        query.setContentTitle(moduleName);
        query.fillPackageInfo(PluginApplication.getIns().getPackageName());
        query.setCategoryIds(categoryIds);
        query.setImgs(uploadIds);
        query.setDescription(description);
        query.setCode(code);
        sendRequest(query, new CallbackDispatcher<String>() {
            @Override
            public void onSuccess(ApiResult<String> bean) {
                super.onSuccess(bean);
                // In this branch the server message is shown through showError; the onCached
                // branch below shows the success toast and dispatches task completion.
                hideDialog();
                ToastUtil.getInstance().showError(bean.msg);
            }

            @Override
            public void onCached(ApiResult<String> bean) {
                super.onCached(bean);
                ToastUtil.getInstance().show("上传成功");
                TaskListenerManager.getInstance().dispatchTaskDone();
                hideDialog();
            }
        });
    }

    /**
     * Returns the path of a watermarked copy in the mark directory, reusing an existing file of
     * the same name without redrawing it. The image gets the watermark icon and a text banner. If
     * the resulting bitmap is null, the original path is returned and nothing is written.
     */
    private String addWatermark(final String filePath) {

        File file = new File(filePath);

        String downloadPath = PluginPaths.getMarkPath(activity, false);

        String newPath = downloadPath + File.separator + file.getName();

        if (new File(newPath).exists()) {
            return newPath;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        bitmap = BitmapUtils.addWatermark(bitmap, watermark);
        bitmap = BitmapUtils.addTextBanner(bitmap, LanguageManager.getInstance().getStrings().mTextWaterMark, 0xFF333333, ScreenMetrics.getInstance().dpToPx(11.0F), 0xFFFFFFFF, false, 70);

        if (bitmap != null) {
            FileUtils.saveBitmap(newPath, bitmap);
            try {
                // The bitmap is recycled after saving to free its pixel memory; any exception from
                // that call is only printed.
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newPath;
        } else {
            return filePath;
        }
    }

    public void startUpload(boolean single, String toolId, String moduleName, String description, List<ModuleCategory> checkedCategoryBeans, String code) {

        // Unless single is set, fewer than two entries means only the placeholder is present, so
        // no real photo was chosen.
        if (!single && (selectedPhotos == null || selectedPhotos.isEmpty() || selectedPhotos.size() < 2)) {
            ToastUtil.getInstance().show("请上传图片~");
            return;
        }

        StringBuilder categoryBuilder = new StringBuilder();
        for (ModuleCategory category : checkedCategoryBeans) {
            categoryBuilder.append(",").append(category.commonCategoryId);
        }

        // Each id is prefixed with a comma and the first character is then removed. Ids 3 and 7
        // give ",3,7" and then "3,7"; no categories give "", because delete clamps its end to the
        // empty length.
        this.categoryIds = categoryBuilder.delete(0, 1).toString();

        this.description = description;

        this.moduleName = moduleName;
        this.code = code;
        this.toolId = toolId;

        showBusyTip();
        // buildUploadBean must run after the assignments above, because it copies moduleName,
        // description and categoryIds.
        buildUploadBean();
        fetchUploadedUrls();
    }

    private void fetchUploadedUrls() {

        AsyncLoadTask<List<String>> loadTask = new AsyncLoadTask<List<String>>() {
            @Override
            public void doInBackground() {
                List<String> realPaths = new ArrayList<>();

                List<String> indexList = dataList;
                Map<String, String> resultMap = results;
                //按原始顺序取出结果，保证路径顺序正确
                for (String index : indexList) {
                    realPaths.add(resultMap.get(index));
                }
                publishResult(realPaths);
            }

            @Override
            public boolean shouldShowLoading() {
                return true;
            }
        };

        // A new empty list is passed to the task as its data; the join in onSuccess turns an empty
        // result into "".
        List<String> paths = new ArrayList<>();
        loadTask.attach(activity);
        loadTask.setData(paths);
        loadTask.setCallback(new LoadCallback<List<String>>() {
            @Override
            public void onError(String error) {
                ToastUtil.getInstance().showError(error);
                hideDialog();
                dismissProgress();
            }

            @Override
            public void onSuccess(List<String> result) {

                StringBuilder realPaths = new StringBuilder();
                if (!result.isEmpty()) {

                    for (int i = 0; i < result.size(); i++) {
                        realPaths.append(result.get(i)).append(",");
                    }
                }

                uploadedUrls = realPaths.length() > 0 ? realPaths.substring(0, realPaths.length() - 1) : "";

                postUploadTask();
            }
        });

        loadTask.start();
    }

    private void postUploadTask() {
        // 在子线程中执行耗时操作
        ThreadPool.getInstance().executeCached(this::uploadPhotos);
    }

    /**
     * Maps the form values onto the task: userAgent takes moduleName, referer takes description
     * and filePath takes categoryIds.
     */
    private void buildUploadBean() {

        String packageName = PluginApplication.getIns().getPackageName();

        uploadBean = new PluginInstallTask(packageName);
        uploadBean.activity = activity;
        uploadBean.appName = packageName;
        uploadBean.sourceStream = ArchiveType.TYPE_DOWN;
        uploadBean.userAgent = moduleName;
        uploadBean.referer = description;
        uploadBean.filePath = categoryIds;
        uploadBean.tempPath = this.extra;
    }

    private void dismissProgress() {
        // Closes dialogs through DialogManager for this activity; it is used when the preview,
        // token or URL steps fail.
        DialogManager.getInstance().dismissAllSafely(activity);
    }

    /**
     * Forwards to zipAndUpload; uploadPhotos schedules it through postTask.
     */
    private void startZipUpload(List<String> filePaths) {

        zipAndUpload(filePaths);
    }

    private void hideDialog() {
        NoticeDialog.showNotice(activity);
    }
}
