package com.norvarix.plugin.feature.observer;

/**
 * Per-element action for DoClass.execuRunnable; also fits a method reference such as
 * StopListener::onStop.
 */
public interface ItemAction<T> {
    void accept(T target);
}
