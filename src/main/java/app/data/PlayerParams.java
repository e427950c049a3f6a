/*
 * Carries video player launch arguments through an Intent: writeToIntent packs them into a Bundle
 * under fixed keys and readFromBundle reads the same keys back, so a key renamed on one side must
 * be renamed on the other.
 */
package app.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

public class PlayerParams {

	public String fragmentClassName;
	public String videoUrl;
	public String title;
	public boolean fullPlay;
	public boolean landscape;
	public boolean stopRecord;
	public int resultCode;
	public Intent dataIntent;
	public IBinder binder;

	public void readFromBundle(Bundle bundle) {
		fragmentClassName = bundle.getString("fragmentCls");
		videoUrl = bundle.getString("videoUrl");
		title = bundle.getString("title");
		// Booleans travel as bytes, 1 for true and 0 for false; reading treats any non-zero byte
		// as true, and a missing key reads as 0, so false.
		fullPlay = bundle.getByte("fullPlay") != 0;
		landscape = bundle.getByte("isLandscape") != 0;
		stopRecord = bundle.getByte("stopRecord") != 0;
		binder = BundleCompat.getBinder(bundle, "mIBinder");
		resultCode = bundle.getInt("resultCode");
		dataIntent = bundle.getParcelable("data");
	}

	public void writeToIntent(Intent intent) {
		Bundle bundle = new Bundle();
		bundle.putString("fragmentCls", fragmentClassName);
		bundle.putString("videoUrl", videoUrl);
		bundle.putString("title", title);
		bundle.putByte("fullPlay", (byte) (fullPlay ? 1 : 0));
		bundle.putByte("isLandscape", (byte) (landscape ? 1 : 0));
		bundle.putByte("stopRecord", (byte) (stopRecord ? 1 : 0));
		BundleCompat.putBinder(bundle, "mIBinder", binder);
		bundle.putInt("resultCode", resultCode);
		bundle.putParcelable("data", dataIntent);
		intent.putExtras(bundle);
	}
}
