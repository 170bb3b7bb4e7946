// Stand-in for the MMKV SDK (served, but its native library does not load on the JVM): a plain
// key-value store per id, kept in memory and written to <files dir>/mmkv/<id> after every change,
// so a restarted app reads its values back.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each id's values in a HashMap in memory and, after every change, writes the whole map with
 * Java serialization to a temporary file that is renamed over <root>/<id>, unlike MMKV, which
 * stores its data in memory-mapped files through its native library.
 */
public class MMKV {

    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    private MMKV(File file, HashMap<String, Object> values) {
        this.file = file;
        this.values = values;
    }

    /**
     * 以 Context 的 files 目录为存储根目录，返回该目录路径。换了目录（另一个 Context）时，
     * 已打开的实例作废，之后按新目录重新读。
     */
    public static String initialize(Context context) {
        synchronized (instances) {
            File dir = new File(context.getFilesDir(), "mmkv");
            if (!dir.equals(rootDir)) {
                instances.clear();
            }
            rootDir = dir;
            rootDir.mkdirs();
            return rootDir.getAbsolutePath();
        }
    }

    /**
     * 同一个 id 在进程内共享同一个实例；首次打开时读回文件里的数据。
     */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV mmkv = instances.get(mmapID);
            if (mmkv == null) {
                File file = new File(rootDir, mmapID);
                mmkv = new MMKV(file, load(file));
                instances.put(mmapID, mmkv);
            }
            return mmkv;
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> load(File file) {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // 文件损坏时从空数据开始
            }
        }
        return new HashMap<>();
    }

    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(values);
        } catch (IOException e) {
            return;
        }
        tmp.renameTo(file);
    }

    private synchronized boolean put(String key, Object value) {
        values.put(key, value);
        save();
        return true;
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value.clone());
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public byte[] decodeBytes(String key) {
        Object value = get(key);
        return value instanceof byte[] ? ((byte[]) value).clone() : null;
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /**
     * 把 SharedPreferences 的全部键值拷进来（同名覆盖），返回拷贝的条数。
     */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                value = new HashSet<>((Set<?>) value);
            }
            if (value != null) {
                values.put(entry.getKey(), value);
            }
        }
        save();
        return all.size();
    }
}
