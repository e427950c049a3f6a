/*
 * Base class for screen objects that are not Android fragments: a host gives them an Activity
 * through onAttach, plus a Handler, IntentBean and Bundle through the setters. Every lifecycle and
 * result callback is a no-op by default, so subclasses override only the ones they need and build
 * their view in createView. The static launch helpers pick the host activity by the current
 * display orientation and write the IntentBean into the Intent before starting it.
 */
package com.norvarix.plugin.feature.fragment.base;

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

import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.bcm.BLSAcm;

public abstract class BaseFragment<V extends View> {
    protected Activity mContext;
    protected Handler mHandler;
    protected IntentBean mIntentBean;
    protected Bundle mBundle;

    public abstract V createView(Activity activity, LayoutInflater inflater);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * false means the back press was not consumed, so the caller handles it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDetach() {
    }

    public void onDestroyView() {
    }

    public void onActivityCreate() {
    }

    public void lazyLoad() {
    }

    public void onCreate() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * getRealSize measures the whole display, including system bars. For example, 2400x1080 counts
     * as landscape, while a square display counts as portrait because x must be strictly greater
     * than y.
     */
    public static boolean isLandscape(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        return point.x > point.y;
    }

    public void onAttach(Activity activity) {
        this.mContext = activity;
    }

    public void setIntentBean(IntentBean mIntentBean) {
        this.mIntentBean = mIntentBean;
    }

    public void setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    /**
     * Starts BLSAcm in landscape and BAcm otherwise. Any exception is printed and swallowed, so a
     * failed launch leaves the caller running with nothing started.
     */
    protected static void startActivity(Context context, IntentBean intentBean) {
        try {
            Class<?> cls;
            if (isLandscape(context)) {
                cls = BLSAcm.class;
            } else {
                cls = BAcm.class;
            }
            Intent intent = new Intent(context, cls);
            intentBean.writeToParcel(intent);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same orientation choice, but passes intentBean.resultCode as the request code, so
     * the result arrives in onActivityResult with that value as requestCode.
     */
    protected static void startActivityForResult(Activity context, IntentBean intentBean) {
        try {
            Class<?> cls;
            if (isLandscape(context)) {
                cls = BLSAcm.class;
            } else {
                cls = BAcm.class;
            }
            Intent intent = new Intent(context, cls);
            intentBean.writeToParcel(intent);
            context.startActivityForResult(intent, intentBean.resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
