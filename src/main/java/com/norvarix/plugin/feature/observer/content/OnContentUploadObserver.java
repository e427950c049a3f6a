/*
 * A lazily created shared instance sends a content-upload event to each listener in the inherited
 * listener list, one after another in list order.
 */
package com.norvarix.plugin.feature.observer.content;

import com.norvarix.plugin.feature.observer.Observers;

public class OnContentUploadObserver extends Observers<OnContentUploadObserver.OnContentUploadAction> {
	protected static OnContentUploadObserver mInst = null;

	public static OnContentUploadObserver getInst(){
		synchronized (OnContentUploadObserver.class) {
			if(mInst == null){
				mInst = new OnContentUploadObserver();
			}
		}
		return mInst;
	}

	public void onContentUpload(){
		for(int i = 0; i < mListeners.size();i++){
			// Each listener call has its own try, so an exception from one is printed and the
			// later listeners still get the event.
			try {
				mListeners.get(i).onContentUpload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnContentUploadAction{
		public void onContentUpload();
	}
}
