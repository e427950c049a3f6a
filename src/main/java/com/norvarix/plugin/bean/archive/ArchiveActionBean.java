/*
 * Carries the mutable state of one archive operation: the package, the files and stream involved,
 * progress counters, the progress dialog, the listener, and both real and virtual storage roots.
 * The constructor resolves the storage roots once, and callers fill the public fields directly.
 * finish dismisses the DlgProgress shown for context, and onFail notifies mOnArchiveActionListener
 * while swallowing any exception it throws.
 */
package com.norvarix.plugin.bean.archive;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.feature.dlg.common.DlgProgress;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.config.VSEnvironmentHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.archive.OnArchiveUnZipListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArchiveActionBean {
    public static final int MAX = 100;
    /**
     * Progress scale 0..100; these work out to 70 for upload and 20 for search.
     */
    public static final int UPLOAD_MAX_PROGRESS = (int) (MAX * 0.70f);
    public static final int SEARCH_MAX_PROGRESS = (int) (MAX * 0.2f);
    public boolean isUploadFail;
    public boolean isFail, isSuccess;
    public File zipFile;
    public long archiveSize;
    public String packageName;
    public InputStream zis;
    public List<EntityArchiveBean> archiveBeanList = new ArrayList<>();
    public Activity context;
    public DlgProgress dlgProgress;
    public List<String> uploadFileList = new ArrayList<>();
    public int zipCount;
    public int progress;
    public String categorys, pics, positions, author;
    /**
     * Resolved once, when the bean is constructed.
     */
    public String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String vData, vSdcard, vDataExt, vSdcardUser;
    public OnArchiveUnZipListener onArchiveUnZipListener;
    public long totalSize;
    public String archiveName;
    public String archiveDesc;
    public File archiveFile;
    public String realName;
    /**
     * Both indices start at -1, as do oriIndex and newIndex.
     */
    public int jzIndex = -1;
    public int rwIndex = -1;
    /**
     * 8 KB buffer that belongs to this bean.
     */
    public byte[] bytes = new byte[8 * 1024];
    public int oriIndex = -1, newIndex = -1;
    public long time = System.currentTimeMillis();
    public boolean cancel;
    public NormalArchiveUploadBean archiveUploadBeanNormal;
    public ArchiveConfigMainBean mainBean;
    public OnArcListener mOnArchiveActionListener;
    public ArchiveActionEnum actionEnum;
    public ArchiveActionEnum actionType;
    public EntityArchiveBean archiveBean;

    public boolean isYH() {
        return false;
    }

    public boolean isTK() {
        return false;
    }

    public ArchiveActionBean(String packageName) {
        // Both virtual sdcard fields receive the same path for the given package.
        vSdcard = vSdcardUser = VSEnvironmentHelper.getIns().getSdcardPath(packageName);
        // getDataDir exists only from API 24; older versions fall back to the files directory, and
        // both data fields get the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vData = vDataExt = PluginApplication.getIns().getDataDir().getAbsolutePath();
        } else {
            vData = vDataExt = PluginApplication
                    .getIns().getFilesDir().getAbsolutePath();
        }
    }

    public void finish() {
        DlgManagerHelper.getIns().dismissDialog(context, DlgProgress.class);
    }

    /**
     * Prefers the package name of archiveBean when it is non-empty, otherwise returns the argument
     * unchanged.
     */
    public String getMutliPackage(String packageName) {
        if (archiveBean != null && !TextUtils.isEmpty(archiveBean.packageName)) {
            return archiveBean.packageName;
        }
        return packageName;
    }

    public boolean forceShare() {
        return false;
    }

    public void onFail() {
        try {
            // A missing listener is ignored, and an exception thrown by the listener is discarded.
            if (mOnArchiveActionListener != null) {
                mOnArchiveActionListener.onFail();
            }
        } catch (Exception e) {
        }
    }

    public boolean isEncrypt() {
        // Without archiveBean the archive counts as not encrypted.
        if (archiveBean == null) {
            return false;
        }
        return archiveBean.isEncrypt();
    }
}
