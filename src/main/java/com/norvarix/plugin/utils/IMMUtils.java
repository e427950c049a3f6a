/*
 * Holds one InputMethodManager, fetched from the plugin application's context when the single
 * instance is first built, and uses it to show, hide or toggle the soft keyboard for a view or an
 * activity's window. Each keyboard method catches and prints any Exception, so a null activity or
 * view, or a missing manager, ends the call quietly and leaves the keyboard as it was.
 * clearServedViews works on the same manager through reflection, not through its public API.
 */
package com.norvarix.plugin.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvarix.plugin.application.PluginApplication;

import java.lang.reflect.Field;

public class IMMUtils {
    /**
     * Assigned only in the constructor. If getSystemService returns null, every method below
     * throws a NullPointerException that its own catch prints.
     */
    private InputMethodManager inputMethodManager = null;
    /**
     * Volatile, so a thread sees a fully built instance once it is published.
     */
    private static volatile IMMUtils instance;

    private IMMUtils() {
        // "input_method" is Context.INPUT_METHOD_SERVICE.
        inputMethodManager = (InputMethodManager) PluginApplication.mApplication.getSystemService("input_method");
    }

    /**
     * Takes the lock on every call. The instance is created once.
     */
    public static IMMUtils getIns() {
        synchronized (IMMUtils.class) {
            if (instance == null) {
                instance = new IMMUtils();
            }

            return instance;
        }
    }

    /**
     * Nulls the manager's private view fields so it stops holding those views. All three lookups
     * happen before any write, so a missing field changes nothing. A failure after that may leave
     * only some cleared.
     */
    public void clearServedViews() {
        try {
            // getDeclaredField searches only the runtime class of the manager, not its
            // superclasses, so a field declared higher up fails the lookup and nothing is written.
            Field localField1 = inputMethodManager.getClass().getDeclaredField("mCurRootView");
            Field localField2 = inputMethodManager.getClass().getDeclaredField("mServedView");
            Field localField3 = inputMethodManager.getClass().getDeclaredField("mNextServedView");
            if (!localField1.isAccessible()) {
                localField1.setAccessible(true);
            }
            // Reads before writing, so a field that is already null is not written again.
            if (localField1.get(this.inputMethodManager) != null) {
                localField1.set(this.inputMethodManager, null);
            }
            if (!localField2.isAccessible()) {
                localField2.setAccessible(true);
            }
            if (localField2.get(this.inputMethodManager) != null) {
                localField2.set(this.inputMethodManager, null);
            }
            if (!localField3.isAccessible()) {
                localField3.setAccessible(true);
            }
            if (localField3.get(this.inputMethodManager) != null) {
                localField3.set(this.inputMethodManager, null);
            }
        } catch (Throwable localThrowable) {
            // Throwable also covers NoSuchFieldException, IllegalAccessException and reflection
            // errors, so the caller never sees a failure.
            localThrowable.printStackTrace();
        }
    }

    public void hideSoftInput(Activity paramActivity) {
        try {
            // The decor view's token hides the keyboard whichever view in the window has focus.
            this.inputMethodManager.hideSoftInputFromWindow(paramActivity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void hideSoftInput(View paramView) {
        try {
            // Uses the view's own window token with flags 0, so it acts on the window that holds
            // paramView.
            this.inputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void showKeyboard(View paramView) {
        try {
            // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
            // decline it; showKeyboardForced passes SHOW_FORCED instead.
            this.inputMethodManager.showSoftInput(paramView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Shows the keyboard if it is hidden and hides it if it is shown. HIDE_NOT_ALWAYS leaves alone
     * a keyboard that was shown with SHOW_FORCED.
     */
    public void toggleKeyboard(Activity paramActivity) {
        try {
            // Show flags 0.
            this.inputMethodManager.toggleSoftInputFromWindow(paramActivity.getWindow().getDecorView().getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void showKeyboardForced(View paramView) {
        try {
            this.inputMethodManager.showSoftInput(paramView, InputMethodManager.SHOW_FORCED);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
