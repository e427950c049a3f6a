/*
 * Shared base for archive actions. It fetches the archive config for a package and hands the
 * result to hooks on the main thread. It also maps configured paths into the bean's virtual
 * storage directories, polls a progress dialog, transforms archive bytes and can put a guide
 * notice in front of use. One ArchiveActionBean carries state through every step: checkAndRun
 * fills mainBean and archiveUploadBeanNormal, and getRealName later reads these through
 * replaceSdcardFileIfNeed, so the config check has to succeed before paths are mapped. Subclasses
 * continue by overriding checkMainConfigSuccess, and a failed check ends in bean.onFail().
 */
package com.norvarix.plugin.helper.archive.action;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.ArchiveConfigMainBean;
import com.norvarix.plugin.bean.archive.ArchiveUploadBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.ExperienceHelper;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.ArchiveMainHelper;
import com.norvarix.plugin.helper.archive.action.normal.ArchiveNormalZipHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveMainBeanListener;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.io.File;

public class ArchiveActionBaseHelper<T> {

    private static final String TAG = ArchiveActionBaseHelper.class.getSimpleName();

    /**
     * Runs the config check asynchronously and posts both outcomes to the main thread, so the
     * hooks can show toasts and dialogs. On success the upload bean is cast to
     * NormalArchiveUploadBean, which replaceSdcardFileIfNeed later reads.
     */
    protected void checkAndRun(ArchiveActionBean bean) {
        ArchiveMainHelper.getIns().checkAndRun(bean.packageName, new OnArchiveMainBeanListener<ArchiveUploadBean>() {
            @Override
            public void checkSuccess(ArchiveConfigMainBean mainBean, ArchiveUploadBean uploadBean) {
                bean.mainBean = mainBean;
                bean.archiveUploadBeanNormal = (NormalArchiveUploadBean) uploadBean;
                HandlerUtils.runOnMainThread(() -> {
                    checkMainConfigSuccess(bean);
                });
            }

            @Override
            public void checkFail() {
                HandlerUtils.runOnMainThread(() -> {
                    checkMainConfigFail(bean);
                });
            }
        });
    }

    /**
     * Hook called on the main thread once bean.mainBean and bean.archiveUploadBeanNormal are set.
     * The base does nothing, so an action that does not override it stops here.
     */
    public void checkMainConfigSuccess(ArchiveActionBean bean) {
    }

    /**
     * Chooses the toast by action type: TYPE_DOWN and TYPE_USE each get their own text, and any
     * other type gets the upload message. bean.onFail() then ends the action.
     */
    public void checkMainConfigFail(ArchiveActionBean bean) {
        if (ArchiveActionEnum.TYPE_DOWN.equals(bean.actionType)) {
            ToastUtils.getIns().showShortToast("存档配置文件下载失败，请检查网络后重试~若多次失败请反馈给我们~");
        } else if (ArchiveActionEnum.TYPE_USE.equals(bean.actionType)) {
            ToastUtils.getIns().showShortToast("存档配置文件下载失败导致无法使用存档，请检查网络后重试~若多次失败请反馈给我们~");
        } else {
            ToastUtils.getIns().showShortToast("存档配置文件下载失败导致无法上传存档，请检查网络后重试~若多次失败请反馈给我们~");
        }
        bean.onFail();
    }

    protected void addDialog(Context context, BaseAlertDialog dialog) {
        DlgManagerHelper.getIns().addDialog(context, dialog);
    }

    protected void post(Runnable runnable) {
        HandlerUtils.runOnMainThread(runnable);
    }

    /**
     * Maps a configured path into the bean's virtual directories. Android/data paths go under
     * vSdcardUser, other sdcard paths go under vSdcard and /data/data paths go under vData. In
     * Android/data segments, srcPackageName is swapped for dstPackageName. A path with a ..
     * segment throws IllegalArgumentException. Paths already under vSdcard or vSdcardUser, and
     * paths that match no branch, come back unchanged.
     */
    public static String getRealName(ArchiveActionBean bean, String srcPackageName, String dstPackageName) {

        String realName = bean.realName;
        checkNoParentSegment(realName);
        if (realName.startsWith(bean.vSdcard)) {
            return realName;
        }
        if (realName.startsWith(bean.vSdcardUser)) {
            return realName;
        }
        // The abandon-to-include rewrite runs before branching, so the branches below test the
        // rewritten path, which may no longer start with sdcard.
        realName = replaceSdcardFileIfNeed(bean, realName);
        // Example with src com.a and dst com.b: for /sdcard/Android/data/com.a/files/x,
        // substring(7) drops /sdcard and leaves /Android/data/com.a/files/x. The package swap
        // gives /Android/data/com.b/files/x, and File resolves it as a child of vSdcardUser. For
        // the form without the leading slash, substring(7) drops sdcard/ instead.
        if (realName.startsWith("/sdcard/Android/data/") || realName.startsWith("sdcard/Android/data/")) {
            realName = replacePackageName(realName.substring(7), srcPackageName, dstPackageName);
            realName = new File(bean.vSdcardUser, realName).getAbsolutePath();
        } else if (realName.contains("/Android/data") || realName.startsWith("Android/data/")) {
            realName = replacePackageName(realName, srcPackageName, dstPackageName);
            realName = new File(bean.vSdcardUser, realName).getAbsolutePath();
        } else if (realName.startsWith("/sdcard/") || realName.startsWith("sdcard/")) {
            realName = replacePackageName(realName.substring(7), srcPackageName, dstPackageName);
            realName = new File(bean.vSdcard, realName).getAbsolutePath();
        } else if (realName.startsWith("/data/data/") || realName.startsWith("data/data/")) {
            // Cutting 10 chars leaves /com.a/files/x for the /data/data/ form and com.a/files/x
            // for the data/data/ form. The dst name is tried before src, and the length+1 cut
            // leaves /files/x or files/x. File treats both as children of vData, so either form
            // ends as vData/files/x.
            realName = realName.substring(10);
            if (realName.startsWith(dstPackageName) || realName.startsWith("/" + dstPackageName)) {
                realName = realName.substring((dstPackageName).length() + 1);
            } else if (realName.startsWith(srcPackageName) || realName.startsWith("/" + srcPackageName)) {
                realName = realName.substring((srcPackageName).length() + 1);
            }
            realName = new File(bean.vData, realName).getAbsolutePath();
        }
        return realName;
    }

    /**
     * Splits on / and rejects any segment equal to .., so a mapped path cannot climb above its
     * virtual root. A null path passes this check.
     */
    private static void checkNoParentSegment(String path) {
        if (path == null) {
            return;
        }
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                throw new IllegalArgumentException("Invalid entry path: " + path);
            }
        }
    }

    /**
     * Rewrites an sdcard-relative path (with /sdcard or sdcard/ removed) when the config lists
     * abandoned prefixes. The first abandon entry that prefixes the path is replaced by the first
     * include entry, with %s filled by bean.getMutliPackage(packageName). String.replace swaps
     * every occurrence, not only the prefix. Any exception, such as a missing sdcard item or an
     * empty include list, returns realName unchanged.
     */
    private static String replaceSdcardFileIfNeed(ArchiveActionBean bean, String realName) {
        try {
            String tmpVal = null;
            if (realName.startsWith("/sdcard/Android/data/") || realName.startsWith("sdcard/Android/data/")) {
                tmpVal = realName.substring(7);
            } else if (realName.contains("/Android/data") || realName.startsWith("Android/data/")) {
                tmpVal = realName;
            } else if (realName.startsWith("/sdcard/") || realName.startsWith("sdcard/")) {
                tmpVal = realName.substring(7);
            }
            if (TextUtils.isEmpty(tmpVal)) {
                return realName;
            }
            NormalArchiveUploadBean.ConfigItemBean sdcard = bean.archiveUploadBeanNormal.sdcard;
            if (sdcard.abandon.isEmpty()) {
                return realName;
            }
            String includePath = sdcard.include.get(0);
            if (includePath.contains("%s")) {
                includePath = String.format(includePath, bean.getMutliPackage(bean.packageName));
            }
            for (String abando : sdcard.abandon) {
                if (tmpVal.startsWith(abando)) {
                    return tmpVal.replace(abando, includePath);
                }
            }
        } catch (Exception e) {
        }
        return realName;
    }


    /**
     * Swaps the package only where it is a whole segment, Android/data/<src>/, so a longer package
     * name that starts with src is left alone. Every occurrence is replaced.
     */
    public static String replacePackageName(String path, String srcPackageName, String dstPackageName) {
        return path.replace(String.format("Android/data/%s/", srcPackageName), String.format("Android/data/%s/", dstPackageName));
    }


    public static String getString(int resId, Object... formatArgs) {
        return PluginApplication.getIns().getString(resId, formatArgs);
    }

    /**
     * 等待进度动画
     *
     * @param bean
     */
    protected void addProgress(ArchiveActionBean bean) {
        // Posts itself again every 40 ms through PluginApplication.postDelayed. Each tick checks
        // in this order: a null context stops silently; cancel or any failure calls bean.finish();
        // reaching totalSize or success dismisses the dialog; a null dialog stops polling, so
        // dlgProgress must exist by the first tick. Otherwise the dialog shows progress out of
        // totalSize and the next tick is queued.
        PluginApplication.getIns().postDelayed(() -> {
            if (bean.context == null) {
                return;
            }
            if (bean.cancel || bean.isFail || bean.isUploadFail) {
                bean.finish();
                return;
            }
            if (bean.progress >= bean.totalSize || bean.cancel || bean.isSuccess) {
                if (bean.dlgProgress != null) {
                    bean.dlgProgress.dismiss();
                }
                return;
            }
            if (bean.dlgProgress == null) {
                return;
            }
            bean.dlgProgress.setProgress(bean.progress, bean.totalSize);
            addProgress(bean);
        }, 40);
    }

    /**
     * Transforms the bytes in place through ArchiveNormalZipHelper's shared instance.
     */
    protected void encode(ArchiveActionBean bean, byte[] bytes) {
        ArchiveNormalZipHelper.getIns().encode(bytes);
    }

    /**
     * Runs runnable at once unless three things all hold: forceGuide is on, hasCCMarket is true,
     * and the market has not been opened today. In that case only a notice shows, and runnable
     * does not run on this call. Confirming logs an event, records today's open and launches the
     * configured target package. Cancelling logs an event and dismisses the notice.
     */
    public void preUseCheck(Context context, Runnable runnable) {

        if (ConfigHelper.getIns().forceGuide() && PluginApplication.getIns().hasCCMarket() && !ExperienceHelper.getIns().isMarketOpenToday()) {
            DlgNotice notice = new DlgNotice(context);
            notice.setContentSequence(Html.fromHtml(ConfigHelper.getIns().getConfigBean().forceGuideNotice));
            notice.setSureSequence("打开虫虫助手");
            notice.setSureClickListener((v, dialog) -> {
                UMConfigureHelper.onEvent("qiangzhuang_click");
                ExperienceHelper.getIns().saveOpenMarketToday();
                AppManager.openApp(context, ConfigHelper.getIns().getTargetPackageName());
            });
            notice.setCancelSequence("我知道了");
            notice.setCancelClickListener((v, dialog) -> {
                UMConfigureHelper.onEvent("qiangzhuang_cancel");
                notice.dismiss();
            });
            UMConfigureHelper.onEvent("qiangzhuang_window");
            notice.show();
        } else {
            runnable.run();
        }

    }

}
