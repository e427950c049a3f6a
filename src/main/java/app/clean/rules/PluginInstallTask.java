/*
 * Mutable state for one plugin install: the constructor resolves the storage key for a path and
 * picks the app data directory, and callers fill the public fields as download and install
 * proceed. The methods read pluginInfo for package name and encryption, dismiss the progress
 * dialog, and forward failure to errorListener.
 */
package app.clean.rules;

import app.archive.ArchiveType;
import app.archive.listener.ArchiveListener;
import app.archive.listener.StateListener;
import app.dialog.basic.ProgressDialog;
import app.helper.DialogManager;
import app.plugin.config.GameSplitManager;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PluginInstallTask {

	/**
	 * Progress milestones on a 0 to 100 scale.
	 */
	public static final int PROGRESS_START = 20;
	public static final int PROGRESS_DOWNLOAD_END = 70;
	public static final int PROGRESS_DONE = 100;
	public Activity activity;
	public CleanRuleSet taskState;

	public File cacheFile;
	public String savePath;
	public String filePath;
	public String fileName;
	public String tempPath;
	public long lastUpdateTime = System.currentTimeMillis();
	public File tempFile;
	public String downloadUrl;
	public StateListener progressTracker;
	public ProgressDialog resultTarget;
	public boolean cancelled;
	public String appName;
	public String pluginKey;
	public boolean finished;
	public boolean installing;
	public long startTime;
	public boolean paused;
	public int responseCode = -1;
	public ArchiveListener errorListener;
	public byte[] buffer = new byte[8192];
	public ArchiveType statusCallback;
	public InputStream inputStream;
	public List<String> urlList = new ArrayList<>();
	public List<ModuleInfo> pluginList = new ArrayList<>();
	public int progressValue;
	public int state;
	public ArchiveType sourceStream;
	public long totalBytes;
	public ModuleInfo pluginInfo;
	public int retryIndex = -1;
	public int failedIndex = -1;
	/**
	 * Evaluated when the task is built; pluginRoot is declared here and set to pluginKey in the
	 * constructor.
	 */
	public String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath(), pluginRoot;

	public String userAgent;
	public String referer;
	public String dataPath;
	public String dataDirPath;
	public int lastError = -1;
	public PluginConfig config;

	public void launchPage() {
		DialogManager.getInstance().dismissByClass(activity, ProgressDialog.class);
	}

	/**
	 * Prefers the package name from pluginInfo; the argument is returned only when pluginInfo is
	 * null or its name is empty.
	 */
	public String resolvePackageName(String fuckPackageName) {
		if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.packageName)) {
			return pluginInfo.packageName;
		}
		return fuckPackageName;
	}

	/**
	 * No pluginInfo means unencrypted; otherwise ModuleInfo's rule applies, so a module whose JSON
	 * lacked encryptStatus counts as encrypted.
	 */
	public boolean isEncrypted() {
		if (pluginInfo == null) {
			return false;
		}
		return pluginInfo.isEncrypted();

	}

	public boolean canSkipCheck() {
		return false;
	}

	public boolean needsRestart() {
		return false;
	}

	public boolean isCancelable() {
		return false;
	}

	/**
	 * Exceptions thrown by the listener are swallowed, so a failing callback does not propagate to
	 * the caller.
	 */
	public void notifyFail() {
		try {
			if (errorListener != null) {
				errorListener.onFail();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Context.getDataDir exists from API 24; older versions fall back to the files directory, and
	 * dataPath and dataDirPath always get the same value.
	 */
	public PluginInstallTask(String path) {
		pluginKey = GameSplitManager.getInstance().getGameStoragePath(path);
		pluginRoot = pluginKey;
		if (Build.VERSION.SDK_INT >= 24) {
			dataPath = dataDirPath = PluginApplication.getIns().getDataDir().getAbsolutePath();
		} else {
			dataPath = dataDirPath = PluginApplication.getIns().getFilesDir().getAbsolutePath();
		}
	}
}
