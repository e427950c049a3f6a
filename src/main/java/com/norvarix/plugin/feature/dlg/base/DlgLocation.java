/*
 * Tool-bar sections; subclasses return a constant's name() from getLocation.
 */
package com.norvarix.plugin.feature.dlg.base;

public enum DlgLocation {
    LOCATION_ARCHIVE, LOCATION_CONTENT, LOCATION_MY, LOCATION_FEEDBACK
}
