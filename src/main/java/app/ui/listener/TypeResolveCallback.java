/*
 * Callback handing a reflected java.lang.reflect.Type to onTypeResolved.
 */
package app.ui.listener;

import java.lang.reflect.Type;

public interface TypeResolveCallback {
    void onTypeResolved(Type type);
}
