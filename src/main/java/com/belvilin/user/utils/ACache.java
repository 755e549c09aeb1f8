/*
 * Stores and reads serializable values as one file per key, in a folder under the app cache dir.
 * get returns one shared instance per folder. Its synchronized methods make calls on that instance
 * one at a time. Write and read failures never throw to the caller: a failed write leaves the key
 * absent, and a failed read deletes the file and returns null.
 */
package com.belvilin.user.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache: each named cache is a folder in the app's cache dir, and each key one file
 * holding its value in Java serialization. Values stay until clear() (or until the system trims
 * the cache dir), so they outlive the process.
 */
public class ACache {

    /**
     * Keyed by absolute folder path, so every caller naming the same cache shares one instance and
     * one lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    /**
     * The cache named cacheName, one instance per folder.
     */
    public static synchronized ACache get(Context context, String cacheName) {
        // The folder is not created here. put creates it on the first write.
        File dir = new File(context.getCacheDir(), cacheName);
        String path = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(path);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(path, cache);
        }
        return cache;
    }

    /**
     * Writes value under key, replacing what was there. A null value removes the key. A value that
     * cannot be written leaves the key absent.
     */
    public synchronized void put(String key, Serializable value) {
        // The key is mapped to a file name first, so deleting works even when the folder was never
        // created.
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        // When the folder cannot be made, the value is silently not stored.
        if (!mDir.exists() && !mDir.mkdirs()) {
            return;
        }
        ObjectOutputStream out = null;
        boolean written = false;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            // Set only after writeObject returns, so any exception leaves it false.
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens before the delete below, so the file is no longer open when it is
            // removed.
            closeQuietly(out);
        }
        if (!written) {
            // Removes a partly written file, so getAsObject cannot later read a truncated value.
            file.delete();
        }
    }

    /**
     * The value stored under key, or null when there is none or it cannot be read back (for
     * example after its class changed); an unreadable file is removed.
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting here means the next read of this key simply returns null.
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Removes every key of this cache.
     */
    public synchronized void clear() {
        // Only the files are removed, and the folder itself stays. A missing folder gives null
        // here and nothing to do.
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File fileOf(String key) {
        String name;
        try {
            // URL-encoding turns any key into one file name. For example, "a/b" becomes "a%2Fb",
            // so a slash cannot create subfolders.
            name = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback name is the key's hash code, for example "-1234".
            name = String.valueOf(key.hashCode());
        }
        return new File(mDir, name);
    }

    /**
     * Errors on close are ignored, so a close problem never hides the result already decided.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
