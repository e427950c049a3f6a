/*
 * A lazily created shared instance relays an archive-upload event by calling onArchiveUpload on
 * each registered listener in list order.
 */
package com.norvarix.plugin.feature.observer.upload;

import com.norvarix.plugin.feature.observer.Observers;

public class OnArchiveUploadObserver extends Observers<OnArchiveUploadObserver.OnArchiveUploadAction> {
	protected static OnArchiveUploadObserver mInst = null;

	public static OnArchiveUploadObserver getInst(){
		synchronized (OnArchiveUploadObserver.class) {
			if(mInst == null){
				mInst = new OnArchiveUploadObserver();
			}
		}
		return mInst;
	}

	public void onArchiveUpload(){
		for(int i = 0; i < mListeners.size();i++){
			// The exception is caught per listener, so one failing listener does not stop the rest
			// of the loop from running.
			try {
				mListeners.get(i).onArchiveUpload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnArchiveUploadAction{
		public void onArchiveUpload();
	}
}
