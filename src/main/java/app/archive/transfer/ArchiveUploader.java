/*
 * Uploads an archive's temp file with the cloud upload SDK. A token request supplies an upload
 * token and key prefix, and doUpload then sends the file and reports through ProgressListener.
 * Progress arrives as onProgressChanged. Success arrives as onMessage with the stored key minus a
 * leading "media/". The token request's onSuccess path, a rejected upload and a thrown exception
 * all arrive as onFinished.
 */
package app.archive.transfer;

import app.clean.rules.PluginInstallTask;
import app.common.FileUtil;
import app.network.base.CallbackDispatcher;
import app.network.util.ContextUtil;
import app.page.ApiResult;
import app.progress.listener.ProgressListener;
import app.tool.request.upload.TokenRequest;
import app.upload.UploadInfo;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;

import org.json.JSONObject;

public class ArchiveUploader {

    public static void uploadFile(Context context, String fileKey, File JsonLoadable, String uploadDomain, String token, ProgressListener listener) {
        doUpload(context, fileKey, JsonLoadable, uploadDomain, token, listener);
    }

    /**
     * Example: "media/a/" becomes "a/". Only a leading "media/" is removed; other prefixes pass
     * through unchanged.
     */
    public static String toUploadKey(String uploadDomain) {
        return stripMediaPrefix(uploadDomain);
    }

    private static String stripMediaPrefix(String domain) {
        return domain.startsWith("media/") ? domain.substring("media/".length()) : domain;
    }

    /**
     * Resource type sent with the token request.
     */
    public static final String FRM_RES_PREFIX = "frmres";

    /**
     * onCached carries the token data and starts the upload. onSuccess only sends onFinished, so
     * no upload starts on that path.
     */
    public static void uploadArchive(final PluginInstallTask JsonLoadable, final ProgressListener listener) {
        TokenRequest request = new TokenRequest();
        request.setListener(new CallbackDispatcher<UploadInfo>() {
            @Override
            public void onCached(ApiResult<UploadInfo> responseBean) {
                String fileKey = FileUtil.getFileKey(JsonLoadable.tempFile.getAbsolutePath());
                String uploadToken = responseBean.data.uploadToken;
                String uploadPrefix = responseBean.data.keyPrefix;
                uploadFile(JsonLoadable.activity, fileKey, JsonLoadable.tempFile, uploadPrefix, uploadToken, listener);
            }

            @Override
            public void onSuccess(ApiResult<UploadInfo> responseBean) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        request.setResourceType(FRM_RES_PREFIX);
        request.execute();
    }

    private static void doUpload(Context context, final String fileKey, File JsonLoadable, final String uploadDomain, String token, final ProgressListener listener) {
        try {
            // Only the progress handler is set; the SDK's percent is forwarded as given.
            UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String uploadKey, double percent) {
                    if (listener != null) {
                        listener.onProgressChanged(percent);
                    }
                }
            }, null);
            // The recorder keeps resumable upload state in the recorder directory. The key
            // generator names each record by fileKey, so an interrupted upload of the same key can
            // resume.
            FileRecorder fileRecorder = new FileRecorder(ContextUtil.getRecorderDir(context));
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File JsonLoadable) {
                    return fileKey;
                }
            };
            Configuration uploadConfig = new Configuration.Builder().recorder(fileRecorder, keyGen).build();
            UploadManager uploadManager = new UploadManager(uploadConfig);
            // Example: prefix "media/a/" with fileKey "k1" stores "media/a/k1", while onMessage
            // receives "a/k1".
            String uploadKey = uploadDomain + fileKey;
            uploadManager.put(JsonLoadable, uploadKey, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo ri, JSONObject res) {
                    if (ri.isOK()) {
                        String playKey = toUploadKey(uploadDomain) + fileKey;
                        if (listener != null) {
                            listener.onMessage(playKey);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            }, options);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

}
