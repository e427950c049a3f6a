/*
 * Collects a mod's upload form, checks it, and then runs a chain of asynchronous uploads in which
 * each success callback starts the next step. The order is: the archive zip (only when file
 * choosing is on), then the photos (compressed off the calling thread first), then, if
 * mVideoFilePath is set, the video cover and the video. The chain ends in submit(). The steps pass
 * their results through instance fields: the form values stored by checkSubmit and the URL strings
 * each upload writes. loadData registers this presenter for photo choices and onDestroy
 * unregisters it. Each upload failure shows the error as a toast and dismisses the dialog through
 * closeArchiveUploadingDlg.
 */
package com.norvarix.plugin.feature.presenter.up;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.up.UploadModel;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolUploadArchive;
import com.norvarix.plugin.core.network.upload.IPostCommonListener;
import com.norvarix.plugin.core.network.upload.PostCommonSubjectBase;
import com.norvarix.plugin.feature.dlg.common.DlgArchiveLoading;
import com.norvarix.plugin.feature.observer.photo.OnPhotoChoiceObserver;
import com.norvarix.plugin.feature.observer.upload.OnArchiveUploadObserver;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.helper.CompressHelper;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.action.upload.NormalArchiveUploadHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.archive.SimpleOnArchiveActionListener;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.CacheUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Receives the user's photo picks through OnPhotoChoiceObserver and pushes the refreshed list to
 * the model.
 */
public class UploadPresenter extends IPresenterImp<UploadModel>
        implements OnPhotoChoiceObserver.OnPhotoChoiceAction {

    /**
     * 是否添加水印
     */
    private static final boolean WATER_MARK = false;

    /**
     * 上传的文件压缩包路径
     */
    private String mZipArchiveFilePath;

    /**
     * 压缩包大小
     */
    private int mArchiveSize;

    /**
     * Loaded in loadData and drawn centred on a photo by addWaterMark.
     */
    private Bitmap mWaterMark1;

    /**
     * After any onPhotoChoice this ends with one placeholder entry with an empty filePath, so it
     * holds one more item than the user picked.
     */
    private ArrayList<PhotoBean> mPhotoListSelected = new ArrayList<>();

    /**
     * 模组名称
     */
    private String mModuleName;

    /**
     * 描述
     */
    private String mDescription;

    /**
     * 上传分类
     */
    private String mCategorys;

    /**
     * 上传位置
     */
    private String mPositions;

    private String mAuthor;
    /**
     * Copy of checkSubmit's supportChooseFile. It decides whether the zip is uploaded, which
     * loading UI is shown and which submit path runs.
     */
    private boolean chooseFile;
    /**
     * Created by buildArchiveInfo and finished by submit on the non-file path.
     */
    private ArchiveActionBean archiveActionBean;

    /**
     * 上传成功的路径
     */
    private String mQiniuArchives;
    /**
     * Comma-joined results of the photo upload, in the same order as the compressed paths.
     */
    private String mPics;
    private String mQiniuVideo;
    private String mQiniuVideoCover;

    /**
     * video file path
     */
    private String mVideoFilePath;
    /**
     * video cover path
     */
    private String mVideoCoverFilePath;

    /**
     * Must be paired with onDestroy, which removes the listener added here.
     */
    @Override
    public void loadData() {
        super.loadData();
        mWaterMark1 = BitmapUtils.getIns().getIconWaterMark1().getBitmap();
        OnPhotoChoiceObserver.getInst().addListener(this);
    }

    /**
     * Needs to run before checkSubmit when file choosing is on, or validation stops at the
     * missing-file toast. archiveSize later selects the module type.
     */
    public void setArchiveInfo(String zipArchiveFilePath, int archiveSize) {
        mZipArchiveFilePath = zipArchiveFilePath;
        mArchiveSize = archiveSize;
    }

    /**
     * Validates the form, turns the checked lists into comma-separated strings stored in fields,
     * and starts the upload chain. It returns early after a toast if validation fails.
     */
    public void checkSubmit(String moduleName, String des, List<EntityCategoryBean> checkedCategoryBeans,
                            List<EntityCategoryBean> checkedPositionBeans, List<String> checkedPosition,
                            boolean archivePositionIsImage, boolean supportChooseFile, String author) {
        // Because of the trailing placeholder, a size of at least 2 means at least one real photo.
        // For example, picking one photo gives size 2 and passes.
        if (null == mPhotoListSelected || mPhotoListSelected.isEmpty() || mPhotoListSelected.size() < 2) {
            ToastUtils.getIns().showShortToast("请上传图片~");
            return;
        }

        chooseFile = supportChooseFile;

        if (supportChooseFile) {
            if (TextUtils.isEmpty(mZipArchiveFilePath)) {
                ToastUtils.getIns().showShortToast("请选择模组文件~");
                return;
            }
        }

        StringBuilder category = new StringBuilder();
        for (EntityCategoryBean bean : checkedCategoryBeans) {
            category.append(",");
            category.append(bean.categoryId);
        }

        // Every id is written with a leading comma, and deleting index 0 drops the first one, so
        // ids 3 and 7 give ",3,7" and then "3,7". An empty list gives "" because delete clamps its
        // end to the length.
        mCategorys = category.delete(0, 1).toString();
        mDescription = des;
        mModuleName = moduleName;

        StringBuilder positions = new StringBuilder();
        // When positions are images, plain names are joined with a separator only between items.
        // Otherwise the category names are joined the same way as the category ids.
        if (archivePositionIsImage) {
            for (String name : checkedPosition) {
                if (positions.length() > 0) {
                    positions.append(",");
                }
                positions.append(name);
            }
            mPositions = positions.toString();
        } else {
            for (EntityCategoryBean bean : checkedPositionBeans) {
                positions.append(",");
                positions.append(bean.categoryName);
            }
            mPositions = positions.delete(0, 1).toString();
        }

        // On the non-file path, progress is shown by NormalArchiveUploadHelper in buildArchiveInfo
        // instead.
        if (chooseFile) {
            showDlgLoading();
        }
        mAuthor = author;

        // The bean must exist before the chain starts, because submit fills in its remaining
        // fields.
        buildArchiveInfo();
        uploadArchiveZip();
    }

    /**
     * Copies the form fields into a fresh ArchiveActionBean for this app's package. submit later
     * sets actionEnum separately from the actionType set here.
     */
    private void buildArchiveInfo() {
        String packageName = PluginApplication.getIns().getPackageName();
        archiveActionBean = new ArchiveActionBean(packageName);
        archiveActionBean.context = mContext;
        archiveActionBean.packageName = packageName;
        archiveActionBean.actionType = ArchiveActionEnum.TYPE_DOWN;
        archiveActionBean.archiveName = mModuleName;
        archiveActionBean.archiveDesc = mDescription;
        archiveActionBean.categorys = mCategorys;
        archiveActionBean.positions = mPositions;
        archiveActionBean.author = mAuthor;
        if (!chooseFile) NormalArchiveUploadHelper.getIns().showUploadingProgress(archiveActionBean);
    }

    private void closeArchiveUploadingDlg() {
        DlgManagerHelper.getIns().dismissDialog(mContext);
    }

    /**
     * compress photo and upload
     */
    private void compressAndUploadPhoto() {
        // Builds the path list off the calling thread, skipping entries with empty paths such as
        // the placeholder, then hands it back through post to start compression.
        CachedThreadPool.getIns().executeCached(() -> {
            List<String> mUploadPendingList = new ArrayList<>();
            for (PhotoBean item : mPhotoListSelected) {
                if (TextUtils.isEmpty(item.filePath)) {
                    continue;
                }
                mUploadPendingList.add(item.filePath);
            }
            post(() -> startCompress(mUploadPendingList));
        });
    }

    /**
     * upload archive zip
     */
    private void uploadArchiveZip() {
        // submitBaseInfo maps each local path in mBitmapList through noPreMap to its upload
        // result, keeping the input order. The zip is sent as a file-type upload.
        PostCommonSubjectBase<List<String>> postCommonSubjectBase = new PostCommonSubjectBase<List<String>>() {

            @Override
            public void submitBaseInfo() {
                List<String> result = new ArrayList<>();
                List<String> temp = this.mBitmapList;
                Map<String, String> tempMap = this.noPreMap;
                for (String o : temp) {
                    result.add(tempMap.get(o));
                }
                notifyPostDone(result);
            }

            @Override
            protected boolean isUploadTypeFile() {
                return true;
            }
        };

        List<String> mUploadList = new ArrayList<>();
        // When file choosing is off the list stays empty, so an empty result list leaves
        // mQiniuArchives as "".
        if (chooseFile) mUploadList.add(mZipArchiveFilePath);
        postCommonSubjectBase.setContext(mContext);
        postCommonSubjectBase.setBitmapList(mUploadList);
        postCommonSubjectBase.setListener(new IPostCommonListener<List<String>>() {
            @Override
            public void onPostDone(List<String> strings) {
                StringBuilder sb = new StringBuilder();
                if (!strings.isEmpty()) {
                    for (int i = 0; i < strings.size(); i++) {
                        sb.append(strings.get(i));
                        sb.append(",");
                    }
                }
                // Joins with a trailing comma and then cuts the last character, so ["a","b"] gives
                // "a,b,", which becomes "a,b".
                mQiniuArchives = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

                // The photos go up only after the zip step reports done, which keeps the steps in
                // sequence.
                compressAndUploadPhoto();
            }

            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeArchiveUploadingDlg();
            }
        });
        postCommonSubjectBase.upload();
    }

    /**
     * compress photos, then upload them
     */
    private void startCompress(List<String> imagePathList) {
        // Compressed copies are written into the same cache directory that addWaterMark uses.
        String compressDir = CacheUtils.getWaterMarkPath(mContext, false);
        CompressHelper compressHelper = new CompressHelper(imagePathList, compressDir);
        // CompressHelper calls back with the compressed paths, and those paths, not the originals,
        // are uploaded.
        compressHelper.setAction(list -> uploadPhoto(list));
        compressHelper.start(mContext);
    }

    /**
     * upload photo
     */
    private void uploadPhoto(List<String> mUploadPendingList) {
        // Same path-to-result mapping as the zip upload, but sent as a non-file upload.
        PostCommonSubjectBase<List<String>> postCommonSubjectBase = new PostCommonSubjectBase<List<String>>() {

            @Override
            public void submitBaseInfo() {
                List<String> result = new ArrayList<>();
                List<String> temp = this.mBitmapList;
                Map<String, String> tempMap = this.noPreMap;
                for (String o : temp) {
                    result.add(tempMap.get(o));
                }
                notifyPostDone(result);
            }

            @Override
            protected boolean isUploadTypeFile() {
                return false;
            }
        };
        postCommonSubjectBase.setContext(mContext);
        postCommonSubjectBase.setBitmapList(mUploadPendingList);
        postCommonSubjectBase.setListener(new IPostCommonListener<List<String>>() {
            @Override
            public void onPostDone(List<String> strings) {
                StringBuilder sb = new StringBuilder();
                if (!strings.isEmpty()) {
                    for (int i = 0; i < strings.size(); i++) {
                        sb.append(strings.get(i));
                        sb.append(",");
                    }
                }
                mPics = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                deleteWaterMark();

                // With no video path the chain ends here. Otherwise it continues with the cover
                // upload, then the video, and only then submits.
                if (TextUtils.isEmpty(mVideoFilePath)) {
                    // submit
                    submit();
                } else {
                    // upload cover
                    uploadVideoCover();
                }
            }

            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeArchiveUploadingDlg();
            }
        });
        postCommonSubjectBase.upload();
    }

    /**
     * upload video cover
     */
    private void uploadVideoCover() {
        // Uploads the single file set by setUploadFilePath. The result is the mapped value of the
        // first entry, or "" when the list is empty.
        PostCommonSubjectBase<String> postCover = new PostCommonSubjectBase<String>() {

            @Override
            public void submitBaseInfo() {
                String result = "";
                if (!this.mBitmapList.isEmpty()) {
                    result = this.noPreMap.get(this.mBitmapList.get(0));
                }
                notifyPostDone(result);
            }
            @Override
            protected boolean isUploadTypeFile() {
                return false;
            }
        };

        postCover.setContext(mContext);
        postCover.setUploadFilePath(mVideoCoverFilePath);
        postCover.setListener(new IPostCommonListener<String>() {

            @Override
            public void onPostDone(String strings) {
                mQiniuVideoCover = strings;
                uploadVideo();
            }

            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeArchiveUploadingDlg();
            }
        });
        postCover.upload();
    }

    /**
     * upload video
     */
    private void uploadVideo() {
        // Same single-file mapping as the cover upload, but sent as a file-type upload.
        PostCommonSubjectBase<String> postCover = new PostCommonSubjectBase<String>() {

            @Override
            public void submitBaseInfo() {

                String result = "";
                if (!this.mBitmapList.isEmpty()) {
                    result = this.noPreMap.get(this.mBitmapList.get(0));
                }
                notifyPostDone(result);
            }
            @Override
            protected boolean isUploadTypeFile() {
                return true;
            }
        };

        postCover.setContext(mContext);
        postCover.setUploadFilePath(mVideoFilePath);
        postCover.setListener(new IPostCommonListener<String>() {

            @Override
            public void onPostDone(String strings) {
                mQiniuVideo = strings;
                submit();
            }

            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeArchiveUploadingDlg();
            }
        });
        postCover.upload();
    }

    /**
     * submit upload
     */
    private void submit() {
        // The file path posts its own request. The other path hands the bean to
        // NormalArchiveUploadHelper with a listener that only adds dialog cleanup on failure.
        if (chooseFile) {
            submitChooseFile();
        } else {
            OnArcListener listener = new SimpleOnArchiveActionListener() {
                @Override
                public void onFail() throws RemoteException {
                    super.onFail();
                    closeArchiveUploadingDlg();
                }
            };

            // Only the photo URLs are added here. The other archive fields were set in
            // buildArchiveInfo.
            archiveActionBean.pics = mPics;
            archiveActionBean.mOnArchiveActionListener = listener;
            archiveActionBean.actionEnum = ArchiveActionEnum.TYPE_UPLOAD;
            NormalArchiveUploadHelper.getIns().gotoUpload(archiveActionBean);
        }
    }

    private void submitChooseFile() {
        ProtocolUploadArchive protocol = new ProtocolUploadArchive();
        protocol.setArchiveFile(mQiniuArchives);
        // Reads the local zip's size. File.length returns 0 if the file no longer exists.
        protocol.setArchiveFileSize(new File(mZipArchiveFilePath).length());
        protocol.setGameInfo(PluginApplication.getIns().getPackageName());
        protocol.setCategorys(mCategorys);
        protocol.setStandbyValues(mPositions);
        protocol.setPics(mPics);
        // An archiveSize above 1 gives type 2 and anything else gives type 1, so 3 gives 2 while 1
        // or 0 gives 1.
        protocol.setModuleType(mArchiveSize > 1 ? 2 : 1);
        protocol.setArchiveName(mModuleName);
        protocol.setDescription(mDescription);
        protocol.setAuthorName(mAuthor);

        postRequest(protocol, new SimpleIProtocolListener<String>() {
            @Override
            public void onFailure(ResponseBean<String> bean) {
                ToastUtils.getIns().showLongToast(bean.msg);
                closeDlgLoading();
            }

            @Override
            public void onSuccess(ResponseBean<String> bean) {
                ToastUtils.getIns().showShortToast("上传成功");

                // Removes the whole temporary zip directory, but only after the server accepts the
                // upload.
                deleteArchiveFile();
                closeDlgLoading();

                OnArchiveUploadObserver.getInst().onArchiveUpload();
            }

            // The dialog is dismissed here as well as in onSuccess and onFailure, so it closes
            // whatever the outcome.
            @Override
            public void onFinish(ResponseBean<String> bean) {
                super.onFinish(bean);
                closeDlgLoading();
            }
        });
    }

    public ArrayList<PhotoBean> getPhotoListSelected() {
        return mPhotoListSelected;
    }

    @Override
    public void onPhotoChoice(PhotoBean... photoListSelected) {
        // Replaces any earlier selection rather than adding to it.
        mPhotoListSelected.clear();
        Collections.addAll(mPhotoListSelected, photoListSelected);

        // A type-2 entry with an empty path is added at the end. It is skipped during compression
        // and counted by the photo check in checkSubmit.
        PhotoBean photoBean = new PhotoBean();
        photoBean.type = 2;
        photoBean.filePath = "";
        mPhotoListSelected.add(photoBean);

        // 刷新数据
        mIModelImp.refreshPic(mPhotoListSelected);
    }

    /**
     * 给图片添加水印，并保存
     *
     * @param filePath
     * @return 水印图片的文件路径
     */
    private String addWaterMark(String filePath) {
        File file = new File(filePath);
        // The output is keyed only by file name, so two photos with the same name share one cached
        // watermark file. The second one returns early with the first one's image.
        String newPath = CacheUtils.getWaterMarkPath(mContext, false) + File.separator + file.getName();
        if (new File(newPath).exists()) {
            return newPath;
        }
        // The image is built in two layers: the watermark bitmap is centred on the decoded photo,
        // then the localized watermark text is drawn over it.
        Bitmap newBitmap = com.norvarix.plugin.utils.BitmapUtils.superposeBitmap(
                com.norvarix.plugin.utils.BitmapUtils.createCenterWaterMaskBitmap(BitmapFactory.decodeFile(filePath), mWaterMark1),
                StringUtils.getIns().getLanguageBean().mTextWaterMark, 0xff333333, DisplayUtils.getIns().dip2px(11.0F), 0xffffffff, false, 70);
        if (null != newBitmap) {
            boolean saved = FileUtils.saveBitmap(newPath, newBitmap);
            try {
                // Recycled right after saving, because only the file on disk is used from here on.
                newBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saved) {
                return newPath;
            }
        }
        // Falls back to the original path when the watermarked bitmap could not be built or saved.
        return filePath;
    }


    private void deleteWaterMark() {
    }

    /**
     * Deletes the directory returned by CacheUtils.getArchiveTmpZipPath, not just the single zip
     * at mZipArchiveFilePath.
     */
    private void deleteArchiveFile() {
        File file = new File(CacheUtils.getArchiveTmpZipPath(mContext, false));
        FileUtils.deleteDirectory(file);
    }

    /**
     * Used only on the file path. Failures earlier in the chain dismiss dialogs through
     * DlgManagerHelper instead.
     */
    private void showDlgLoading() {
        DlgArchiveLoading.show(mContext, "文件上传中，请稍后~");
    }

    private void closeDlgLoading() {
        DlgArchiveLoading.dismiss(mContext);
    }

    /**
     * Unregisters before the base teardown so no photo choice reaches a destroyed presenter.
     */
    @Override
    public void onDestroy() {
        OnPhotoChoiceObserver.getInst().removeListener(this);
        super.onDestroy();
    }
}
