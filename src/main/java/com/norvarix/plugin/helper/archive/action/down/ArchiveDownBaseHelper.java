/*
 * Downloads a save archive for a game and tracks which archives are downloading. The public
 * gotoDownload asks for storage permission, applies a trial download limit, then builds an
 * ArchiveActionBean and passes it to the inherited preUseCheck and checkAndRun. The
 * checkMainConfigSuccess override either calls the subclass's showVersionLow or starts the
 * transfer. Progress and completion are posted to the main thread, which updates the dialog and,
 * when done, saves a download record and notifies listeners. A concurrent map keyed by archive
 * primary key marks downloads in flight: an entry is added when the progress dialog is shown and
 * removed on failure or on success.
 */
package com.norvarix.plugin.helper.archive.action.down;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.Html;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.network.base.ProgressListener;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.network.request.ProtocolArchiveDownloadSubmit;
import com.norvarix.plugin.feature.dlg.common.DlgNotuse;
import com.norvarix.plugin.feature.dlg.common.DlgProgress;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.feature.observer.archive.ArchiveDownRefreshById;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.helper.archive.ArchiveActionBase;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.action.ArchiveActionBaseHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.download.GamePluginDownHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.BrowserUtils;
import com.norvarix.plugin.utils.CacheUtils;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.PackageUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

abstract class ArchiveDownBaseHelper<T> extends ArchiveActionBaseHelper<T> {
	// 使用map缓存下载的数据
	private ConcurrentMap<String, ArchiveDownloadFileBean> mDownloadCacheMap;

	public ArchiveDownBaseHelper() {
		mDownloadCacheMap = new ConcurrentHashMap<>();
	}

	public void gotoDownload(final Activity context, final String packageName, final EntityArchiveBean archiveBean,
			final ArchiveActionEnum actionEnum, final OnArcListener listener) {
		// Only onPermissionSuc is overridden, so nothing below runs unless storage permission is
		// granted.
		RequestStorageFragment.startRequestStorageActivity(context, new SimpleOnRequestPermissionsResultCallback() {
			@Override
			public void onPermissionSuc() {
				super.onPermissionSuc();
				checkDownLimit(context, () -> {
					ArchiveActionBean actionBean = new ArchiveActionBean(packageName);
					actionBean.context = context;
					actionBean.packageName = packageName;
					actionBean.actionType = ArchiveActionEnum.TYPE_DOWN;
					actionBean.archiveBean = archiveBean;
					actionBean.actionEnum = actionEnum;
					actionBean.mOnArchiveActionListener = listener;

					// The event is logged once the limit check passes, right after the pre-use
					// check is started.
					preUseCheck(context, () -> checkAndRun(actionBean));
					UMConfigureHelper.onEvent("存档下载");
				});
			}
		});
	}

	/**
	 * 检测是否超过下载次数限制
	 */
	private void checkDownLimit(final Activity context, final Runnable runnable) {
		// When the configured target package is installed, the trial limit does not apply.
		PackageInfo packageInfo = PackageUtils.getPackageInfo(ConfigHelper.getIns().getTargetPackageName());
		if (packageInfo != null) {
			runnable.run();
			return;
		}

		ConfigBean configBean = ConfigHelper.getIns().getConfigBean();
		if (!configBean.isExperienceDownloadLimit()) {
			runnable.run();
			return;
		}

		// Saved downloads plus in-flight ones are compared with the limit. For example, with a
		// limit of 3, two saved records and one entry in the map give a total of 3, and 3 <= 3
		// shows the dialog. A limit of 0 or less always blocks.
		List<ArchiveDownloadFileBean> downList = ArchiveDownInfoDB.queryDownBeanList();
		int total = downList.size() + mDownloadCacheMap.size();
		if (configBean.trialDownloadLimit <= 0 || configBean.trialDownloadLimit <= total) {
			DlgNotuse dlgNotice = new DlgNotuse(context);
			dlgNotice.setCancelable(false);
			dlgNotice.setTouchCancel(false);
			dlgNotice.setCanceledOnTouchOutside(false);
			dlgNotice.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
			dlgNotice.setContentSequence(Html.fromHtml(configBean.trialEndTips));
			dlgNotice.setSureSequence(StringUtils.getIns().getLanguageBean().mTextGoSearch);
			dlgNotice.hideCancel();
			// Choosing to end closes every tracked activity and then exits the process.
			dlgNotice.setCancelClickListener((v, dialog) -> {
				// 选择结束程序
				SimpleActivityLifecycleCallbacks.getIns().destroyAll();
				System.exit(-1);
			});
			// The runnable is not called on this branch, so the download does not start; the
			// confirm button only opens the configured page.
			dlgNotice.setSureClickListener((v, dialog) -> {
				UMConfigureHelper.onEvent("去搜索_体验");
				BrowserUtils.openBrowser(context, ConfigHelper.getIns().getConfigBean().goCcplayUrl);
			});
			// Any dialog the manager holds for this context is dismissed first, so the limit
			// notice is not stacked on it.
			DlgManagerHelper.getIns().dismissDialog(context);
			dlgNotice.show();
		} else {
			runnable.run();
			return;
		}
	}

	@Override
	public void checkMainConfigSuccess(final ArchiveActionBean actionBean) {
		String packageName = actionBean.packageName;
		PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
		// The low-version dialog is shown only when the game is installed, its versionCode is at
		// or below minVersionCode, and checkVersion on the archive passes; in every other case the
		// download starts directly.
		if (packageInfo != null
				&& packageInfo.versionCode <= ConfigHelper.getIns().getConfigBean().minVersionCode
				&& actionBean.archiveBean.checkVersion(packageInfo)) {
			showVersionLow(actionBean);
		} else {
			gotoDownload(actionBean);
		}
	}

	/**
	 * 下载
	 */
	protected void gotoDownload(final ArchiveActionBean actionBean) {
		actionBean.archiveFile = ArchiveActionBase.getArchiveFile(actionBean.archiveBean);
		actionBean.totalSize = actionBean.archiveBean.archiveSize;

		showDownProgress(actionBean);

		// An existing file at least as long as archiveSize is reused without a network request. It
		// is reported as done with isDown false, so no remote record is sent.
		if (actionBean.archiveFile.length() >= actionBean.totalSize) {
			downloadSuccess(actionBean, actionBean.totalSize, actionBean.totalSize, false, true);
		} else {
			GamePluginDownHelper.downloadFile(actionBean.archiveBean.archiveUrl, actionBean.archiveFile, new ProgressListener() {

				@Override
				public void onProgress(long currentBytes, long contentLength, boolean done) {
					downloadSuccess(actionBean, currentBytes, contentLength, true, done);
				}

				@Override
				public void onFail() {
					actionBean.isFail = true;
					downloadFail(actionBean);
				}

				@Override
				public boolean isPause() {
					// The downloader reads the cancel flag as its pause signal.
					return actionBean.cancel;
				}
			});
		}
	}

	/**
	 * 展示下载进度框
	 */
	private void showDownProgress(final ArchiveActionBean actionBean) {
		EntityArchiveBean archiveBean = actionBean.archiveBean;
		// Only the first call for a key adds an entry, so a repeated request keeps the existing
		// one. Its archiveFile comes from CacheUtils and is separate from actionBean.archiveFile.
		if (archiveBean != null && !mDownloadCacheMap.containsKey(archiveBean.getPrimaryKey())) {
			ArchiveDownloadFileBean archiveDownloadFileBean = new ArchiveDownloadFileBean();
			archiveDownloadFileBean.primaryKey = archiveBean.getPrimaryKey();
			archiveDownloadFileBean.archiveBean = archiveBean;
			archiveDownloadFileBean.archiveFile = CacheUtils.getDownloadArchivePath(archiveBean.getPrimaryKey());
			mDownloadCacheMap.put(archiveBean.getPrimaryKey(), archiveDownloadFileBean);
		}

		// dlgProgress is assigned inside this main-thread task; downloadSuccess reads it in later
		// main-thread tasks.
		HandlerUtils.runOnMainThread(() -> {
			actionBean.dlgProgress = new DlgProgress(actionBean.context);
			actionBean.dlgProgress.setNotice("存档下载中，下载后点击使用自动使用存档并启动游戏~");
			actionBean.dlgProgress.setCancelable(false);
			actionBean.dlgProgress.show();
		});
	}

	private void downloadSuccess(final ArchiveActionBean actionBean, final long currentBytes, final long contentLength,
			final boolean isDown, final boolean done) {
		HandlerUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				GamePluginLog.i("downloadSuccess", currentBytes, actionBean.totalSize);
				// 每50ms更新一次
				long time = System.currentTimeMillis();
				// Updates are throttled to one every 50 ms. If the last update was at 960 ms, a
				// callback at 1000 ms is skipped and one at 1051 ms is drawn. A final done
				// callback inside that window still closes the dialog, without drawing its last
				// value.
				if (time - actionBean.time > 50) {
					actionBean.time = time;
					actionBean.dlgProgress.setProgress(currentBytes, actionBean.totalSize);
					ArchiveDownRefreshById.getIns().onArchiveDownProgress(actionBean.archiveBean.getPrimaryKey(), currentBytes, contentLength);
				}
				if (done) {
					actionBean.dlgProgress.dismiss();
					onDownSuccess(actionBean, isDown);
				}
			}
		});
	}

	protected void downloadFail(final ArchiveActionBean actionBean) {
		// Removing the key first makes isDownloading false and frees a slot in the trial count,
		// even before the dialog closes.
		mDownloadCacheMap.remove(actionBean.archiveBean.getPrimaryKey());
		HandlerUtils.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (actionBean.dlgProgress != null) {
					actionBean.dlgProgress.dismiss();
				}

				actionBean.onFail();

				boolean cancel = actionBean.cancel;
			}
		});
	}

	protected void gotoUseNow(ArchiveActionBean actionBean) {
		if (!actionBean.isYH()) {
			actionBean.isTK();
		}
	}

	protected void onDownSuccess(final ArchiveActionBean actionBean, boolean isDown) {
		// The download record is saved before the listener is told of success.
		submitDownRecord(actionBean.archiveBean, isDown);
		onDownloadSuc(actionBean);
	}

	private void onDownloadSuc(final ArchiveActionBean actionBean) {
		String primaryKey = actionBean.archiveBean.getPrimaryKey();
		ArchiveDownRefreshById.getIns().onArchiveDownSuccess(primaryKey);
		if (actionBean.mOnArchiveActionListener != null) {
			try {
				actionBean.mOnArchiveActionListener.onDownloadSuc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交下载记录
	 */
	private void submitDownRecord(final EntityArchiveBean archiveBean, boolean isDown) {
		if (archiveBean == null) {
			return;
		}
		// Only a real network download is reported to the server; a reused local file is not.
		if (isDown) {
			report2Remote(String.valueOf(archiveBean.id));
		}
		// The in-flight entry moves from the map into ArchiveDownInfoDB, the store that
		// checkDownLimit queries. It is stamped with the host package name.
		ArchiveDownloadFileBean archiveDownloadFileBean = mDownloadCacheMap
				.remove(archiveBean.getPrimaryKey());
		if (archiveDownloadFileBean != null) {
			archiveDownloadFileBean.pkgName = PluginApplication.getIns().getPackageName();
			ArchiveDownInfoDB.insertOrUpdate(archiveDownloadFileBean);
		}
	}

	protected void report2Remote(String archiveId) {
		// The request carries the archive id, the current user id and the from-tool flag; its
		// result is not used here.
		ProtocolArchiveDownloadSubmit protocolDownloadSubmit = new ProtocolArchiveDownloadSubmit();
		protocolDownloadSubmit.setId(archiveId);
		protocolDownloadSubmit.setUserId(AuthorizedHelper.getIns().getUserId());
		protocolDownloadSubmit.setFromTool();
		protocolDownloadSubmit.postRequest();
	}

	/**
	 * 判断是否正在下载
	 */
	public boolean isDownloading(String primaryKey) {
		// A null key never counts as downloading.
		if (primaryKey == null) {
			return false;
		}
		if (mDownloadCacheMap.containsKey(primaryKey)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否有下载任务
	 */
	public boolean hasDownloading() {
		return !mDownloadCacheMap.isEmpty();
	}

	/**
	 * Called when the installed game version is too old; subclasses decide whether to continue or
	 * to fail.
	 */
	protected abstract void showVersionLow(final ArchiveActionBean actionBean);

}
