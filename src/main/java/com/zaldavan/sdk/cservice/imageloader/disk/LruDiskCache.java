/*
 * Keeps downloaded images as files in a cs_images folder of the cache directory, one file per URL,
 * named by keyOf. get marks a hit by touching the file's modification time. put writes through a
 * temporary file and then calls trim, which deletes the least recently touched files until the
 * folder is within MAX_SIZE.
 */
package com.zaldavan.sdk.cservice.imageloader.disk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/** 图片磁盘缓存：文件名为 URL 的 MD5，超过容量时按最近使用时间淘汰 */
public class LruDiskCache {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private final File mDir;

    public LruDiskCache(Context context) throws IOException {
        mDir = new File(context.getCacheDir(), "cs_images");
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            throw new IOException("cannot create " + mDir);
        }
    }

    public File get(String url) {
        File file = new File(mDir, keyOf(url));
        if (!file.exists()) {
            return null;
        }
        // The modification time is the recency that trim sorts by, so reading a file moves it to
        // the back of the eviction order.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** 保存下载的数据，返回缓存文件 */
    public File put(String url, InputStream in) throws IOException {
        String key = keyOf(url);
        // Writing under a .tmp name and then renaming means the final name only ever holds a fully
        // written file.
        File tmp = new File(mDir, key + ".tmp");
        File file = new File(mDir, key);
        try {
            write(in, tmp);
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
        } finally {
            // After a successful rename the tmp file is gone and this delete does nothing; after a
            // failure it removes the partial write.
            tmp.delete();
        }
        trim();
        return file;
    }

    public static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private synchronized void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // With 60 MB present, the oldest files are deleted one at a time until the running total
        // falls to 50 MB or less.
        for (int i = 0; i < files.length && total > MAX_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String keyOf(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // A signum of 1 keeps the digest positive, and %032x pads with zeros, so every key is
            // 32 hex characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
