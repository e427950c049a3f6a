/*
 * Drives a module upload: it keeps the selected photos, and validateAndSubmit starts a chain of
 * asynchronous steps, each begun from the previous step's success callback. The optional archive
 * file is uploaded first (URLs into archiveUrls). The photos are then copied under a lock off the
 * main thread, compressed and uploaded (URLs into imageUrls), followed by an optional archive-file
 * and cover pair. Finally uploadArchive either posts an ArchiveShareAdd request or enqueues the
 * PluginInstallTask built earlier. Upload-step failures show the error and call abortUpload; the
 * photo listener is registered in lazyLoad and removed in onDestroy.
 */
package app.module.upload;

import app.archive.ArchiveType;
import app.archive.listener.ArchiveListenerAdapter;
import app.archive.pack.ArchiveUploadPlanner;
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
import app.listener.notify.NotifyListenerManager;
import app.listener.photo.PhotoListenerManager;
import app.network.base.CallbackDispatcher;
import app.network.load.AsyncLoadTask;
import app.network.load.LoadCallback;
import app.page.ApiResult;
import app.tool.request.ArchiveShareAdd;
import app.ui.base.BaseListPresenter;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleUploadPresenter extends BaseListPresenter<PhotoListView> implements PhotoListenerManager.PhotoListener {
    private static final boolean DEBUG = false;

    /**
     * Guarded by its own monitor; after onPhotosChanged it holds the reported photos followed by
     * one placeholder entry with type 2 and an empty filePath.
     */
    private ArrayList<PhotoBean> selectedPhotos = new ArrayList<>();

    /**
     * Icon bitmap loaded in lazyLoad and drawn onto photos by compressPhoto.
     */
    private Bitmap watermark;
    /**
     * Local archive path set through setArchive; it is required when supportChooseFile is true,
     * and its length is sent with the share request.
     */
    private String zipFilePath;
    /**
     * Built in createUploadTask during validateAndSubmit; uploadArchive fills in fileName and
     * enqueues it when supportChooseFile is false.
     */
    private PluginInstallTask uploadTask;
    private String moduleName;
    private String description;
    private String categoryIds;
    private boolean supportChooseFile;
    /**
     * Comma-joined URLs returned by the photo upload step, e.g. "u1,u2".
     */
    private String imageUrls;
    /**
     * Comma-joined URLs from the archive upload in uploadPhotoList; empty when no file was chosen.
     */
    private String archiveUrls;
    /**
     * When empty, uploadPhotoBatch skips the archive-file and cover steps and goes straight to
     * uploadArchive.
     */
    private String coverImagePath;
    private String archiveUploadPath;
    private String coverImageUrl;
    private String archiveFileUrl;
    private String positionNames;
    private String author;

    /**
     * Set by setArchive; a value above 1 makes submitToServer send singleton type 2.
     */
    private int archiveSize = 0;

    private void uploadImages(final List<String> uploadList) {
        uploadImageList(uploadList);
    }

    /**
     * Copies the non-empty file paths under the list lock, so the trailing placeholder is skipped
     * and later changes from onPhotosChanged cannot alter the copy; the upload is then handed to
     * postTask.
     */
    private void collectPhotoPaths() {
        final List<String> uploadList = new ArrayList<>();
        synchronized (selectedPhotos) {
            for (PhotoBean bean : selectedPhotos) {
                if (TextUtils.isEmpty(bean.filePath)) {
                    continue;
                }
                uploadList.add(bean.filePath);
            }
        }
        postTask(() -> uploadImages(uploadList));
    }

    private void showUploadBusyToast() {
        NoticeDialog.showNoticeText(activity, "文件上传中，请稍后~");
    }

    /**
     * Compresses each path into the mark directory through ImageCompressor, whose listener passes
     * the resulting list to uploadPhotoBatch.
     */
    @SuppressWarnings("unchecked")
    private void uploadImageList(List<String> imagePathList) {
        String dir = PluginPaths.getMarkPath(activity, false);
        ImageCompressor linkedList = new ImageCompressor(imagePathList, dir);
        linkedList.setListener((List<String> b) -> uploadPhotoBatch(b));
        linkedList.compressAll(activity);
    }

    /**
     * Final step of the chain. With a chosen file, the metadata goes straight to the server.
     * Otherwise the task scheduled earlier gets the image URLs as its fileName, an error listener
     * that aborts on failure and the upload status, and is then enqueued.
     */
    private void uploadArchive() {
        if (supportChooseFile) {
            submitToServer();
        } else {
            uploadTask.fileName = imageUrls;
            uploadTask.errorListener = new ArchiveListenerAdapter() {
                @Override
                public void onFail() throws RemoteException {
                    super.onFail();
                    ModuleUploadPresenter.this.abortUpload();
                }
            };
            uploadTask.statusCallback = ArchiveType.TYPE_UPLOAD;
            ArchiveUploadPlanner.getInstance().enqueue(uploadTask);
        }
    }

    /**
     * Builds the share request from the values stored by validateAndSubmit and the URLs gathered
     * by the upload steps.
     */
    private void submitToServer() {
        ArchiveShareAdd shareAdd = new ArchiveShareAdd();
        shareAdd.setArchiveFile(archiveUrls);
        // File.length() gives 0 if the path does not exist.
        shareAdd.setArchiveSize(new File(zipFilePath).length());
        shareAdd.fillPackageInfo(PluginApplication.getIns().getPackageName());
        shareAdd.setCategoryIds(categoryIds);
        shareAdd.setStandbyVals(positionNames);
        shareAdd.setImageUrls(imageUrls);
        // Example: archiveSize 3 gives type 2; archiveSize 1 or 0 gives type 1.
        shareAdd.setSingletonType(archiveSize > 1 ? 2 : 1);
        shareAdd.setArchiveName(moduleName);
        shareAdd.setDescription(description);
        shareAdd.setAuthor(author);
        // onSuccess shows the response message through showError, while the success toast, temp
        // directory deletion and change notification happen only in onCached; each of the three
        // callbacks calls dismissLoading.
        sendRequest(shareAdd, new CallbackDispatcher<String>() {
            @Override
            public void onSuccess(ApiResult<String> bean) {
                ToastUtil.getInstance().showError(bean.msg);
                dismissLoading();
            }

            @Override
            public void onFinish(ApiResult<String> bean) {
                super.onFinish(bean);
                dismissLoading();
            }

            @Override
            public void onCached(ApiResult<String> bean) {
                ToastUtil.getInstance().showToast("上传成功");
                deleteTempDirectory();
                dismissLoading();
                NotifyListenerManager.getInstance().dispatchNotify();
            }
        });
    }

    private void uploadPhotoList() {
        // Each key is looked up in the task's results map, and the values are published in key
        // order.
        AsyncLoadTask<List<String>> loadTask = new AsyncLoadTask<List<String>>() {
            @Override
            public void doInBackground() {
                final List<String> list = new ArrayList<>();
                for (String key : keys) {
                    list.add((String) results.get(key));
                }
                publishResult(list);
            }

            @Override
            public boolean shouldShowLoading() {
                return true;
            }
        };

        // Only the chosen archive is uploaded here; without supportChooseFile the key list stays
        // empty.
        List<String> uploadList = new ArrayList<>();
        if (supportChooseFile) {
            uploadList.add(zipFilePath);
        }

        loadTask.setContext(activity);
        loadTask.setKeys(uploadList);
        loadTask.setCallback(new LoadCallback<List<String>>() {
            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showError(errMsg);
                abortUpload();
            }

            @Override
            public void onSuccess(List<String> strings) {
                // Appends a comma after each entry and then cuts the last character: ["a","b"]
                // builds "a,b," and yields "a,b"; an empty list yields "".
                StringBuilder stringBuilder = new StringBuilder();
                if (!strings.isEmpty()) {
                    for (int index = 0; index < strings.size(); ++index) {
                        stringBuilder.append(strings.get(index));
                        stringBuilder.append(",");
                    }
                }

                archiveUrls = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                // Photos are collected only after the archive upload has succeeded.
                collectPhotosAsync();
            }
        });

        loadTask.execute();
    }

    private void uploadPhotoBatch(List<String> uploadList) {
        AsyncLoadTask<List<String>> loadTask = new AsyncLoadTask<List<String>>() {
            @Override
            public void doInBackground() {
                final List<String> list = new ArrayList<>();
                for (String key : keys) {
                    list.add((String) results.get(key));
                }
                publishResult(list);
            }

            @Override
            public boolean shouldShowLoading() {
                return false;
            }
        };

        loadTask.setContext(activity);
        loadTask.setKeys(uploadList);
        loadTask.setCallback(new LoadCallback<List<String>>() {
            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showError(errMsg);
                abortUpload();
            }

            @Override
            public void onSuccess(List<String> strings) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!strings.isEmpty()) {
                    for (int index = 0; index < strings.size(); ++index) {
                        stringBuilder.append(strings.get(index));
                        stringBuilder.append(",");
                    }
                }

                // Same join as in uploadPhotoList, stored as the image URL list.
                imageUrls = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                onImagesUploaded();

                // Without a cover path the chain ends here; otherwise it runs archive file, then
                // cover image, then uploadArchive.
                if (TextUtils.isEmpty(coverImagePath)) {
                    uploadArchive();
                    return;
                }

                uploadArchiveFile();
            }
        });

        loadTask.execute();
    }

    private void uploadCoverImage() {
        AsyncLoadTask<String> loadTask = new AsyncLoadTask<String>() {
            @Override
            public void doInBackground() {
                // With no key, the task publishes an empty string instead of reading results.
                String filePath = keys.isEmpty() ? "" : (String) results.get(keys.get(0));
                publishResult(filePath);
            }

            @Override
            public boolean shouldShowLoading() {
                return true;
            }
        };

        loadTask.setContext(activity);
        loadTask.setKey(coverImagePath);
        loadTask.setCallback(new LoadCallback<String>() {
            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showError(errMsg);
                abortUpload();
            }

            @Override
            public void onSuccess(String strings) {
                // The cover URL is stored before the final step runs.
                coverImageUrl = strings;
                uploadArchive();
            }
        });

        loadTask.execute();
    }

    private void uploadArchiveFile() {
        AsyncLoadTask<String> loadTask = new AsyncLoadTask<String>() {
            @Override
            public void doInBackground() {
                String filePath = keys.isEmpty() ? "" : (String) results.get(keys.get(0));
                publishResult(filePath);
            }

            @Override
            public boolean shouldShowLoading() {
                return false;
            }
        };

        loadTask.setContext(activity);
        loadTask.setKey(archiveUploadPath);
        loadTask.setCallback(new LoadCallback<String>() {
            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showError(errMsg);
                abortUpload();
            }

            @Override
            public void onSuccess(String strings) {
                // The archive-file URL is stored, and the cover step follows it.
                archiveFileUrl = strings;
                uploadCoverImage();
            }
        });

        loadTask.execute();
    }

    /**
     * Returns a watermarked copy in the mark directory, named after the source file, e.g.
     * a/b/p.jpg becomes <markDir>/p.jpg; an existing file of that name is returned without
     * decoding.
     */
    private String compressPhoto(String photoPath) {
        // 如果已经压缩过不再重新压缩
        File source = new File(photoPath);
        String outputDirectory = PluginPaths.getMarkPath(activity, false);
        String outputName = outputDirectory + File.separator + source.getName();
        File compress = new File(outputName);
        if (compress.exists()) {
            return outputName;
        }

        // Decodes the full image, draws the watermark icon, then adds a text banner with the
        // localized watermark string at 11dp converted to pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        bitmap = BitmapUtils.addWatermark(bitmap, watermark);
        String strings = LanguageManager.getInstance().getStrings().mTextWaterMark;
        bitmap = BitmapUtils.addTextBanner(bitmap, strings, 0xff333333, ScreenMetrics.getInstance().dpToPx(11.0F), 0xffffffff, false, 70);
        // If the bitmap is null, nothing is saved and the original path is returned.
        if (bitmap != null) {
            FileUtils.saveBitmap(outputName, bitmap);
            try {
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return outputName;
        }
        return photoPath;
    }

    /**
     * Uses the current package name and maps the form values onto the task: moduleName to
     * userAgent, description to referer, categoryIds to filePath and positionNames to tempPath.
     */
    private void createUploadTask() {
        String packageName = PluginApplication.getIns().getPackageName();
        uploadTask = new PluginInstallTask(packageName);
        uploadTask.activity = activity;
        uploadTask.appName = packageName;
        uploadTask.sourceStream = ArchiveType.TYPE_DOWN;
        uploadTask.userAgent = moduleName;
        uploadTask.referer = description;
        uploadTask.filePath = categoryIds;
        uploadTask.tempPath = positionNames;
        uploadTask.author = author;
        // Without a chosen file, the task is scheduled now and enqueued later in uploadArchive,
        // once imageUrls is known.
        if (!supportChooseFile) {
            ArchiveUploadPlanner.getInstance().schedule(uploadTask);
        }
    }

    /**
     * Called from each load task's onError and from the archive task's onFail; it dismisses all
     * dialogs of the activity.
     */
    private void abortUpload() {
        DialogManager.getInstance().dismissAllSafely(activity);
    }

    private void dismissLoading() {
        NoticeDialog.showNotice(activity);
    }

    /**
     * Runs collectPhotoPaths on the cached thread pool, so the lock is not taken on the callback
     * thread.
     */
    private void collectPhotosAsync() {
        ThreadPool.getInstance().executeCached(() -> collectPhotoPaths());
    }

    /**
     * Removes the temporary zip directory after a cached success.
     */
    private void deleteTempDirectory() {
        FileUtils.deleteRecursively(new File(PluginPaths.getTmpZipPath(activity, true)));
    }

    //---------------------------------提供给外部的方法---------------------------------
    public void setArchive(String zipArchiveFilePath, int archiveSize) {
        // Needed before validateAndSubmit when a file is chosen; otherwise validation stops with a
        // toast.
        this.zipFilePath = zipArchiveFilePath;
        this.archiveSize = archiveSize;
    }

    @Override
    public void onPhotosChanged(PhotoBean... photoList) {
        // Replaces the whole selection and appends the placeholder under the same lock that
        // collectPhotoPaths uses.
        synchronized (selectedPhotos) {
            selectedPhotos.clear();
            Collections.addAll(selectedPhotos, photoList);
            // 末尾追加"添加"图标
            PhotoBean addBean = new PhotoBean();
            addBean.type = 2;
            addBean.filePath = "";
            selectedPhotos.add(addBean);
        }
        // The view receives the live list, not a copy.
        model.onPhotosLoaded(selectedPhotos);
    }

    /**
     * Validates the form, stores its values, builds the upload task and starts the chain with
     * uploadPhotoList.
     */
    public void validateAndSubmit(String moduleName, String description, List<ModuleCategory> checkedCategoryBeans, List<ModuleCategory> checkedPositionBeans,
                                  List<String> checkedPosition, boolean archivePositionIsImage, boolean supportChooseFile, String author) {
        // A size under 2 means there is no real photo besides the trailing placeholder, or no
        // photo event has arrived yet.
        if (selectedPhotos == null || selectedPhotos.isEmpty() || selectedPhotos.size() < 2) {
            ToastUtil.getInstance().showToast("请上传图片~");
            return;
        }
        this.supportChooseFile = supportChooseFile;
        if (supportChooseFile && TextUtils.isEmpty(zipFilePath)) {
            ToastUtil.getInstance().showToast("请选择模组文件~");
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (ModuleCategory category : checkedCategoryBeans) {
            builder.append(",");
            builder.append(category.categoryId);
        }
        // Each id gets a leading comma and the first character is removed: ids 3 and 7 give "3,7";
        // an empty list gives "", since delete clamps its end to the length.
        this.categoryIds = builder.delete(0, 1).toString();

        this.description = description;
        this.moduleName = moduleName;

        StringBuilder tmp = new StringBuilder();
        // Image positions are joined from the plain strings; otherwise they are joined from the
        // category names of checkedPositionBeans.
        if (archivePositionIsImage) {
            for (String str : checkedPosition) {
                if (tmp.length() > 0) {
                    tmp.append(",");
                }
                tmp.append(str);
            }
            this.positionNames = tmp.toString();
        } else {
            for (ModuleCategory cate : checkedPositionBeans) {
                tmp.append(",");
                tmp.append(cate.categoryName);
            }
            this.positionNames = tmp.delete(0, 1).toString();
        }

        // The busy notice is shown only when a file upload is part of the chain.
        if (this.supportChooseFile) {
            showUploadBusyToast();
        }

        this.author = author;
        // The task must exist before the chain starts, because uploadArchive reads it.
        createUploadTask();
        uploadPhotoList();
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // The watermark must be loaded before any compressPhoto call.
        watermark = IconCache.getInstance().waterMarkIcon().getBitmap();
        PhotoListenerManager.getInstance().register(this);
    }

    /**
     * Returns the live list, placeholder included, which onPhotosChanged mutates under its lock.
     */
    public ArrayList<PhotoBean> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no photo events reach a destroyed presenter.
        PhotoListenerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Called after imageUrls is set and before the cover branch; it does nothing.
     */
    private void onImagesUploaded() {}
}
