package com.norvarix.plugin.feature.observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Action run on each listener: new DoClass&lt;T&gt;(){ run(T) } or a method reference, handed to
 * execuRunnable.
 */
public interface DoClass<T> extends ItemAction<T> {

    void run(T target);

    @Override
    default void accept(T target) {
        run(target);
    }

    // Runs the action on every element, pruning null entries on the way. It walks a copy, so a
    // listener may remove itself (e.g. a dialog dismissed by the event) while the walk goes on.
    static <T> void execuRunnable(Collection<T> collection, DoClass<T> action) {
        if (collection == null) {
            return;
        }

        Iterator<T> iterator = new ArrayList<>(collection).iterator();
        while (iterator.hasNext()) {
            try {
				T target = iterator.next();
				if (target == null) {
					collection.remove(null);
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
