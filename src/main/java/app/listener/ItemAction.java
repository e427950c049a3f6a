package app.listener;

/**
 * Per-element action for forEachNonNull; also fits a method reference such as
 * StopListener::onStop.
 */
public interface ItemAction<T> {
    void accept(T target);
}
