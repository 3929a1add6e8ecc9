/*
 * Caches strings as files under the app cache directory, one file per key named by the key's MD5
 * hex. Each file holds the expiry time in milliseconds, a space, then the value; put writes it,
 * and getAsString reads it, checks the expiry and deletes an expired file on the way. Reads and
 * writes are synchronized on the instance.
 */
package com.norderia.qmpatient.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的文件缓存,存放在应用的缓存目录下,可设置保存时间
 * 文件内容: 过期时间(毫秒,0 为永不过期) + 空格 + 值
 */
public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * 保存数据,永不过期
     */
    public void put(String key, String value) {
        write(key, 0, value);
    }

    /**
     * 保存数据,saveTime 秒后过期
     */
    public void put(String key, String value, int saveTime) {
        // Example: saveTime 60 at now 1,000,000 ms gives deadline 1,060,000; the long multiplier
        // keeps large saveTime values from overflowing int.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * 读取数据,不存在或已过期时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        String content;
        try {
            content = read(file);
        } catch (IOException e) {
            return null;
        }
        // Only the first space separates the deadline, so the value itself may contain spaces.
        int index = content.indexOf(' ');
        long deadline = Long.parseLong(content.substring(0, index));
        // A zero deadline means no expiry; otherwise the file is removed once the current time
        // passes it.
        if (deadline != 0 && System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        return content.substring(index + 1);
    }

    private synchronized void write(String key, long deadline, String value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(key));
            out.write((deadline + " " + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private File getFile(String key) {
        // Hashing the key gives a file name of 32 hex characters whatever characters the key
        // holds.
        return new File(cacheDir, MD5Util.MD5(key));
    }
}
