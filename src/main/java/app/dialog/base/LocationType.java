/*
 * Names handed to ToolbarPanel as location names through getLocationName.
 */
package app.dialog.base;

public enum LocationType {

    LOCATION_ARCHIVE,
    LOCATION_CONTENT,
    LOCATION_MY,
    LOCATION_FEEDBACK;
}
