/*
 * Process-wide in-memory cache built on LruCache, with optional read counts. putWithRefCount
 * stores a value that get removes after it has been read count times, while put stores a value
 * with no count. Strings are weighed by their byte length in the default charset and any other
 * object as 1, against a budget of a tenth of the maximum heap, raised to at least 8 MB. get and
 * putWithRefCount lock the singleton to keep lruCache and refCount in step.
 */
package com.talvotro.comp_auth.util;

import android.util.LruCache;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class MemCache {
    private static final int MB_SIZE = 1024 * 1024;
    private static int DEFAULT_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 10);

    static {
        // Uses integer megabytes. With a 64 MB heap, a tenth is about 6.4 MB, which counts as 6,
        // below 8, so the budget becomes 8 MB. With 256 MB, about 25.6 MB stays as it is.
        if ((DEFAULT_CACHE_SIZE / MB_SIZE) < 8) {
            DEFAULT_CACHE_SIZE = 8 * MB_SIZE;
        }
    }

    private LruCache<String, Object> lruCache =
            new LruCache<String, Object>(DEFAULT_CACHE_SIZE) {
                @Override
                protected int sizeOf(String key, Object value) {
                    if (value instanceof String) {
                        return ((String) value).getBytes(Charset.defaultCharset()).length;
                    }
                    return 1;
                }
            };

    private LinkedHashMap<String, Integer> refCount = new LinkedHashMap<>();

    private MemCache() {
    }

    private static volatile MemCache instance;

    public static MemCache getInstance() {
        if (instance == null) {
            synchronized (MemCache.class) {
                if (instance == null) {
                    instance = new MemCache();
                }
            }
        }

        return instance;
    }

    public void putWithRefCount(String key, Object value, int count) {
        synchronized (this) {
            // When the cache is full, the least recently used key is taken from a snapshot made
            // before the put. Its refCount entry is removed after the new value is stored.
            if (lruCache.size() >= lruCache.maxSize()) {
                Set<String> oldKeySet = lruCache.snapshot().keySet();
                Iterator<String> keyIterator = oldKeySet.iterator();

                lruCache.put(key, value);
                if (keyIterator.hasNext()) {
                    refCount.remove(keyIterator.next());
                }

                refCount.put(key, count);
            } else {
                lruCache.put(key, value);
                refCount.put(key, count);
            }
        }
    }

    /**
     * put 一个值到 缓存中，不会被remove剔除
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        lruCache.put(key, value);
    }

    /**
     * For example, with a value stored with count 2: the first get returns it and leaves 1, the
     * second returns it and removes both entries, and the third returns null. Keys stored without
     * a count are never removed here. A count left for a value already gone is dropped.
     */
    public synchronized Object get(String key) {
        Integer count = refCount.get(key);
        if (count == null) {
            count = 0;
        }
        Object value = lruCache.get(key);

        if (value != null && count > 0) {
            count--;

            if (count == 0) {
                lruCache.remove(key);
                refCount.remove(key);
            } else {
                refCount.put(key, count);
            }
        } else if (value == null && count > 0) {
            refCount.remove(key);
        }

        return value;
    }
}
