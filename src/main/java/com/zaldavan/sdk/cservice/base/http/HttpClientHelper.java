/*
 * Blocking HTTP POST helper built on HttpURLConnection. One method sends either a URL-encoded form
 * or a multipart body with file parts, then reads the whole response body, success or error, into
 * an HttpResponse string. The shorter overloads use UTF-8 and pick the body type by passing files
 * as null or not. All network I/O runs on the calling thread.
 */
package com.zaldavan.sdk.cservice.base.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpClientHelper {
    /**
     * In milliseconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static HttpResponse httpPost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return httpPost(url, params, headers, null, "UTF-8");
    }

    /**
     * multipart/form-data 上传：params 作为表单字段，每个文件一个 "files" 部分
     */
    public static HttpResponse httpUpload(String url, Map<String, String> params, List<String> filePaths) throws IOException {
        // Headers are null here, so Content-Type is the only request header set.
        return httpPost(url, params, null, filePaths, "UTF-8");
    }

    /**
     * files 为 null 时以 application/x-www-form-urlencoded 提交 params，否则以 multipart 提交
     */
    public static HttpResponse httpPost(String url, Map<String, String> params, Map<String, String> headers,
                                        List<String> files, String charset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Computed once because the Content-Type header and every part separator must carry
            // the same boundary.
            String boundary = "----CServiceBoundary" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", files == null
                    ? "application/x-www-form-urlencoded; charset=" + charset
                    : "multipart/form-data; boundary=" + boundary);
            // Caller headers are applied after Content-Type, and setRequestProperty replaces
            // existing values, so a caller-supplied Content-Type overrides the computed one.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            if (files == null) {
                out.write(formBody(params, charset).getBytes(charset));
            } else {
                writeMultipart(out, boundary, params, files, charset);
            }
            out.close();

            int code = conn.getResponseCode();
            // For non-2xx codes, getInputStream would throw, so the error stream is read instead.
            // That stream can be null, in which case the body is an empty string.
            InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
                in.close();
            }
            // The body is decoded with the request charset, whatever charset the server declares.
            return new HttpResponse(code, new String(body.toByteArray(), charset));
        } finally {
            // Runs even when writing or reading throws; the IOException still reaches the caller.
            conn.disconnect();
        }
    }

    /**
     * Example: entries a=1 and b="x y" give "a=1&b=x+y", because URLEncoder turns a space into
     * '+'. Pair order follows the map's iteration order, and null values are sent as empty.
     */
    private static String formBody(Map<String, String> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
            }
        }
        return sb.toString();
    }

    /**
     * Each field part is a boundary line, a Content-Disposition with the field name, a blank line,
     * then the value. Each file becomes a part named "files" with its file name and a type guessed
     * from the extension, falling back to application/octet-stream. A missing file throws
     * FileNotFoundException partway through the body, which aborts the request.
     */
    private static void writeMultipart(OutputStream out, String boundary, Map<String, String> params,
                                       List<String> files, String charset) throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + value + "\r\n").getBytes(charset));
            }
        }
        for (String path : files) {
            File file = new File(path);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(charset));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.write("\r\n".getBytes(charset));
        }
        // The closing boundary ends with "--".
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
