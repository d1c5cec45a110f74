/*
 * Tests of WeakInternPool check three things. Equal values share the first instance interned until
 * evictAll. A comparator chooses which of two values with the same cache key is kept. The pool
 * does not keep an interned value alive once callers drop it.
 */
package com.tencent.component.utils.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.ref.WeakReference;
import org.junit.Test;

public class WeakInternPoolTest {

    /**
     * System.gc is only a request, so it is repeated up to 50 times until the referent is cleared;
     * the test fails if it never is.
     */
    private static void collect(WeakReference<?> ref) {
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
        }
        assertNull(ref.get());
    }

    @Test
    public void internSharesFirstInstanceUntilEvictAll() {
        WeakInternPool<String> pool = new WeakInternPool<String>();
        String first = new String("a");
        String second = new String("a");
        assertSame(first, pool.intern(first));
        assertSame(first, pool.intern(second));
        assertNull(pool.intern(null));
        // After eviction, the instance that is interned next becomes the shared one.
        pool.evictAll();
        assertSame(second, pool.intern(second));
        assertSame(second, pool.intern(first));
    }

    @Test
    public void internKeepsInstanceTheComparatorChooses() {
        WeakInternPool<String[]> pool = new WeakInternPool<String[]>(
                new WeakInternPool.CacheComparator<String, String[]>() {
                    public String cacheKeyForValue(String[] v) {
                        return v[0];
                    }

                    public String[] updateValue(String[] oldValue, String[] newValue) {
                        // A value whose second element is null never replaces the stored one.
                        return newValue[1] != null ? newValue : oldValue;
                    }
                });
        String[] second = {"k", "new"};
        WeakReference<String[]> first = new WeakReference<String[]>(
                pool.intern(new String[] {new String("k"), null}));
        assertSame(second, pool.intern(second));
        collect(first);
        // The key "k" maps to second, and the null second element keeps second.
        assertSame(second, pool.intern(new String[] {"k", null}));
    }

    @Test
    public void droppedValueIsCollected() {
        WeakInternPool<Object> pool = new WeakInternPool<Object>();
        collect(new WeakReference<Object>(pool.intern(new Object())));
    }
}
