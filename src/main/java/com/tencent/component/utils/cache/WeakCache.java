package com.tencent.component.utils.cache;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

// Holds keys and values weakly: an entry goes once its key or its value is no longer in use.
public class WeakCache<K, V> {

    private final WeakHashMap<K, WeakReference<V>> mMap = new WeakHashMap<K, WeakReference<V>>();

    public synchronized V get(K key) {
        WeakReference<V> ref = mMap.get(key);
        return ref != null ? ref.get() : null;
    }

    public synchronized void put(K key, V value) {
        // Removes first, since the map would keep the older key, which may go with the older value.
        mMap.remove(key);
        mMap.put(key, new WeakReference<V>(value));
    }

    public synchronized void evictAll() {
        mMap.clear();
    }
}
