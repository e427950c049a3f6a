/*
 * Click listener that forwards a click to onDebouncedClick only when more than 800 ms have passed
 * since the last forwarded click.
 */
package a.a.a.ui;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long DEBOUNCE_INTERVAL_MS = 800L;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Dropped clicks do not reset the timer, and the very first click always passes because
        // lastClickTime starts at 0.
        if (now - lastClickTime > DEBOUNCE_INTERVAL_MS) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
