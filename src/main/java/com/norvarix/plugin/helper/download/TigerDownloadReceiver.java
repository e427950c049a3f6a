/*
 * Carries download status to TigerDownloadManager through app-internal broadcasts. The send
 * methods put the bean under DATA and the status under ACTION, and use this class's name as the
 * intent action. register listens for that same action. onReceive maps each status to the matching
 * TigerDownloadManager.getIns() callback. In every handled case, broadcasts tagged TYPE_LANGUAGE
 * return before the manager is called, so language downloads never reach it.
 */
package com.norvarix.plugin.helper.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class TigerDownloadReceiver extends BroadcastReceiver {
	private static final String TAG = TigerDownloadReceiver.class.getSimpleName();
	public static final String DATA = "data";
	public static final String ACTION = "ACTION";// 行为
	public static final String TYPE = "TYPE";// 用于区别是语言下载还是普通下载，语言下载为TYPE_LANGUAGE
	public static final String TYPE_LANGUAGE = "TYPE_LANGUAGE";

	public static final String DOWNLOAD_WAIT = "DOWNLOAD_WAIT";
	public static final String DOWNLOAD_START = "DOWNLOAD_START";
	public static final String DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";
	public static final String DOWNLOAD_ED = "DOWNLOAD_ED";
	public static final String DOWNLOAD_FAIL = "DOWNLOAD_FAIL";
	public static final String DOWNLOAD_PAUSE = "DOWNLOAD_PAUSE";
	public static final String DOWNLOAD_CANCEL = "DOWNLOAD_CANCEL";
	public static final String DOWNLOAD_CONNECT = "DOWNLOAD_CONNECT";

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getStringExtra(ACTION);
		// Without a readable bean the broadcast is dropped before the switch.
		TigerDownloadFileBean bean = intent.getParcelableExtra(DATA);
		if (bean == null) {
			return;
		}
		String type = intent.getStringExtra(TYPE);
		// The switch compares strings, so an intent with no ACTION extra throws
		// NullPointerException here. A status with no matching case, such as DOWNLOAD_CONNECT,
		// falls through and does nothing.
		switch (action) {
		case DOWNLOAD_WAIT:// 等待中
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			TigerDownloadManager.getIns().onDownloadWait(bean);
			break;
		case DOWNLOAD_START:// 开始下载
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			TigerDownloadManager.getIns().onDownloadStart(bean);
			break;

		case DOWNLOAD_PROGRESS:// 下载中...
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			TigerDownloadManager.getIns().onDownloadProgress(bean);
			break;
		case DOWNLOAD_ED:// 下载完毕
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			TigerDownloadManager.getIns().onDownloadEnd(bean);
			break;
		case DOWNLOAD_FAIL:// 失败
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			// The broadcast carries no error text, so the manager always gets an empty message for
			// failures.
			TigerDownloadManager.getIns().onDownloadFailed(bean, "");
			break;
		case DOWNLOAD_PAUSE:// 暂停
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			TigerDownloadManager.getIns().onDownloadPaused(bean);
			break;
		case DOWNLOAD_CANCEL:// 取消
			if (TYPE_LANGUAGE.equals(type)) {
				return;
			}
			TigerDownloadManager.getIns().onDownloadCanceled(bean);
			break;
		}
	}

	public static void sendDownloadStatus(final Context context, TigerDownloadFileBean bean, String status) {
		Intent intent = new Intent();
		intent.putExtra(TigerDownloadReceiver.DATA, bean);
		intent.putExtra(TigerDownloadReceiver.ACTION, status);
		// The action must equal the string added to the filter in register, or the receiver never
		// sees the intent.
		intent.setAction(TigerDownloadReceiver.class.getName());
		context.sendBroadcast(intent);
	}

	public static void sendLanguageDownloadStatus(final Context context, TigerDownloadFileBean bean, String status) {
		Intent intent = new Intent();
		intent.putExtra(TigerDownloadReceiver.DATA, bean);
		intent.putExtra(TigerDownloadReceiver.ACTION, status);
		// This tag is what makes every case in onReceive return early.
		intent.putExtra(TYPE, TYPE_LANGUAGE);
		intent.setAction(TigerDownloadReceiver.class.getName());
		context.sendBroadcast(intent);
	}

	public static void register(final Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TigerDownloadReceiver.class.getName());
		// On API 33 and later the receiver is registered as not exported, so it only gets
		// broadcasts from this app. Each call registers a new instance, so calling register twice
		// delivers every event twice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(new TigerDownloadReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(new TigerDownloadReceiver(), intentFilter);
		}
	}
}
