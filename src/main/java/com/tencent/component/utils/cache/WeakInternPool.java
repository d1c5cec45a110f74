/*
 * Keeps one shared instance per key: intern looks up the stored value under the comparator's key,
 * returns it if equal, otherwise caches whichever value updateValue picks.
 */
package com.tencent.component.utils.cache;

public class WeakInternPool<V> {

    private final WeakCache<Object, V> mCache = new WeakCache<Object, V>();

    private final CacheComparator<Object, V> mCacheComparator;

    public interface CacheComparator<Key, Value> {
        Key cacheKeyForValue(Value v);

        Value updateValue(Value oldValue, Value newValue);
    }

    @SuppressWarnings("unchecked")
    public WeakInternPool(final CacheComparator<?, V> cacheComparator) {
        // The cast is harmless because keys come only from cacheKeyForValue and are never passed
        // back to the comparator.
        mCacheComparator = (CacheComparator<Object, V>) cacheComparator;
    }

    public WeakInternPool() {
        // By default each value is its own key and an existing pooled value always wins.
        this(new CacheComparator<Object, V>() {
            public Object cacheKeyForValue(V v) {
                return v;
            }

            public V updateValue(V oldValue, V newValue) {
                return oldValue;
            }
        });
    }

    // Returns the pooled instance equal to the candidate, or lets the comparator pick
    // which instance to keep and caches that one.
    public synchronized V intern(V candidate) {
        if (candidate == null) {
            return null;
        }
        Object key = mCacheComparator.cacheKeyForValue(candidate);
        V oldVal = mCache.get(key);
        if (candidate.equals(oldVal)) {
            return oldVal;
        }
        V goodOne = oldVal != null ? mCacheComparator.updateValue(oldVal, candidate) : candidate;
        // Compared by identity, so no put happens when updateValue keeps the old instance.
        if (oldVal != goodOne) {
            mCache.put(key, goodOne);
        }
        return goodOne;
    }

    public synchronized void evictAll() {
        mCache.evictAll();
    }
}
