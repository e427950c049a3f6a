/*
 * Single callback fired when sharing should start right away.
 */
package com.norvarix.plugin.core.listener;

public interface OnVideoShareListener {

    void gotoShareNow();
}
