/*
 * Callback with no arguments and no result, invoked through call.
 */
package a.a.a.ui;

public interface Callback2 {
    void call();
}
