package com.milavel.north.deeplink;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of Serializable objects (the reader's books), one file per key in the app's cache
 * folder. A file that cannot be read counts as missing.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    /**
     * Created on first use; synchronized so that all threads share one instance.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(new File(Utils.getApp().getCacheDir(), "objects"));
        }
        return instance;
    }

    // Keys hold titles and authors, so the file name is their MD5
    public String getCachePath(String key) {
        return new File(dir, EncryptUtils.encryptMD5ToString(key)).getAbsolutePath();
    }

    public synchronized Object get(String key) {
        File file = new File(getCachePath(key));
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        File file = new File(getCachePath(key));
        // The object is written to a temp file and renamed, so a half-written object never sits
        // under the real name.
        File temp = new File(file.getPath() + ".tmp");
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write leaves any earlier file for the key as it was.
            temp.delete();
            return;
        }
        temp.renameTo(file);
    }

    public synchronized void remove(String key) {
        new File(getCachePath(key)).delete();
    }
}
