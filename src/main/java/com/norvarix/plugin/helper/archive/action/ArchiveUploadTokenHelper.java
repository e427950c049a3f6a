/*
 * Uploads an archive zip to Qiniu storage in two stages. getToken first requests an upload token
 * and a key prefix from the CDN token endpoint. uploadQiniu then hands the file to Qiniu's
 * UploadManager. The listener gets progress as a percent, then either onUploadQiniuSuccess with
 * the stored path, or onUploadFail if the token request, the upload or its setup fails.
 */
package com.norvarix.plugin.helper.archive.action;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.request.HttpConstants;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.bean.upload.EntityCdnTokenBean;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.upload.ProtocolCdnGetFileUploadToken;
import com.norvarix.plugin.core.network.upload.StepBase;
import com.norvarix.plugin.interfaces.upload.OnUploadQiniuListener;
import com.norvarix.plugin.utils.MD5Util;

import java.io.File;

import org.json.JSONObject;

public class ArchiveUploadTokenHelper {

    public static final String MODULE_PATH_SHARE_RESOURCE = "frmres";

    /**
     * The object key is string2MD5 of bean.zipFile's absolute path, so the same local path always
     * yields the same key. bean.context is used to find the upload cache directory.
     */
    public static void getToken(ArchiveActionBean bean, OnUploadQiniuListener listener) {
        ProtocolCdnGetFileUploadToken protocol = new ProtocolCdnGetFileUploadToken();
        protocol.setListener(new SimpleIProtocolListener<EntityCdnTokenBean>() {
            @Override
            public void onSuccess(ResponseBean<EntityCdnTokenBean> responseBean) {
                // 需要进行七牛上传
                String md5 = MD5Util.string2MD5(bean.zipFile.getAbsolutePath());
                String uploadToken = responseBean.data.uploadToken;
                String keyPrefix = responseBean.data.keyPrefix;
                uploadQiniu(bean.context, md5, bean.zipFile, keyPrefix, uploadToken, listener);
            }

            @Override
            public void onFailure(ResponseBean<EntityCdnTokenBean> responseBean) {
                if (listener != null) {
                    listener.onUploadFail();
                }
            }
        });
        protocol.setModulePath(MODULE_PATH_SHARE_RESOURCE);
        protocol.postRequest();
    }

    /**
     * FileRecorder keeps resumable-upload records in the Qiniu cache directory, and keyGen names
     * each record by the md5, so a retry for the same path can pick up its record. Any exception
     * while building or starting the upload is reported as onUploadFail.
     */
    private static void uploadQiniu(Context context, final String md5, File file, final String keyPrefix, String uploadToken, OnUploadQiniuListener listener) {

        try {

            // Only the progress handler is set, and onProgress receives the percent exactly as
            // Qiniu reports it.
            UploadOptions uploadOptions = new com.qiniu.android.storage.UploadOptions(null, null, false,
                    new UpProgressHandler() {

                        @Override
                        public void progress(String s, double percent) {
                            if (listener != null) {
                                listener.onProgress(percent);
                            }
                        }

                    }, null);
            Recorder recorder = new FileRecorder(StepBase.getQiNiuCachePath(context));
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    return md5;
                }
            };
            Configuration config = HttpConstants.newUploadConfigBuilder().recorder(recorder, keyGen).build();
            UploadManager uploadManager = new UploadManager(config);
            // The stored key is keyPrefix + md5.
            uploadManager.put(file, keyPrefix + md5, uploadToken, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        // The reported path drops a leading media/ from the prefix. For example,
                        // with keyPrefix media/save/ and md5 abc, the file uploads as
                        // media/save/abc but is reported as save/abc.
                        String result = checkUrlPath(keyPrefix) + md5;
                        if (listener != null) {
                            listener.onUploadQiniuSuccess(result);
                        }
                    } else {
                        if (listener != null) {
                            listener.onUploadFail();
                        }
                    }
                }

            }, uploadOptions);
        } catch (Exception e) {
            if (listener != null) {
                listener.onUploadFail();
            }
        }
    }

    /**
     * Strips one leading media/ and returns any other prefix as is.
     */
    private static String checkUrlPath(String url) {
        String spa = "media/";
        if (url.startsWith(spa)) {
            return url.substring(spa.length());
        }
        return url;
    }

}
