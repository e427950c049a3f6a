/*
 * Passes the photos the user chose, as one varargs array, to each listener registered on the
 * lazily created shared instance, in list order.
 */
package com.norvarix.plugin.feature.observer.photo;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.feature.observer.Observers;

public class OnPhotoChoiceObserver extends Observers<OnPhotoChoiceObserver.OnPhotoChoiceAction> {
	protected static OnPhotoChoiceObserver mInst = null;

	public static OnPhotoChoiceObserver getInst(){
		synchronized (OnPhotoChoiceObserver.class) {
			if(mInst == null){
				mInst = new OnPhotoChoiceObserver();
			}
		}
		return mInst;
	}

	public void onPhotoChoice(PhotoBean... photoBeans){
		for(int i = 0; i < mListeners.size();i++){
			try {
				// Every listener gets the same array reference, so a listener that changes its
				// elements changes what later listeners see; an exception from one listener is
				// printed and the loop goes on.
				mListeners.get(i).onPhotoChoice(photoBeans);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnPhotoChoiceAction{
		public void onPhotoChoice(PhotoBean... photoBeans);
	}
}
