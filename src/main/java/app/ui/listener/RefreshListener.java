/*
 * Callback with one no-argument method, onRefresh.
 */
package app.ui.listener;

public interface RefreshListener {
    void onRefresh();
}
