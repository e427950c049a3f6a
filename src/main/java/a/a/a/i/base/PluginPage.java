/*
 * Plain page object, not a fragment, whose fields are filled through the setters and whose
 * lifecycle hooks are empty methods for subclasses to override. The static launch helpers write a
 * PlayerParams into an Intent and start BLSAcm or BAcm, chosen by whether the real display is
 * wider than it is tall. Subclasses supply their view through createView and read their extras
 * from intentBean.
 */
package a.a.a.i.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.bcm.BLSAcm;

import app.data.PlayerParams;

public abstract class PluginPage<V extends View> {

    public Bundle bundle;
    public Activity activity;
    public Handler handler;
    public PlayerParams intentBean;

    public void setIntentBean(PlayerParams intentBean) {
        this.intentBean = intentBean;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static void launch(Context context, PlayerParams intentBean) {
        // An exception while building or starting the intent, such as ActivityNotFoundException,
        // is printed and not rethrown, so the caller gets no failure signal.
        try {
            Class<?> target = isLandscape(context) ? BLSAcm.class : BAcm.class;
            Intent intent = new Intent(context, target);
            intentBean.writeToIntent(intent);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchForResult(Activity context, PlayerParams intentBean) {
        try {
            Class<?> target = isLandscape(context) ? BLSAcm.class : BAcm.class;
            Intent intent = new Intent(context, target);
            intentBean.writeToIntent(intent);
            // intentBean.resultCode is used as the request code, so the calling activity's
            // onActivityResult sees that value as requestCode.
            context.startActivityForResult(intent, intentBean.resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLandscape(Context context) {
        Point displaySize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(displaySize);
        return displaySize.x > displaySize.y;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onShow() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveState() {
    }

    /**
     * Default false; PhotoSelectPage overrides it to finish its activity and return true.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }

    public void onLoad() {
    }

    public void onCreate() {
    }

    public void onFinish() {
    }

    public abstract V createView(Activity activity, LayoutInflater inflater);
}
