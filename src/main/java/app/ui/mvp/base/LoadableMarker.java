package app.ui.mvp.base;

/**
 * Has no methods. PhotoListView extends it alone to count as loadable without the paging
 * callbacks.
 */
public interface LoadableMarker {
    // Marker interface for loadable views
}
