/*
 * Single-method callback fired when the owning component is destroyed.
 */
package com.norvarix.plugin.core.listener;

public interface OnDestroyListener {

    void onDestroy();
}
