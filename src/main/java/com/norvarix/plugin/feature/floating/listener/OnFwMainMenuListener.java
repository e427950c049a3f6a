/*
 * Actions reported by a floating menu: back to the icon, recording, videos, language, about.
 */
package com.norvarix.plugin.feature.floating.listener;

/**
 * 描述：FwMainMenu
 */
public interface OnFwMainMenuListener {
    void showMainIcon();

    void gotoRecordVideo();

    void gotoMyVideo();

    void gotoChangeLanguage();

    void gotoAbout();
}
