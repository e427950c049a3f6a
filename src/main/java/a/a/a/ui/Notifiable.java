/*
 * Single-method hook for telling an implementer that its data has changed.
 */
package a.a.a.ui;

public interface Notifiable {
    void notifyChanged();
}
