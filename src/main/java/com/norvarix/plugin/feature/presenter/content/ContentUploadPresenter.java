/*
 * Runs the multi-step upload of a content post: an archive upload, photo compression and upload,
 * an optional video cover and video upload, and finally a ProtocolUploadContent request.
 * checkSubmit validates the input, stores the form fields and starts the chain. Each step's
 * success callback starts the next one, so the steps run strictly in sequence and pass their
 * results through instance fields such as mPics. Selected photos arrive through the
 * OnPhotoChoiceObserver listener, which loadData registers and onDestroy removes. A loading dialog
 * is shown at the start and closed on final success or on failure.
 */
package com.norvarix.plugin.feature.presenter.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.up.UploadModel;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolUploadContent;
import com.norvarix.plugin.core.network.upload.IPostCommonListener;
import com.norvarix.plugin.core.network.upload.PostCommonSubjectBase;
import com.norvarix.plugin.feature.dlg.common.DlgArchiveLoading;
import com.norvarix.plugin.feature.observer.content.OnContentUploadObserver;
import com.norvarix.plugin.feature.observer.photo.OnPhotoChoiceObserver;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.helper.CompressHelper;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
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

public class ContentUploadPresenter extends IPresenterImp<UploadModel> implements OnPhotoChoiceObserver.OnPhotoChoiceAction {


    /**
     * Current photo selection as replaced by onPhotoChoice. Its last entry is the empty-path
     * placeholder, which is skipped when the upload list is built.
     */
    private final ArrayList<PhotoBean> mPhotoListSelected = new ArrayList<>();
    private Bitmap mWaterMark1;
    private final static boolean WATER_MARK = false;//是否加水印

    private String mZipArchiveFilePath;
    /**
     * Comma-joined results of the archive upload, set in the success callback of uploadArchiveZip.
     */
    private String mQiniuArchives;
    /**
     * Local video and cover paths. When mVideoFilePath is empty, the chain skips both video steps
     * and submits right after the photos.
     */
    private String mVideoFilePath,mVideoCoverFilePath,mQiniuVideoCover,mQiniuVideo;
    private ArchiveActionBean archiveActionBean;
    private String mModuleName;
    private String mDescription;
    private String mPositions;
    /**
     * Comma-separated commonCategoryId values built in checkSubmit.
     */
    private String mCategorys;
    /**
     * Comma-joined uploaded photo references sent as pics in submit; empty when no photo was
     * uploaded.
     */
    private String mPics;
    private String code;

    private String toolId;

    @Override
    public void loadData() {
        // Loads the watermark bitmap used by addWaterMark and subscribes to photo choices;
        // onDestroy removes the subscription.
        super.loadData();
        mWaterMark1 = BitmapUtils.getIns().getIconWaterMark1().getBitmap();
        OnPhotoChoiceObserver.getInst().addListener(this);
    }

    public void checkSubmit(boolean isSingle, String toolId, String modelName, String description, List<EntityCategoryBean> checkedCategoryBeans,String code) {
        // Only multi-photo mode requires a photo. Because onPhotoChoice always appends a
        // placeholder, a size under 2 means no real photo is selected, so the method shows a toast
        // and stops before any field is stored.
        if(!isSingle) {
            if (mPhotoListSelected == null || mPhotoListSelected.isEmpty() || mPhotoListSelected.size() < 2) {
                ToastUtils.getIns().showShortToast("请上传图片~");
                return;
            }
        }

        // Each id is written with a leading comma and the first character is removed afterwards.
        // For example, ids 3 and 7 give ",3,7" and then "3,7". With no categories the builder
        // stays empty and delete(0, 1) leaves "".
        StringBuilder category = new StringBuilder();
        for(EntityCategoryBean bean : checkedCategoryBeans){
            category.append(",");
            category.append(bean.commonCategoryId);
        }
        mCategorys = category.delete(0, 1).toString();
        mDescription = description;
        mModuleName = modelName;
        this.code = code;
        this.toolId = toolId;

        // The dialog is shown before the first upload so that it covers the whole chain; the later
        // callbacks close it.
        showDlgLoading();

        // buildArchiveInfo must run first, because it reads the fields assigned just above.
        buildArchiveInfo();
        uploadArchiveZip();
    }

    /**
     * Copies the form fields stored by checkSubmit and the host package name into a new
     * ArchiveActionBean with action type TYPE_DOWN.
     */
    private void buildArchiveInfo(){
        String packageName = PluginApplication.getIns().getPackageName();
        archiveActionBean = new ArchiveActionBean(packageName);
        archiveActionBean.context = mContext;
        archiveActionBean.packageName = packageName;
        archiveActionBean.actionType = ArchiveActionEnum.TYPE_DOWN;

        archiveActionBean.archiveName = mModuleName;
        archiveActionBean.archiveDesc = mDescription;
        archiveActionBean.categorys = mCategorys;
        archiveActionBean.positions = mPositions;
    }

    private void closeArchiveUploadingDlg() {
        DlgManagerHelper.getIns().dismissDialog(mContext);
    }

    /**
     * Collects the photo paths on a CachedThreadPool thread, then posts back to continue. With no
     * path it submits with empty pics; otherwise it compresses the files first. For example, two
     * photos plus the placeholder yield two paths.
     */
    private void compressAndUploadPhoto() {
        CachedThreadPool.getIns().executeCached(() -> {
            List<String> mUploadPendingList = new ArrayList<>();
            for (PhotoBean item : mPhotoListSelected) {
                // Skips entries without a file, such as the trailing placeholder.
                if (item.filePath.isEmpty()) continue;
                mUploadPendingList.add(item.filePath);
            }
            if (mUploadPendingList.isEmpty()) post(() -> {
                mPics = "";
                submit();
            });
            else post(() -> startCompress(mUploadPendingList));
        });
    }

    /**
     * First step of the chain. It uploads the list given to setBitmapList as file uploads and, on
     * success, stores the joined result in mQiniuArchives and moves on to the photos.
     */
    private void uploadArchiveZip() {
        PostCommonSubjectBase<List<String>> postCommonSubjectBase = new PostCommonSubjectBase<List<String>>() {

            @Override
            public void submitBaseInfo() {
                List<String> result = new ArrayList<String>();
                for (String o : mBitmapList) {
                    String url = noPreMap.get(o);
                    result.add(url);
                }
                notifyPostDone(result);
            }

            @Override
            protected boolean isUploadTypeFile() {
                return true;
            }
        };

        List<String> mUploadList = new ArrayList<>();
        postCommonSubjectBase.setContext(mContext);
        postCommonSubjectBase.setBitmapList(mUploadList);
        postCommonSubjectBase.setListener(new IPostCommonListener<List<String>>() {
            @Override
            public void onPostDone(List<String> strings) {
                // Joins the results with commas and drops the last character. For example, [a, b]
                // gives "a,b," and then "a,b"; an empty list gives "".
                StringBuilder mStringBuilder = new StringBuilder();
                if (!strings.isEmpty()) {
                    for (int i = 0; i < strings.size(); i++) {
                        mStringBuilder.append(strings.get(i));
                        mStringBuilder.append(",");
                    }
                }
                mQiniuArchives = mStringBuilder.length() > 0 ? mStringBuilder.substring(0, mStringBuilder.length() - 1) : "";
                compressAndUploadPhoto();
            }

            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeDlgLoading();
                closeArchiveUploadingDlg();
            }
        });

        postCommonSubjectBase.upload();
    }

    /**
     * Compresses the chosen images into the watermark cache directory. When it finishes,
     * CompressHelper calls uploadPhoto with the resulting path list.
     */
    private void startCompress(List<String> imagePathList) {
        final String compressDir = CacheUtils.getWaterMarkPath(mContext, false);
        CompressHelper compressHelper = new CompressHelper(imagePathList, compressDir);
        compressHelper.setAction(this::uploadPhoto);
        compressHelper.start(mContext);
    }

    /**
     * Uploads the compressed photos with the file-upload flag off and stores their comma-joined
     * references in mPics, using the same join as the archive step.
     */
    private void uploadPhoto(List<String> uploadList) {

        PostCommonSubjectBase<List<String>> postCommonSubjectBase =  new PostCommonSubjectBase<List<String>>() {

            @Override
            public void submitBaseInfo() {
                List<String> result = new ArrayList<>();
                for (String o : mBitmapList) {
                    String url = noPreMap.get(o);
                    result.add(url);
                }
                notifyPostDone(result);
            }

            @Override
            protected boolean isUploadTypeFile() {
                return false;
            }
        };

        postCommonSubjectBase.setContext(mContext);
        postCommonSubjectBase.setBitmapList(uploadList);
        postCommonSubjectBase.setListener(new IPostCommonListener<List<String>>() {
            @Override
            public void onPostDone(List<String> strings) {
                StringBuilder mStringBuilder = new StringBuilder();
                if (!strings.isEmpty()) {
                    for (int i = 0; i < strings.size(); i++) {
                        mStringBuilder.append(strings.get(i));
                        mStringBuilder.append(",");
                    }
                }
                mPics = mStringBuilder.length() > 0 ? mStringBuilder.substring(0, mStringBuilder.length() - 1) : "";
                deleteWaterMark();
                // Without a video the content is submitted now. Otherwise the cover and then the
                // video are uploaded before submit.
                if(TextUtils.isEmpty(mVideoFilePath))  submit();
                else uploadVideoCover();
            }

            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeDlgLoading();
            }
        });

        postCommonSubjectBase.upload();

    }
    /**
     * Uploads the single cover file. submitBaseInfo reports the reference for the first queued
     * path, or "" if there is none, and success continues with uploadVideo.
     */
    private void uploadVideoCover(){
        PostCommonSubjectBase<String> postCover = new PostCommonSubjectBase<String>() {
            @Override
            public void submitBaseInfo() {
                String result = "";
                if(!mBitmapList.isEmpty()){
                    result = noPreMap.get(mBitmapList.get(0));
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

            // On failure only the DlgManagerHelper dialog is dismissed, and the chain stops.
            @Override
            public void onPostFailed(String errMsg) {
                ToastUtils.getIns().showLongToast(errMsg);
                closeArchiveUploadingDlg();
            }
        });
        postCover.upload();
    }
    /**
     * Same pattern as the cover step, but as a file upload of mVideoFilePath. Success stores
     * mQiniuVideo and submits.
     */
    private void uploadVideo(){
        PostCommonSubjectBase<String> postCover = new PostCommonSubjectBase<String>() {
            @Override
            public void submitBaseInfo() {
                String result = "";
                if(!mBitmapList.isEmpty()){
                    result = noPreMap.get(mBitmapList.get(0));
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
     * Final step: sends the stored form fields and mPics in one ProtocolUploadContent request.
     * Success shows a toast, notifies OnContentUploadObserver subscribers and closes the dialog;
     * failure closes it and shows the server message.
     */
    private void submit() {
        ProtocolUploadContent uploadContent = new ProtocolUploadContent();
        uploadContent.setToolId(toolId);
        uploadContent.setArchiveName(mModuleName);
        uploadContent.setGameInfo(PluginApplication.getIns().getPackageName());
        uploadContent.setCategorys(mCategorys);
        uploadContent.setPics(mPics);
        uploadContent.setDescription(mDescription);
        uploadContent.setCode(code);
        postRequest(uploadContent, new SimpleIProtocolListener<String>() {
            @Override
            public void onSuccess(final ResponseBean<String> bean) {
                super.onSuccess(bean);
                ToastUtils.getIns().showShortToast("上传成功");
                OnContentUploadObserver.getInst().onContentUpload();
                closeDlgLoading();
            }

            @Override
            public void onFailure(ResponseBean<String> bean) {
                super.onFailure(bean);
                closeDlgLoading();
                ToastUtils.getIns().showLongToast(bean.msg);
            }
        });
    }


    /**
     * Returns the live list, not a copy, so changes made by the caller alter what gets uploaded.
     */
    public ArrayList<PhotoBean> getPhotoListSelected() {
        return mPhotoListSelected;
    }

    @Override
    public void onPhotoChoice(PhotoBean... beans) {
        mPhotoListSelected.clear();
        Collections.addAll(mPhotoListSelected, beans);
        // trailing "add picture" placeholder entry
        PhotoBean photoBean = new PhotoBean();
        photoBean.type = 2;
        photoBean.filePath = "";
        mPhotoListSelected.add(photoBean);
        mIModelImp.refreshPic(mPhotoListSelected);
    }

    /**
     * Returns the watermarked copy's path, or the original path if drawing or saving failed.
     */
    private String addWaterMark(String filePath) {
        File file = new File(filePath);
        String newPath = CacheUtils.getWaterMarkPath(mContext, false) + File.separator + file.getName();
        // An existing cached copy with the same file name is reused without redrawing, so
        // different sources that share a name get the same copy.
        if (new File(newPath).exists()) return newPath;
        Bitmap bitmap = com.norvarix.plugin.utils.BitmapUtils.createCenterWaterMaskBitmap(BitmapFactory.decodeFile(filePath),mWaterMark1);

        // Draws the localized watermark text over the centered image, using the given colors and
        // an 11dp text size converted to pixels.
        Bitmap btm = com.norvarix.plugin.utils.BitmapUtils.superposeBitmap(bitmap, StringUtils.getIns().getLanguageBean().mTextWaterMark, 0xFF333333, DisplayUtils.getIns().dip2px(11f), 0xFFFFFFFF, false, 70);

        if (btm != null) {
            boolean saved = FileUtils.saveBitmap(newPath,btm);
            // The bitmap is recycled once it has been written. A failure there is only logged, so
            // the saved path is still returned.
            try {
                btm.recycle();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (saved) return newPath;
        }
        return filePath;
    }

    private void deleteWaterMark() {
    }

    private void showDlgLoading() {
        DlgArchiveLoading.show(mContext, "文件上传中，请稍后~");
    }

    private void closeDlgLoading() {
        DlgArchiveLoading.dismiss(mContext);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so that no photo choice reaches a destroyed
        // presenter.
        OnPhotoChoiceObserver.getInst().removeListener(this);
        super.onDestroy();
    }
}
