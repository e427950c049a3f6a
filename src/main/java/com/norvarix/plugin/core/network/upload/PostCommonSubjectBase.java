/*
 * Uploads a list of file paths to Qiniu storage one at a time, then calls submitBaseInfo, which
 * subclasses override for the follow-up request. upload() checks whether any path is local; if one
 * is, it fetches an upload token, and uploadBitmap and uploadQiNiu then walk the list by index,
 * each completion callback starting the next index, so transfers never overlap. Results go into
 * map and noPreMap keyed by the original path, and getBitmapIds later turns them into ids.
 * Progress mixes a simulated 1%-per-100ms timer with the SDK's real progress, reported through
 * mListener as cumulative bytes.
 */
package com.norvarix.plugin.core.network.upload;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.norvarix.plugin.bean.request.HttpConstants;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.bean.upload.EntityCdnTokenBean;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.upload.ProtocolCdnGetFileUploadToken;
import com.norvarix.plugin.core.network.request.upload.ProtocolCdnGetImageUploadToken;
import com.norvarix.plugin.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * T is the type of the value passed to the listener's onPostDone through notifyPostDone.
 */
public class PostCommonSubjectBase<T> {
    public static final String MODULE_PATH_SHARE_RESOURCE = "frmres";
    private static final String TAG = PostCommonSubjectBase.class.getSimpleName();
    protected Context mContext;
    /**
     * 是否上传网络端的图片
     */
    protected boolean mIsNetBitmapList;
    /**
     * 上传文件的路径(选中的本地文件路径)
     */
    protected List<String> mBitmapList;
    /**
     * 文件路径 -> 上传后的地址(带域名)
     */
    protected HashMap<String, String> map = new HashMap<String, String>();
    /**
     * 文件路径 -> 上传后的key(不带域名)
     */
    protected HashMap<String, String> noPreMap = new HashMap<String, String>();
    /**
     * Key prefix from the token response; each local file's storage key is this prefix followed by
     * the file's MD5.
     */
    protected String mKeyPrefix;
    /**
     * 七牛给予的token
     */
    protected String mQiNiuToken;

    /**
     * 域名
     */
    protected String mDomain;
    /**
     * 上传监听器
     */
    protected IPostCommonListener<T> mListener;
    /**
     * 最近上传成功文件的key
     */
    protected String mFilePreViewUrl;

    /**
     * Set by cancelUpload and polled by the SDK's cancellation signal while a file uploads;
     * upload() clears it so a new run does not begin cancelled.
     */
    private boolean mIsUploadCancelled = false;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setUploadFilePath(String path) {
        mBitmapList = new ArrayList<String>();
        mBitmapList.add(path);
    }

    /**
     * 是否需要修改分片大小
     */
    protected boolean isNeedChangeChunkSize() {
        return true;
    }

    /**
     * 是否按文件类型获取上传token，默认为false
     */
    protected boolean isUploadTypeFile() {
        return false;
    }

    /**
     * Keeps the caller's list itself, not a copy, and the run reads it by index until the last
     * file finishes.
     */
    public void setBitmapList(List<String> bitmapIdList) {
        mBitmapList = bitmapIdList;
    }

    public void setListener(IPostCommonListener<T> listener) {
        mListener = listener;
    }

    /**
     * 当前文件的上传百分比
     */
    private int mPerBitmapPercent = 0;
    /**
     * 文件的总字节数
     */
    private long mUploadTotalSize;
    /**
     * 已经上传文件的总字节数
     */
    private long mCurrentUploadSize;

    /**
     * At most one simulated-progress timer is live; it is cancelled and nulled when real progress
     * reaches 95, when a file completes, and before the next file's timer starts.
     */
    private CountDownTimer mProgressCountDownTimer;

    /**
     * Picks one of three routes. Network-image mode and an empty or null list go straight to
     * submitBaseInfo; a list holding only URLs maps each URL to itself and also skips the token;
     * any local path triggers a token request, and the uploads start from its callback.
     */
    public void upload() {
        mIsUploadCancelled = false;
        // Both byte counters restart at zero so progress from an earlier run does not carry into
        // this one.
        mCurrentUploadSize = 0l;
        mUploadTotalSize = 0l;
        if (mIsNetBitmapList) {
            notifyPrePostInfo();
            submitBaseInfo();
        } else if (mBitmapList != null && !mBitmapList.isEmpty()) {
            // Runs before any upload so mUploadTotalSize is the denominator for every progress
            // report in this run.
            computeTotalSize();
            if (!checkNeedUploadBitmap()) {
                if (mBitmapList != null && !mBitmapList.isEmpty()) {
                    for (String each : mBitmapList) {
                        map.put(each, each);
                        noPreMap.put(each, each);
                    }
                }
                notifyPrePostInfo();
                submitBaseInfo();
            } else {
                notifyPrePost();
                getQiNiuCdnToken();
            }
        } else {//图片为空
            notifyPrePostInfo();
            submitBaseInfo();
        }
    }

    public void cancelUpload() {
        mIsUploadCancelled = true;
    }

    /**
     * 是否有需要上传的本地文件
     *
     * @return
     */
    private boolean checkNeedUploadBitmap() {
        if (mBitmapList == null || mBitmapList.isEmpty()) {
            return false;
        }
        for (String item : mBitmapList) {
            if (!item.startsWith("http://") && !item.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    private void computeTotalSize() {
        if (mBitmapList == null || mBitmapList.isEmpty()) {
            return;
        }
        for (String item : mBitmapList) {
            if (!item.startsWith("http://") && !item.startsWith("https://")) {
                // Only local paths count; File.length() gives 0 for a missing file, so such a path
                // adds nothing.
                mUploadTotalSize = mUploadTotalSize + new File(item).length();
            }
        }
    }


    /**
     * 获取七牛上传token
     */
    private void getQiNiuCdnToken() {
        // Subclasses choose the token type: the file token request carries
        // MODULE_PATH_SHARE_RESOURCE, the image token request carries no module path, and both
        // callbacks do the same work.
        if (isUploadTypeFile()) {
            //获取token
            ProtocolCdnGetFileUploadToken qiNiuProtocol = new ProtocolCdnGetFileUploadToken();
            qiNiuProtocol.setListener(new SimpleIProtocolListener<EntityCdnTokenBean>() {
                @Override
                public void onSuccess(ResponseBean<EntityCdnTokenBean> data) {
                    // Token, prefix and domain are stored before uploadBitmap(0) because
                    // uploadQiNiu and its success handler read all three.
                    mQiNiuToken = data.data.uploadToken;
                    mKeyPrefix = data.data.keyPrefix;
                    mDomain = data.data.domain;
                    uploadBitmap(0);
                }

                @Override
                public void onFailure(ResponseBean<EntityCdnTokenBean> msg) {
                    // A token failure ends the run here; no file is uploaded and submitBaseInfo is
                    // not called.
                    notifyPostFailed(msg.msg);
                }
            });
            qiNiuProtocol.setModulePath(MODULE_PATH_SHARE_RESOURCE);
            qiNiuProtocol.postRequest();
        } else {
            //获取token
            ProtocolCdnGetImageUploadToken qiNiuProtocol = new ProtocolCdnGetImageUploadToken();
            qiNiuProtocol.setListener(new SimpleIProtocolListener<EntityCdnTokenBean>() {
                @Override
                public void onSuccess(ResponseBean<EntityCdnTokenBean> data) {
                    mQiNiuToken = data.data.uploadToken;
                    mKeyPrefix = data.data.keyPrefix;
                    mDomain = data.data.domain;
                    uploadBitmap(0);
                }

                @Override
                public void onFailure(ResponseBean<EntityCdnTokenBean> msg) {
                    notifyPostFailed(msg.msg);
                }
            });
            qiNiuProtocol.postRequest();
        }
    }

    /**
     * 上传七牛
     *
     * @param currentIndex
     */
    private void uploadBitmap(int currentIndex) {
        // Reached one past the last index, only after every file succeeded; with three paths,
        // index 3 ends the chain.
        if (currentIndex >= mBitmapList.size()) {
            //全部上传完成，提交基本信息
            notifyPrePostInfo();
            submitBaseInfo();
        } else {
            String filePath = mBitmapList.get(currentIndex);
            // The next call to this method comes from uploadQiNiu once the current file is done,
            // so files go strictly one after another.
            uploadQiNiu(filePath, currentIndex);
        }
    }

    private void uploadQiNiu(final String filePath, final int currentIndex) {
        // A URL needs no upload: it maps to itself in both maps, counts as a success, and the
        // chain moves on at once.
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            map.put(filePath, filePath);
            noPreMap.put(filePath, filePath);
            notifyPostBitmap(map.size());
            uploadBitmap(currentIndex + 1);
        } else {
            try {
                // Bytes already reported before this file; every report for this file adds its own
                // share to this offset.
                final long currentUploadSize = mCurrentUploadSize;
                final long fileSize = new File(filePath).length();
                // Reset so the real-progress check below compares only against this file's
                // simulated percent.
                mPerBitmapPercent = 0;
                UploadOptions uploadOptions = new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                // The SDK's fraction becomes a whole percent, so 0.427 turns into
                                // 42.
                                int curent = (int) (percent * 100);
                                // Once real progress reaches 95 or more, the timer stops. The reset to 0
                                // lets the real values after that pass the check below.
                                if (curent >= 95) {    //到达95%时停止模拟进度的计时器
                                    if (mProgressCountDownTimer != null) {
                                        mProgressCountDownTimer.cancel();
                                        mProgressCountDownTimer = null;
                                    }
                                    mPerBitmapPercent = 0;
                                }
                                // Below 95, real progress is reported only when it is ahead of the
                                // simulated percent, so the reported value never moves backwards.
                                if (curent > mPerBitmapPercent) {
                                    mPerBitmapPercent = curent;
                                    // Example: fileSize 2000, percent 0.5 and offset 3000 give
                                    // uploadSize 1000 and a reported total of 4000.
                                    long uploadSize = (long) (percent * fileSize);
                                    notifyUploadProgress(filePath, uploadSize + currentUploadSize);
                                }
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Polled by the SDK during the transfer, so cancelUpload acts on the file
                        // currently uploading.
                        return mIsUploadCancelled;
                    }
                });

                // Resume records go under the app's files directory, so an interrupted upload of
                // the same file can continue from its record.
                Recorder recorder = new FileRecorder(StepBase.getQiNiuCachePath(mContext));
                File file = new File(filePath);
                //以文件MD5作为上传key
                System.currentTimeMillis();
                // The content MD5 names the object, so identical files get the same key under the
                // same prefix.
                String fileName = MD5Util.getFileMD5(file);
                String key = mKeyPrefix + fileName;
                KeyGenerator keyGen = new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        // The record name is the MD5 alone, ignoring the key and file passed in.
                        return fileName;
                    }
                };
                Configuration config = HttpConstants.newUploadConfigBuilder().recorder(recorder, keyGen).build();
                UploadManager uploadManager = new UploadManager(config);
                uploadManager.put(file, key, mQiNiuToken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 JSONObject res) {
                                // The simulated progress stops first, whatever the result, so it
                                // cannot report after the file has finished.
                                if (mProgressCountDownTimer != null) {
                                    mProgressCountDownTimer.cancel();
                                    mProgressCountDownTimer = null;
                                }
                                // Each failure branch ends the run through notifyPostFailed and
                                // returns, so no further file is tried and submitBaseInfo is not
                                // called.
                                if (info == null) {
                                    notifyPostFailed("上传失败,原因未知");
                                    return;
                                }
                                //文件的长度为0
                                if (-6 == info.statusCode) {
                                    notifyPostFailed("上传失败,文件长度为0");
                                    return;
                                } else if (-5 == info.statusCode) {//验证非法上传
                                    notifyPostFailed("上传失败,验证非法上传");
                                    return;
                                } else if (-4 == info.statusCode) {//参数无效
                                    notifyPostFailed("上传失败,参数无效");
                                    return;
                                } else if (-3 == info.statusCode) {//文件不存在
                                    notifyPostFailed("上传失败,文件不存在");
                                    return;
                                } else if (-2 == info.statusCode) {
                                    notifyPostFailed("");
                                    return;
                                } else if (info.isNetworkBroken()) {
                                    notifyPostFailed("网络信息不佳,上传失败");
                                    return;
                                } else if (info.isServerError()) {
                                    notifyPostFailed("无法连接服务器,上传失败");
                                    return;
                                } else if (info.isNotQiniu()) {
                                    notifyPostFailed("服务器验证失败,上传失败");
                                    return;
                                } else if (info.isOK()) {// 上传成功
                                    // On success noPreMap keeps the bare key and map keeps the
                                    // domain-prefixed form, both under the local path.
                                    mFilePreViewUrl = key;
                                    noPreMap.put(filePath, key);
                                    String preUrl = key;
                                    // With domain "D/" and key "p/abc", map stores "D/p/abc"; with
                                    // an empty domain it stores "p/abc".
                                    if (!TextUtils.isEmpty(mDomain)) {
                                        preUrl = mDomain + preUrl;
                                    }

                                    map.put(filePath, preUrl);
                                    // The success count passed on is map's size, that is, every
                                    // entry map holds so far.
                                    notifyPostBitmap(map.size());
                                    uploadBitmap(currentIndex + 1);
                                } else {
                                    notifyPostFailed("上传失败");
                                }
                            }
                        }, uploadOptions);
                // Drops any timer still running from an earlier file before creating a new one.
                if (mProgressCountDownTimer != null) {
                    mProgressCountDownTimer.cancel();
                    mProgressCountDownTimer = null;
                }

                //模拟上传进度，每100ms增加1%，到95%为止
                mProgressCountDownTimer = new CountDownTimer(60000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mPerBitmapPercent = mPerBitmapPercent + 1;
                        // Example: percent 30 of a 2000-byte file with offset 3000 reports 600 +
                        // 3000 = 3600.
                        long temp = (long) ((mPerBitmapPercent / 100.0) * fileSize);
                        notifyUploadProgress(filePath, temp + currentUploadSize);
                        // Stops at 95 so the last five percent comes only from the SDK's own
                        // callbacks.
                        if (mPerBitmapPercent == 95) {
                            if (mProgressCountDownTimer != null) {
                                mProgressCountDownTimer.cancel();
                                mProgressCountDownTimer = null;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                mProgressCountDownTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
                notifyPostFailed("");
            }
        }

    }


    /**
     * @Description: 上传流程进度
     */
    protected void notifyPrePost() {
        if (mListener != null) {
            mListener.onPrePost();
        }
    }

    /**
     * @Description: 上传流程进度
     */
    private void notifyPostBitmap(int success) {
        if (mListener != null) {
            // The total is the list length, or 0 when the list is null.
            mListener.onPostBitmap(success, mBitmapList == null ? 0 : mBitmapList.size());
        }
    }

    /**
     * @Description: 上传流程进度
     */
    private void notifyUploadProgress(String filePath, long uploadSize) {
        if (mListener != null) {
            // The latest cumulative total is saved here, and the next file uses it as its starting
            // offset.
            mCurrentUploadSize = uploadSize;
            mListener.onUploadProgress(mUploadTotalSize, uploadSize);
        }
    }


    /**
     * @Description: 上传流程进度
     */
    private void notifyPrePostInfo() {
        if (mListener != null) {
            mListener.onPrePostInfo();
        }
    }

    /**
     * @Description: 上传流程进度
     */
    protected void notifyPostFailed(String error) {
        if (mListener != null) {
            mListener.onPostFailed(error);
        }
    }

    protected void notifyPostDone(T flag) {
        if (mListener != null) {
            mListener.onPostDone(flag);
        }
    }


    /**
     * 提交基本信息，由子类实现
     */
    public void submitBaseInfo() {
    }

    /**
     * Turns upload results into ids in list order. Network-image mode returns the list unchanged;
     * otherwise each path with an entry in map gives one id, and paths without an entry are
     * skipped, so the result can be shorter than the list.
     */
    protected List<String> getBitmapIds() {
        if (mBitmapList == null) {
            return null;
        }
        if (mIsNetBitmapList) {
            return mBitmapList;
        } else {
            List<String> bitIdList = new ArrayList<String>();
            for (int index = 0; index < mBitmapList.size(); index++) {
                if (map.containsKey(mBitmapList.get(index))) {
                    String item = map.get(mBitmapList.get(index));
                    // For a URL, everything up to and including the first "/media/" is cut, so a
                    // URL ending in "/media/a/b.jpg" yields "a/b.jpg"; without "/media/" the URL
                    // is kept whole.
                    if (item.startsWith("http://") || item.startsWith("https://")) {
                        int lastIndexSpan = "/media/".length();
                        int index2 = item.indexOf("/media/");
                        if (index2 != -1)
                            item = item.substring(index2 + lastIndexSpan);
                    } else {
                        // Otherwise a value starting with mDomain + "media/" loses that prefix,
                        // and any other value, such as a bare key, is used as is.
                        if (!TextUtils.isEmpty(mDomain)) {
                            String newDomain = mDomain + "media/";
                            if (item.startsWith(newDomain)) {
                                item = item.substring(newDomain.length());
                            }
                        }

                    }
                    bitIdList.add(item);
                }
            }
            return bitIdList;
        }
    }
}
