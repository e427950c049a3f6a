/*
 * Single-method contract exposing an onDestroy hook.
 */
package app.ui.listener;

public interface Destroyable {
    void onDestroy();
}
