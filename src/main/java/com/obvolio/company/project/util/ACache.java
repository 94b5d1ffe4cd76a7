/*
 * Stores bitmaps as PNG files on disk, one file per key, in an ACache folder inside the app cache
 * directory. get hands out one shared instance per directory path and creates the folder on first
 * use. put writes a key's file, getAsBitmap reads it back, and newFile maps a key to its file
 * name.
 */
package com.obvolio.company.project.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存：每个 key 一个文件，存放在应用缓存目录的 ACache 下，重启后仍可读取
 */
public class ACache {

    /**
     * Keyed by absolute directory path; all access goes through the synchronized get.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = mInstanceMap.get(dir.getAbsolutePath());
        if (cache == null) {
            dir.mkdirs();
            cache = new ACache(dir);
            mInstanceMap.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 保存 bitmap（PNG），同一 key 覆盖旧值
     */
    public void put(String key, Bitmap value) {
        File file = newFile(key);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Removes a partly written file so getAsBitmap will not find it.
            file.delete();
        }
    }

    /**
     * 读取 bitmap，没有缓存时返回 null
     */
    public Bitmap getAsBitmap(String key) {
        File file = newFile(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File newFile(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
