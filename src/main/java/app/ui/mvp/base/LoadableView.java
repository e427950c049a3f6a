package app.ui.mvp.base;

/**
 * Joins the paging callbacks with the marker, so every LoadableView is also a LoadableMarker.
 */
public interface LoadableView<T> extends PagedDataCallback<T>, LoadableMarker {
    // Inherits all methods from PagedDataCallback and LoadableMarker
}
