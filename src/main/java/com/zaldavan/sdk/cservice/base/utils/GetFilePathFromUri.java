/*
 * Copies the content behind a content Uri into a new file in the app cache directory and returns
 * that file's absolute path, or null when opening or copying fails.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class GetFilePathFromUri {

    /**
     * Android Q 起不能直接读 content Uri 的文件：复制到应用缓存目录，返回副本路径（失败返回 null）
     */
    public static String uriToFileApiQ(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // This default name is used when the display-name query fails or returns no name.
        String name = "pic";
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed name lookup is only logged, and the copy still goes ahead.
            LogUtils.w("uriToFileApiQ query name has error :" + e.getMessage(), e);
        }
        // The random UUID prefix keeps two sources with the same display name from writing to the
        // same cache file.
        File file = new File(context.getCacheDir(), UUID.randomUUID() + "_" + name);
        // A null stream from the resolver makes the read throw, which lands in the catch and
        // returns null.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.w("uriToFileApiQ has error :" + e.getMessage(), e);
            return null;
        }
    }
}
