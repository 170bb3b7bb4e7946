/*
 * Keeps response strings in one Glide DiskLruCache under the app cache directory, capped at 20
 * MiB. The cache is held in a static field. Every public method hashes its key with hashKey first,
 * so callers may pass any string. Writes run either on the caller's thread or on the io scheduler,
 * reads are synchronous, and getLocal wraps a read as an Observable. IOExceptions are logged and
 * then treated as a miss, or as false in remove.
 */
package com.caldanor.icity.ib.util;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.caldanor.icity.base.util.LogProxy;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * 接口返回的磁盘缓存。键一般是请求 url 加城市码等，内部取 md5 作为文件名；每个键存一个字符串。
 * 应用启动时在工作线程里调用 createCache，之前的读写都当作没有缓存。
 */
public class DiskLruCacheHelper {
    private static final String TAG = "DiskLruCacheHelper";
    private static final String CACHE_DIR = "icity_http_cache";
    /**
     * DiskLruCache discards existing entries when it is opened with a different app version, so
     * changing this value clears the cache.
     */
    private static final int APP_VERSION = 1;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes; once the total size exceeds this, the least recently used
     * entries are evicted.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;

    /**
     * Stays null until createCache succeeds; every method checks for null first.
     */
    private static DiskLruCache mDiskLruCache;

    public static void createCache(Context context) {
        try {
            File dir = new File(context.getCacheDir(), CACHE_DIR);
            // A value count of 1 means each entry holds exactly one value, at index 0, which set
            // and getString use.
            mDiskLruCache = DiskLruCache.open(dir, APP_VERSION, 1, MAX_SIZE);
        } catch (IOException e) {
            // On failure the field keeps its previous value, null on first use, so later calls
            // behave as if there were no cache.
            LogProxy.e(TAG, "createCache failed", e);
        }
    }

    /**
     * 同步写入，调用方所在线程直接做磁盘操作。
     */
    public static void writeStringToCache(String key, String value) {
        if (mDiskLruCache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskLruCache.edit(hashKey(key));
            if (editor == null) {
                // 同一键正在被写入
                return;
            }
            editor.set(0, value);
            editor.commit();
            // flush writes the journal to disk so the new entry is recorded.
            mDiskLruCache.flush();
        } catch (IOException e) {
            LogProxy.e(TAG, "writeStringToCache failed", e);
        } finally {
            if (editor != null) {
                // If set or commit threw, this abort releases the entry so later edits of the same
                // key are not refused.
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * 放到 io 线程写入，不阻塞调用方。
     */
    public static void asyncWriteStringToCache(final String key, final String value) {
        // Two async writes to the same key have no set order, and one may be skipped if the other
        // still holds the editor.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                writeStringToCache(key, value);
            }
        });
    }

    public static String readCacheToString(String key) {
        if (mDiskLruCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = mDiskLruCache.get(hashKey(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            LogProxy.e(TAG, "readCacheToString failed", e);
            return null;
        }
    }

    public static boolean hasCache(String key) {
        // Reads the whole stored value just to test whether it exists.
        return readCacheToString(key) != null;
    }

    /**
     * 有缓存时发出缓存内容后结束，没有缓存时直接结束；常与网络请求 concat 使用，先显示缓存再显示网络数据。
     */
    public static Observable<String> getLocal(final String key) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String value = readCacheToString(key);
            if (value != null) {
                // On a miss the stream completes empty, so in a concat the next source, such as
                // the network, follows straight away.
                emitter.onNext(value);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public static boolean remove(String key) {
        if (mDiskLruCache == null) {
            return false;
        }
        try {
            // Returns false when there is no entry for the key.
            return mDiskLruCache.remove(hashKey(key));
        } catch (IOException e) {
            LogProxy.e(TAG, "remove failed", e);
            return false;
        }
    }

    /**
     * DiskLruCache 的键只能是小写字母、数字、"_" 和 "-"，所以把原始键转成 md5。
     */
    private static String hashKey(String key) {
        try {
            // String.valueOf turns a null key into "null", so null and "null" share one entry.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes());
            // %032x pads the digest to 32 lowercase hex digits, so a digest with leading zero bits
            // still gives a full-length name.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this fallback is not expected to run; it maps,
            // for example, hashCode -123 to "_123".
            return String.valueOf(String.valueOf(key).hashCode()).replace('-', '_');
        }
    }
}
