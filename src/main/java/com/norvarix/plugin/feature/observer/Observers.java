/*
 * Keeps listeners of type T in a plain list plus three concurrent maps that index them by key,
 * list the keys of each listener, and group them by Context. Adding to and removing from the plain
 * list go through synchronized methods that compare by identity and drop null entries as they
 * scan. removeByContext walks all indexes together, unhooking each listener of a Context from the
 * flat list and from every key list it is in.
 */
package com.norvarix.plugin.feature.observer;

import android.content.Context;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds listeners in a flat list plus indexes by key and by Context. Only addListener,
 * removeListener, addUnique and removeFrom lock on this instance.
 */
public class Observers<T> {
    public List<T> mListeners = new ArrayList<>();
    public Map<Object, List<T>> listenersByKey = new ConcurrentHashMap<>();
    public Map<T, List<Object>> keysByListener = new ConcurrentHashMap<>();
    public Map<Context, List<T>> listenersByContext = new ConcurrentHashMap<>();

    /**
     * True only when the reference exists and its referent has not been cleared; a null reference
     * counts as dead.
     */
    public static boolean isReferenceAlive(Reference<?> ref) {
        return ref != null && ref.get() != null;
    }

    private boolean isListenersEmpty() {
        return this.mListeners.isEmpty();
    }

    /**
     * The containsListener scan and the add run under one lock, so two threads cannot both miss
     * the value and add it twice.
     */
    public synchronized void addUnique(List<T> list, T value) {
        if (!containsListener(list, value)) {
            list.add(value);
        }
    }


    // Identity check; null entries are removed while scanning.
    public boolean containsListener(List target, T listener) {
        Iterator iterator = target.iterator();
        while (iterator.hasNext()) {
            Object v = iterator.next();
            if (v == null) {
                iterator.remove();
            } else if (listener == v) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotNull(Object target) {
        return target != null;
    }

    public void clearAll() {
        this.mListeners.clear();
        this.listenersByKey.clear();
    }

    /**
     * Drops the key's entry and empties the list it held; the listeners stay in mListeners and
     * keysByListener.
     */
    public void removeByKey(Object key) {
        List<T> removed = this.listenersByKey.remove(key);
        if (removed != null) {
            removed.clear();
        }
    }

    public void removeByContext(Context context) {
        List<T> removed = this.listenersByContext.remove(context);
        if (removed != null) {

            // Example: listener L has keys A and B, with A mapping to [L, M] and B to [L];
            // afterwards A maps to [M], B is gone, and L is out of mListeners and keysByListener.
            for (T t : removed) {
                mListeners.remove(t);
                List<Object> keys = keysByListener.remove(t);
                if (keys != null) {
                    for (Object key : keys) {
                        List<T> list = listenersByKey.get(key);
                        if (list != null) {
                            list.remove(t);
                            if (list.isEmpty()) {
                                listenersByKey.remove(key);
                            }
                        } else {
                            listenersByKey.remove(key);
                        }
                    }
                    keys.clear();
                }
            }
        }
    }


    public synchronized void removeListener(T value) {
        removeFrom(this.mListeners, value);
    }


    /**
     * Removes every entry identical to listener, not just the first, along with any nulls met; an
     * exception from the list is printed and the rest of the scan is dropped.
     */
    public synchronized void removeFrom(List<T> target, T listener) {
        try {
            Iterator<T> iterator = target.iterator();
            while (iterator.hasNext()) {
                T v = iterator.next();
                if (v == null) {
                    iterator.remove();
                } else {
                    if (listener == v) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addListener(T value) {
        if (!containsListener(this.mListeners, value)) {
            this.mListeners.add(value);
        }
    }
}
