package app.listener;

import java.util.Collection;
import java.util.Iterator;

public final class ListenerUtils {

    // Runs the action on every element, pruning null entries on the way.
    public static <T> void forEachNonNull(Collection<T> collection, ItemAction<T> action) {
        if (collection == null) {
            return;
        }

        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            try {
				T target = iterator.next();
				if (target == null) {
					iterator.remove();
					continue;
				}

				// A listener that throws is logged, and the remaining listeners still run.
				try {
					action.accept(target);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ignored) {
            }
        }
    }
}
