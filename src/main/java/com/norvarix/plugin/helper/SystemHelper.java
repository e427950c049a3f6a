package com.norvarix.plugin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class SystemHelper {

    /**
     * Unwraps ContextWrappers (e.g. a ContextThemeWrapper around a view's context) down to the
     * Activity. Returns the given context when no Activity is found, null stays null.
     */
    public static Context getContext(Context context) {
        Context cur = context;
        while (cur instanceof ContextWrapper) {
            if (cur instanceof Activity) {
                return cur;
            }
            Context base = ((ContextWrapper) cur).getBaseContext();
            if (base == null || base == cur) {
                break;
            }
            cur = base;
        }
        return context;
    }

    /**
     * True for null and for an Activity that is finishing or destroyed; false for any other
     * Context.
     */
    public static boolean isActivityFinish(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * Sets span over [start, end) with SPAN_INCLUSIVE_EXCLUSIVE, as the spans set beside it.
     */
    public static void setSpan(SpannableStringBuilder ssb, Object span, int start, int end) {
        ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
